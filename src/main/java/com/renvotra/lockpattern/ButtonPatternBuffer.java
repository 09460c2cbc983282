/*
 * Buffer started by a button's drag; when done, it hands the pattern to the button's parent, which
 * must implement PatternGridListener (PasswordGrid does).
 */
package com.renvotra.lockpattern;

class ButtonPatternBuffer extends PatternBuffer
{
	final PasswordButton button;
	ButtonPatternBuffer(PasswordButton button)
	{
        this.button = button;
    }

	@Override
	protected void onComplete(String pattern) 
	{
		PatternGridListener listener = (PatternGridListener) button.getParent();
	    listener.onPatternComplete(pattern);
	}

}
