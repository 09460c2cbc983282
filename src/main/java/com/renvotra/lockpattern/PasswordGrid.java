/*
 * Grid that holds the pattern buttons, draws the line through the chosen ones and passes the
 * finished pattern to its PasswordListener. points holds button centres in order, optionally
 * followed by one point that tracks the finger; lastFromDrag says whether that last point is the
 * finger one. onButtonSelected and onDragEvent edit the list and invalidate, onDraw turns the list
 * into a path, and onPatternComplete reports the pattern and clears the list.
 */
package com.renvotra.lockpattern;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.GridLayout;

import com.renvotra.CryptoSMS.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class PasswordGrid extends GridLayout implements PatternGridListener 
{
    private PasswordListener listener;

    Path path = new Path();
    private final List<Point> points = new ArrayList<Point>();
    /**
     * True while the last entry in points is the finger position, which later moves or gets
     * replaced.
     */
    private boolean lastFromDrag = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordGrid(Context context) 
    {
        this(context, null);
    }

    public PasswordGrid(Context context, AttributeSet attrs) 
    {
        this(context, attrs, 0);
    }

    public PasswordGrid(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getInteger(R.integer.path_width));
        paint.setColor(Color.BLUE);
        paint.setAlpha(getResources().getInteger(R.integer.path_alpha));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }
    
    public void setListener(PasswordListener listener) 
    {
        this.listener = listener;
    }
    
	@Override
    public void onButtonSelected(PasswordButton button) 
    {
        Point point = new Point();
        // Centre of the button in grid coordinates: its position plus half its measured size.
        point.set((int) (button.getX() + button.getMeasuredWidth() / 2),(int) (button.getY() + button.getMeasuredHeight() / 2));
        if (points.isEmpty()) 
        {
        	// An empty list means a new pattern, so the previous pattern's pressed buttons are
        	// reset first.
        	for( int i = 0; i < this.getChildCount(); i++ )
        	{
        		if( this.getChildAt(i) instanceof PasswordButton )
        			this.getChildAt(i).setBackgroundResource(R.drawable.loginbuttonunpressed);
        	}
            points.add(point);
        } 
        else if (lastFromDrag) 
        {
            // Snaps the finger point to this button's centre instead of adding a point.
            points.set(points.size() - 1, point);
        }
        else 
        {
            // Straight from a touching button, with no finger point in between
            points.add(point);
        }
        lastFromDrag = false;
        invalidate();
    }
    
    @Override
    public void onPatternComplete(String pattern) 
    {
        if (listener != null) 
        {
            listener.onPasswordEntered(pattern);
        }
        // Buttons keep their pressed look until the next pattern's first selection.
        points.clear();
    }
    
    @Override
    public boolean onDragEvent(DragEvent event) 
    {
        if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) 
        {
            Point point = new Point((int) event.getX(), (int) event.getY());
            if (!lastFromDrag) 
            {
                lastFromDrag = true;
                // Trace: touching 1 gives [c1]; moving adds f, and later moves replace f; reaching
                // 2 turns f into c2, giving [c1, c2].
                points.add(point);
            } 
            else 
            {
                points.set(points.size() - 1, point);
            }
            invalidate();
        }
        return true;
    }
    
    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        path.reset();
        boolean first = true;
        for (Point point : points) 
        {
            if (first) 
            {
                first = false;
                path.moveTo(point.x, point.y);
            } 
            else 
            {
                path.lineTo(point.x, point.y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
