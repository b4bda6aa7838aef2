package com.peldatec.jdbm;

/**
 * Helper methods for the database managers.
 * 
 */
public class DBManagerUtil {

	/**
	 * Tells whether a character may stand in an XML 1.0 document. The halves
	 * of a surrogate pair are allowed, as the characters they make up are.
	 * 
	 * @param c
	 *            the character
	 * @return true if XML 1.0 allows the character, false otherwise
	 */
	public static boolean isValidXMLCharacter(char c) {
		// Surrogate halves 0xD800 to 0xDFFF fall inside the 0x20 to 0xFFFD range and so pass.
		// 0xFFFE and 0xFFFF don't.
		return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xFFFD);
	}
}
