/*
 * Wraps a CSVReader as an Iterator by reading one line ahead. The constructor loads the first
 * line, hasNext checks it for null, and next returns it while fetching the following line.
 */
package au.com.bytecode.opencsv;

import java.io.IOException;
import java.util.Iterator;

public class CSVIterator implements Iterator<String[]> {

	private CSVReader reader;
	private String[] nextLine;
	
	public CSVIterator(CSVReader reader) throws IOException{
		this.reader = reader;
		this.nextLine = reader.readNext();
	}
	@Override
	public boolean hasNext() {
		return nextLine != null;
	}

	@Override
	public String[] next() {
		String[] temp = this.nextLine;
		try {
			this.nextLine = reader.readNext();
			return temp;
		} catch (IOException e) {
			// Iterator.next cannot throw checked exceptions, so read failures are rethrown
			// unchecked.
			throw new RuntimeException(e);
		} 
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("This is a read only iterator.");
		
	}

}
