package com.valvator.magiccare;

import java.util.regex.Pattern;

/**
 * Splits a text at a literal delimiter. Empty fields, trailing ones too, are kept, and a text
 * without the delimiter comes back whole as element 0.
 */
public class datapart {

	public String[] split(String text, String delim) {
		return text.split(Pattern.quote(delim), -1);
	}
}
