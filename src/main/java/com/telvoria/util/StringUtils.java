/*
 * String helpers. join puts list items, cast to String, with delim between them: [a, b, c] with
 * "," gives "a,b,c"; null or empty gives "".
 */
package com.telvoria.util;

import android.net.Uri;

import java.util.ArrayList;
import java.util.UUID;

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

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	public static String defaultIfEmpty(String s, String defaultValue) {
		return isEmpty(s) ? defaultValue : s;
	}

	public static String ensureSuffix(String s, String suffix) {
		return s.endsWith(suffix) ? s : s + suffix;
	}

	/** Removes every leading c: "//a" with '/' gives "a". */
	public static String trimLeading(String s, char c) {
		int start = 0;
		while (start < s.length() && s.charAt(start) == c) {
			start++;
		}
		return s.substring(start);
	}

	/** Removes every trailing c: "a//" with '/' gives "a". */
	public static String trimTrailing(String s, char c) {
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == c) {
			end--;
		}
		return s.substring(0, end);
	}

	public static String encodeForUri(String s) {
		return Uri.encode(s);
	}

	/** Escapes text for HTML that may stand inside a quoted attribute or a quoted script string. */
	public static String escapeHtml(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** Escapes text for a single- or double-quoted script string. */
	public static String escapeJson(String s) {
		StringBuffer buffer = new StringBuffer();
		for (char c : s.toCharArray()) {
			if (c == '\\' || c == '\'' || c == '"') {
				buffer.append('\\').append(c);
			} else if (c < ' ') {
				buffer.append(String.format("\\u%04x", (int) c));
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	public static String generateId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}
