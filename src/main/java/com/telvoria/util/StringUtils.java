/*
 * Joins list items, cast to String, with delim between them: [a, b, c] with "," gives "a,b,c";
 * null or empty gives "".
 */
package com.telvoria.util;

import java.util.ArrayList;

public class StringUtils {

	public static String join(ArrayList list, String delim){
		if (list==null || list.size()==0){
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append((String)list.get(0));
		for (int i=1; i<list.size(); i++){
			buffer.append(delim+(String)list.get(i));
		}
		
		return buffer.toString();
	}
}
