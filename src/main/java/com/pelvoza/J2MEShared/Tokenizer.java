/*
 * Walks the text with a cursor, returning the characters between separators one field per call.
 */
package com.pelvoza.J2MEShared;

/**
 * Splits a line into fields at a separator character. An empty field gives "", and
 * nextToken returns null once the line is used up.
 */
public class Tokenizer {
	private String text;
	private char separator;
	private int position;

	public Tokenizer(String text, char separator) {
		this.text = text;
		this.separator = separator;
		this.position = 0;
	}

	public String nextToken() {
		// position passes the length only after the last field, so "a|" gives "a", then "", then
		// null, and an empty text gives "" once before null.
		if (position > text.length()) {
			return null;
		}
		int end = text.indexOf(separator, position);
		if (end == -1) {
			end = text.length();
		}
		String token = text.substring(position, end);
		// Steps past the separator; on the last field this sets position to length + 1, which the
		// check above reads as used up.
		position = end + 1;
		return token;
	}
}
