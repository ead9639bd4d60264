/*
 * Edit text that swaps in a bundled Freight Sans font when it is built: the bold face if the
 * typeface resolved by the superclass constructor is bold, the book face otherwise.
 */
package com.jalrifen.cmlhelpalarm.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CEditText extends AppCompatEditText {
    public CEditText(Context context) {
        super(context);
        init();
    }

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Typeface t = getTypeface();
        // init runs after super so that the style from XML attributes is already applied; a null
        // typeface falls back to the book face.
        if (t != null && t.getStyle() == Typeface.BOLD) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Freight Sans Bold.ttf"));
        }
        else {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Freight Sans Book.ttf"));
        }
    }
}
