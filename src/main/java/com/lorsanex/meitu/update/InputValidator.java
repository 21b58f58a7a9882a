/*
 * Accepts non-null strings from minLength to 20 characters, inclusive.
 */
package com.lorsanex.meitu.update;

public final class InputValidator {
	public static boolean isValidLength(String str, int minLength){
		if(str == null) return false;
		return str.length() >= minLength && str.length() <= 20;
	}
}
