// Replacement for the utility library that EUExFileUp uses (no registry serves it): hands on to
// android.util.Base64.
package com.hexiaochun.utils;

import android.util.Base64;

public class Base64Coder {

	/** Base64 in lines of 76 characters, each ended by a line break. */
	public static String encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT);
	}
}
