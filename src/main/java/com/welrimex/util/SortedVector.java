/*
 * Keeps a Vector ordered case-insensitively by each element's toString, placing every element
 * passed to addElement at its binary-searched position.
 */
package com.welrimex.util;

import java.util.Vector;

public class SortedVector extends Vector {

    private static int compareLowerCase(Object a, Object b) {
        String a1 = a.toString().toLowerCase();
        String b1 = b.toString().toLowerCase();
        return a1.compareTo(b1);

    }

    // Binary search for the insertion point within [i1, i2), case-insensitive by toString()
    private void insertSorted(Object o, int i1, int i2) {

        int i, j;

        i = i1;
        // Example: inserting d into [a, c, e] moves i to 1, then tests e at j = 2, recurses on [2,
        // 2) and inserts at index 2.
        while (i != i2) {
            if (compareLowerCase(o, elementAt(i)) < 0) {
                insertElementAt(o, i);
                return;
            } else if (i + 1 == i2) {
                // Not below the last candidate, so equal keys go after existing ones.
                insertElementAt(o, i2);
                return;
            } else {
                j = (i + i2) / 2;
                if (compareLowerCase(o, elementAt(j)) < 0) {
                    insertSorted(o, i + 1, j);
                    return;
                }
                i = j;
            }
        }
        insertElementAt(o, i);
    }

    @Override
    public void addElement(Object o) {
        insertSorted(o, 0, size());
    }
}
