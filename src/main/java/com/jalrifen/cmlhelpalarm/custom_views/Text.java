/*
 * Text view that applies a bundled Freight Sans font after construction: the bold face when the
 * typeface from XML is bold, the book face otherwise.
 */
package com.jalrifen.cmlhelpalarm.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class Text extends AppCompatTextView {
    public Text(Context context) {
        super(context);
        init(context);
    }

    public Text(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Text(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Skipped in the layout editor preview, where isInEditMode is true, so the default
        // typeface stays there; CEditText has no such guard.
        if (!isInEditMode()) {
            Typeface t = this.getTypeface();
            if (t != null && t.getStyle() == Typeface.BOLD) {
                this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Freight Sans Bold.ttf"));
            }
            else {
                this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Freight Sans Book.ttf"));
            }
        }
    }
}
