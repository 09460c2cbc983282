/*
 * Drag shadow that draws nothing, so during a pattern drag only the line the grid paints is
 * visible.
 */
package com.renvotra.lockpattern;

import android.graphics.Canvas;
import android.view.View;

class PasswordDragShadowBuilder extends View.DragShadowBuilder 
{
   final PasswordButton button;
	PasswordDragShadowBuilder(PasswordButton button, View v) 
	{
        super(v);
        this.button = button;
    }
	
	@Override
    public void onDrawShadow(Canvas canvas) 
	{
    }
}
