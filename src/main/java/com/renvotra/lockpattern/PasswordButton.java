/*
 * One of the nine pattern buttons. Touching it starts a drag whose local state is a fresh
 * ButtonPatternBuffer. As the drag passes over buttons, each adds its digit once, tells the parent
 * grid to extend the line and turns pressed. When the drag ends, the buffer reports the pattern
 * through the grid.
 */
package com.renvotra.lockpattern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.renvotra.CryptoSMS.R;

@SuppressLint("ClickableViewAccessibility")
public class PasswordButton extends Button 
{
	public PasswordButton(Context context) 
	{
        this(context, null);
    }

    public PasswordButton(Context context, AttributeSet attrs) 
    {
        this(context, attrs, 0);
    }

    public PasswordButton(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
            
        // The id comes from the layout attributes read by the superclass constructor, so the tag
        // can be set here; buttons with other ids get no tag.
        int id = this.getId();        
        if( id == R.id.password_button_1)
        {
        	this.setTag("1");         	
        }
        else if( id == R.id.password_button_2)
        {
        	this.setTag("2"); 
        }
        else if( id == R.id.password_button_3)
        {
        	this.setTag("3"); 
        }
        else if( id == R.id.password_button_4)
        {
        	this.setTag("4"); 
        }
        else if( id == R.id.password_button_5)
        {
        	this.setTag("5"); 
        }
        else if( id == R.id.password_button_6)
        {
        	this.setTag("6"); 
        }
        else if( id == R.id.password_button_7)
        {
        	this.setTag("7"); 
        }
        else if( id == R.id.password_button_8)
        {
        	this.setTag("8");
        }
        else if( id == R.id.password_button_9)
        {
        	this.setTag("9"); 
        }
        
        this.setBackgroundResource(R.drawable.loginbuttonunpressed);
    }
    
    @Override
    public boolean onDragEvent(DragEvent event) 
    {
        PatternBuffer buffer = (PatternBuffer) event.getLocalState();
        if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) 
        {
            // Each digit enters at most once: dragging over 1, 2, 3 and back to 2 gives "123".
            if (!buffer.toString().contains((String)this.getTag())) 
            {
                buffer.append((String)this.getTag());
                // The grid's reset on a new pattern runs before the pressed background below is
                // set, so this button stays marked.
                PatternGridListener listener = (PatternGridListener) getParent();
                listener.onButtonSelected(this);
                this.setBackgroundResource(R.drawable.loginbuttonpressed);
            }
        }
        // Every button that accepted the drag gets ACTION_DRAG_ENDED, and complete() acts only on
        // the first call.
        if (event.getAction() == DragEvent.ACTION_DRAG_ENDED && buffer != null) 
        {
            buffer.complete();
        }
        return true;
    }
    
    @Override    
    public boolean onTouchEvent(MotionEvent event) 
    {
    	// The buffer travels as the drag's local state, so every button appends to the same
    	// buffer.
    	this.startDrag(null, new PasswordDragShadowBuilder(this, this), new ButtonPatternBuffer(this), 0);    	
    	super.onTouchEvent(event);
    	return true;
    }
}
