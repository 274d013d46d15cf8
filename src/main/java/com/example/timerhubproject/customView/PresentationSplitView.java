/*
 * Renders four coloured bands clipped to the shape of a vector drawable. When idle, the bands run
 * left to right and split the width at three border fractions. In running mode they stack from
 * bottom to top on the same fractions of the height, and a cover colour hides the top part
 * according to progress. Band colours are indices into a resource array, and their paints are
 * rebuilt whenever an index changes. The setters only change state, so the caller must invalidate.
 * onSizeChanged renders the mask and allocates the offscreen bitmap that onDraw needs.
 */
package com.example.timerhubproject.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.example.timerhubproject.R;

public class PresentationSplitView extends View {

    /**
     * These are fractions from 0 to 1 of the width (idle) or height (running) where bands 1|2, 2|3
     * and 3|4 meet. onDraw expects them in ascending order.
     */
    float borderPercent_1, borderPercent_2, borderPercent_3;
    private Paint newPaint;

    Canvas borderCanvas;
    Bitmap bitmapMask, result;

    private Paint paintMask, paint_1, paint_2, paint_3, paint_4;
    /**
     * Indices into startColors, kept apart from the paints so restoreColors can rebuild them.
     */
    int posColor_1, posColor_2, posColor_3, posColor_4;
    int[] startColors;
    int presentationRunningBg;
    boolean runningMode;
    float runningProgressValue;
    Paint runningPaint;
    Context mContext;

    int w, h;

    public PresentationSplitView(Context context) {
        super(context);
        init(context);
    }

    public PresentationSplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        startColors = mContext.getResources().getIntArray(R.array.presentation_color);
        // The default indices need the colour array to have at least 8 entries.
        posColor_1 = 3;
        posColor_2 = 7;
        posColor_3 = 6;
        posColor_4 = 5;
        paint_1 = setColors(startColors[posColor_1]);
        paint_2 = setColors(startColors[posColor_2]);
        paint_3 = setColors(startColors[posColor_3]);
        paint_4 = setColors(startColors[posColor_4]);
        paintMask = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        presentationRunningBg = ContextCompat.getColor(mContext, R.color.presentation_running_bg);
        runningMode = false;
        runningProgressValue = 0f;
        runningPaint = new Paint();
        runningPaint.setAntiAlias(true);
        runningPaint.setColor(presentationRunningBg);
        borderPercent_1 = 0.50f;
        borderPercent_2 = 0.65f;
        borderPercent_3 = 0.85f;
    }

    private Paint setColors(int startColor) {
        Paint newPaint = new Paint();
        newPaint.setAntiAlias(true);
        newPaint.setColor(startColor);

        return newPaint;
    }

    /**
     * Neither this setter nor the others call invalidate, so the new state only shows after the
     * caller triggers a redraw.
     */
    public void updateRunningMode(boolean isRunning) {
        runningMode = isRunning;
    }

    public void updateRunningProgressValue(float value) {
        runningProgressValue = value;
        Log.v("RunningProgressValue", "Update value = " + runningProgressValue);
    }

    // Border 2 lies between colors 1 and 2, border 3 between 2 and 3, border 4 between 3 and 4
    public void setBorder(int posBorder, float value) {
        // Any posBorder other than 2, 3 or 4 is ignored with no effect.
        switch (posBorder) {
            case 2:
                borderPercent_1 = value;
                break;
            case 3:
                borderPercent_2 = value;
                break;
            case 4:
                borderPercent_3 = value;
                break;
        }
    }

    /**
     * posBorder 1 to 4 picks the band. colorPos is not range-checked against startColors.
     */
    public void setColorPosition(int posBorder, int colorPos) {
        switch (posBorder) {
            case 1:
                posColor_1 = colorPos;
                paint_1 = setColors(startColors[posColor_1]);
                break;
            case 2:
                posColor_2 = colorPos;
                paint_2 = setColors(startColors[posColor_2]);
                break;
            case 3:
                posColor_3 = colorPos;
                paint_3 = setColors(startColors[posColor_3]);
                break;
            case 4:
                posColor_4 = colorPos;
                paint_4 = setColors(startColors[posColor_4]);
                break;
        }
    }

    /**
     * Only the paints change here. The stored indices stay as they were, so restoreColors can
     * bring back each band's own colour.
     */
    public void allColorEqualLast() {
        paint_1 = setColors(startColors[posColor_4]);
        paint_2 = setColors(startColors[posColor_4]);
        paint_3 = setColors(startColors[posColor_4]);
        paint_4 = setColors(startColors[posColor_4]);
    }

    public void restoreColors() {
        paint_1 = setColors(startColors[posColor_1]);
        paint_2 = setColors(startColors[posColor_2]);
        paint_3 = setColors(startColors[posColor_3]);
        paint_4 = setColors(startColors[posColor_4]);
    }


    public float getBorderPercent_1() {
        return borderPercent_1;
    }

    public float getBorderPercent_2() {
        return borderPercent_2;
    }

    public float getBorderPercent_3() {
        return borderPercent_3;
    }

    /**
     * These return the colour at the stored index, not the paint's colour, so after
     * allColorEqualLast they still report each band's own colour.
     */
    public int getColor_1() {
        return startColors[posColor_1];
    }

    public int getColor_2() {
        return startColors[posColor_2];
    }

    public int getColor_3() {
        return startColors[posColor_3];
    }

    public int getColor_4() {
        return startColors[posColor_4];
    }

    public int getPosColor_1() {
        return posColor_1;
    }

    public int getPosColor_2() {
        return posColor_2;
    }

    public int getPosColor_3() {
        return posColor_3;
    }

    public int getPosColor_4() {
        return posColor_4;
    }


    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);

        // w and h must be set before getBitmapFromVectorDrawable runs, because it sizes its bitmap
        // from them.
        w = newWidth;
        h = newHeight;

        bitmapMask = getBitmapFromVectorDrawable(mContext, R.drawable.presentation_drawable);
        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        borderCanvas = new Canvas(result);
        newPaint = new Paint();
    }


    public Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) {
            return null;
        }

        // Before Lollipop the drawable is wrapped and mutated through DrawableCompat before it is
        // drawn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }

        // The drawable is rasterised at the full view size so it matches result when used as the
        // mask. createBitmap throws if w or h is 0.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (runningMode) {
            // Y is measured from the bottom: with h=100 and borderPercent_1=0.5, band 1 spans y=50
            // to y=100.
            borderCanvas.drawRect(0, h, w, h * (1.0f - borderPercent_1), paint_1);
            borderCanvas.drawRect(0, h * (1.0f - borderPercent_1), w, h * (1.0f - borderPercent_2), paint_2);
            borderCanvas.drawRect(0, h * (1.0f - borderPercent_2), w, h * (1.0f - borderPercent_3), paint_3);
            borderCanvas.drawRect(0, h * (1.0f - borderPercent_3), w, 0, paint_4);

            // The cover hides the top fraction (1 - progress): with progress 0.3 and h=100 it
            // covers y=0 to 70, so 30% of the bands show from the bottom.
            borderCanvas.drawRect(0, 0, w, h*(1.0f - runningProgressValue), runningPaint);
        } else {
            // With the default borders and w=400, the bands span x 0-200, 200-260, 260-340 and
            // 340-400.
            borderCanvas.drawRect(0, 0, w * borderPercent_1, h, paint_1);
            borderCanvas.drawRect(w * borderPercent_1, 0, w * borderPercent_2, h, paint_2);
            borderCanvas.drawRect(w * borderPercent_2, 0, w * borderPercent_3, h, paint_3);
            borderCanvas.drawRect(w * borderPercent_3, 0, w, h, paint_4);
        }

        // The mask is applied on the offscreen canvas, so only the drawable's shape gets copied to
        // the screen.
        borderCanvas.drawBitmap(bitmapMask, 0, 0, paintMask);
        canvas.drawBitmap(result, 0, 0, newPaint);
    }
}
