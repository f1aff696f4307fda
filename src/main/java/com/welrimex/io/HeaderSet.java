package com.welrimex.io;

import java.util.Hashtable;

/**
 * Collects header pairs in a Hashtable, and getHedaerHashtable returns that same table.
 */
public class HeaderSet {
	Hashtable headers = new Hashtable();

	public void add(String key, String val)
	{
		if((key == null) || (val == null))
		{
			throw new IllegalArgumentException("Key or Value is null in HeaderSet");
		}
		else
		{
			// A repeated key appends with a bare comma, so adding "a" then "b" stores "a,b".
			if(headers.containsKey(key))
			{
				String value = (String)headers.get(key);
				value = value + ',' + val;
				headers.put(key, value);
			}
			else
				headers.put(key, val);
		}
	}
	public Hashtable getHedaerHashtable()
	{
		return headers;
	}
}
