/*
 * Treats null and zero-length strings alike as empty; a string of spaces counts as not empty.
 */
package com.telvavo.util;

/**
 * Null-safe string tests.
 */
public final class Strings {
	private Strings() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean notEmpty(String s) {
		return !isEmpty(s);
	}
}
