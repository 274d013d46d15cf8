/*
 * Text view that loads font.ttf from the app assets when inflated from XML. It keeps the default
 * typeface if loading throws.
 */
package com.example.timerhubproject.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // createFromAsset throws a RuntimeException when the asset cannot be loaded. Catching it
        // lets the view still inflate.
        try {
            Typeface customFont = Typeface.createFromAsset(context.getAssets()
                    ,"font.ttf");
            setTypeface(customFont);
        } catch (RuntimeException ignored) {}
    }
}
