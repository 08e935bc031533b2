// Stand-in for the plugin engine (the host program that loads the plugins): its string helper.
package org.sytavik.wbpalmstar.base;

public class BUtility {

	/** Escapes what would end or break a single-quoted script string. */
	public static String transcoding(String text) {
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
}
