/*
 * Callback that receives the finished pattern as a string of button digits.
 */
package com.renvotra.lockpattern;

public interface PasswordListener 
{
    public void onPasswordEntered(String password);
}
