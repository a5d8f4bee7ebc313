/*
 * A state list of solid colors, drawn clipped to a rounded rectangle that fills its bounds.
 */
package com.prilanor.fancykey.extension.art;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

public class RoundRectStateDrawable extends StateListDrawable {
	private int cornerRadius = 1;
    public void addColorState(int[] stateSet, int color) {
        super.addState(stateSet, new ColorDrawable(color));
    }
	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}
	
    @Override
    public void draw(Canvas canvas) {
    	Path path = new Path();   
    	// The path is rebuilt from the current bounds on each draw, so resizing keeps the corners;
    	// save and restore keep the clip from affecting later drawing on the canvas.
    	path.addRoundRect(new RectF(getBounds()), cornerRadius, cornerRadius, Path.Direction.CCW);
    	canvas.save();    
    	canvas.clipPath(path);
        super.draw(canvas);
        canvas.restore();
	}
}
