/*
 * Callbacks a PasswordButton makes on its parent view as buttons are reached and when the pattern
 * ends.
 */
package com.renvotra.lockpattern;

interface PatternGridListener 
{
    void onButtonSelected(PasswordButton button);
    void onPatternComplete(String pattern);
}
