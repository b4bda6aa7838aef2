package com.peldatec.util;

/**
 * General helper methods.
 * 
 */
public class Util {

	/**
	 * Replaces each '$' of the template with the next value, in order
	 * 
	 * @param template
	 *            the template, such as "delete from $ where $ = $"
	 * @param values
	 *            the values to put in place of the '$'s
	 * @return the merged string
	 */
	public static String merge(String template, Object values[]) {
		StringBuilder merged = new StringBuilder(template.length() + 16);
		int next = 0;
		for (char c : template.toCharArray()) {
			// Surplus '$'s stay as written and surplus values are ignored. Values go in unquoted,
			// and a null appears as "null". For example, "$ = $" with {"ID", 4} gives "ID = 4".
			if (c == '$' && next < values.length) {
				merged.append(values[next++]);
			}
			else {
				merged.append(c);
			}
		}
		return merged.toString();
	}
}
