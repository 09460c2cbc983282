/*
 * Input filter that admits only digits. If any character of an insertion is not 0-9 it returns ""
 * and drops the whole insertion, so pasting "12a" adds nothing; otherwise null keeps the text as
 * typed.
 */
package com.renvotra.lockpattern;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

class NumericInputFilter implements InputFilter 
{
    final AskNumericPass owner;
	NumericInputFilter(AskNumericPass owner) 
	{
      this.owner = owner;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
    {
    	for (int i = start; i < end; i++)
    	{
    		if (!Pattern.compile("[1234567890]*").matcher(String.valueOf(source.charAt(i))).matches()) 
    		{ 
    			return ""; 
    		} 
    	}
    	 
    	return null;
    }
}
