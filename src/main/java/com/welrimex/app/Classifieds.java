/*
 * Supplies the classified-ad menu labels in display order.
 */
package com.welrimex.app;

public class Classifieds {

	public static String[] getClassifiedsMenu() {

		// Each call builds a new array, so a caller may change the result without affecting later
		// calls.
		final String[] options = { "BOOK AD", "ALL CATEGORIES",
				"RENTAL HOUSE", "PAYING GUEST",
				"SALE RESIDENTIAL PROPERTY",
				"COMMERCIAL PROPERTY", "MATRIMONY", "JOBS", "EDUCATION",
				"TRAVEL", "BABY SITTER", "WANTED MAID / SERVANT", "ASTROLOGY",
				"CATERING","EVENTS & PARTY ORGANISERS"
				
		};

		return options;

	}

}
