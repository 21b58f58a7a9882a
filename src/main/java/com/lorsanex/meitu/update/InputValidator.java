package com.lorsanex.meitu.update;

public final class InputValidator {
	public static boolean isValidLength(String str, int deltaLen){
		if(str == null) return false;
		return str.length() >= deltaLen && str.length() <= 20;
	}
}
