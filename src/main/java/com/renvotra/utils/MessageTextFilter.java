/*
 * Input filter for SendMessageActivity's message field that refuses a whole typed or pasted
 * insertion if any character in it is U+0800 or above, and leaves the field unchanged.
 */
package com.renvotra.utils;

import android.text.InputFilter;
import android.text.Spanned;

class MessageTextFilter implements InputFilter {
	final SendMessageActivity owner;
	MessageTextFilter(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			// A character from U+0800 on takes 3 bytes in UTF-8; one of them rejects the whole
			// insertion, so 100 characters always fit one RSA-2048 block of 245 bytes
			if (source.charAt(i) >= '\u0800') {
				return "";
			}
		}
		return null;
	}
}
