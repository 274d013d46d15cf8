/*
 * Fills the view with one colour from a resource array, clipped to the shape of a drawable mask.
 * onSizeChanged decodes the mask, scales it to the view and allocates an offscreen bitmap with its
 * canvas. onDraw depends on those, so it must not run before sizing. Each frame floods the
 * offscreen bitmap with the picked colour, masks it, then copies it to the screen. updatePosition
 * picks another array index and redraws.
 */
package com.example.timerhubproject.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.example.timerhubproject.R;

public class DifferentColorCheckView extends View {
    Context mContext;
    Paint selectedColorPaint, newPaint, paintMask;
    int w, h;
    Canvas tempCanvas;
    Bitmap mask, result;
    int pickedPos;
    int[] arrayColor;

    public DifferentColorCheckView(Context context) {
        super(context);
        init(context);
    }

    public DifferentColorCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        arrayColor = mContext.getResources().getIntArray(R.array.presentation_color_check);
        pickedPos = 0;
        selectedColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedColorPaint.setColor(arrayColor[pickedPos]);
        newPaint = new Paint();
        paintMask = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the flooded colour only where the mask has alpha, and scales it by that
        // alpha.
        paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * pos is used directly as an array index, so a value outside the colour array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void updatePosition (int pos) {
        pickedPos = pos;
        selectedColorPaint.setColor(arrayColor[pickedPos]);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);

        w = width;
        h = height;

        mask = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.btn_color_check);
        // The mask is stretched to exactly the view size, with filtering off, so it lines up pixel
        // for pixel with the offscreen bitmap.
        mask = Bitmap.createScaledBitmap(mask, width, height, false);

        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        tempCanvas = new Canvas(result);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The whole bitmap is repainted every frame, which covers the previous masked result
        // before the mask is applied again.
        tempCanvas.drawRect(0, 0, w, h, selectedColorPaint);
        tempCanvas.drawBitmap(mask, 0, 0, paintMask);
        canvas.drawBitmap(result, 0, 0, newPaint);
    }
}
