/*
 * Draws a filled, anti-aliased circle centred in the view, on top of whatever the image view
 * itself draws. onSizeChanged works out the centre and radius from the new size, onDraw paints the
 * circle in the current colour, and setCircleColor swaps the colour and asks for a redraw.
 */
package com.example.timerhubproject.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.example.timerhubproject.R;

public class CircleShapeCustomView extends AppCompatImageView {

    private Paint paint;
    private int circleColor;
    private int radius;
    private int cx;
    private int cy;

    public CircleShapeCustomView(Context context) {
        super(context);

        init(context);
    }

    public CircleShapeCustomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);

        // This resource colour is used until setCircleColor replaces it.
        circleColor = ContextCompat.getColor(context, R.color.colorAccent);
    }

    public void setCircleColor(int color) {
        circleColor = color;

        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // The shorter side sets the radius so the circle always fits. For example, 200x120 gives
        // radius 60 and centre (100, 60).
        int shortestEdge = Math.min(width, height);
        radius = shortestEdge / 2;
        cx = width / 2;
        cy = height / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
