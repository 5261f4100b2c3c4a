/*
 * Turns the five XML special characters into entities, one character at a time.
 */
package com.bellatec.game.data;

/**
 * Escapes text for XML attribute values and element text.
 */
public class XmlEscaper {

	/**
	 * Replaces & < > " ' with their entities; null stays null.
	 */
	public static String escape(String text) {
		if (text == null) {
			return null;
		}
		// Sized to the input; each escape makes the text longer and the builder grows, e.g. "R&B"
		// becomes "R&amp;B".
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
