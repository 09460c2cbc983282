/*
 * Collects the digits of one pattern and reports them once. complete() calls onComplete with the
 * text only the first time, so repeated end signals from many buttons give one result.
 */
package com.renvotra.lockpattern;

class PatternBuffer 
{
	    private final StringBuilder buffer = new StringBuilder();
	    private boolean completed = false;

	    public StringBuilder append(String value)
	    {
	        return buffer.append(value);
	    }

	    public void complete() 
	    {
	        if (!completed) 
	        {
	            completed = true;
	            onComplete(toString());
	        }
	    }
	    
	    protected void onComplete(String pattern) {}

	    @Override
	    public String toString() 
	    {
	        return buffer.toString();
	    }
}
