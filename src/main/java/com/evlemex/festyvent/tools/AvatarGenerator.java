/*
 * Draws placeholder avatars from names.
 */
package com.evlemex.festyvent.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class AvatarGenerator {

    /** A square of a colour taken from the name, with the name's first letter in white. */
    public static Bitmap generateAvatarImage(int size, String name) {
        Bitmap avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);
        // The hue is the name's hash mod 360; floorMod keeps negative hashes in range, so a hash
        // of -1 gives 359.
        float[] hsv = {Math.floorMod(name.hashCode(), 360), 0.6f, 0.7f};
        canvas.drawColor(Color.HSVToColor(hsv));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size * 0.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // An empty name shows a question mark; a null name has already thrown at hashCode.
        String letter = name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase();
        // Lowering the baseline by half of ascent plus descent centres the glyph vertically.
        canvas.drawText(letter, size / 2f, size / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        return avatar;
    }
}
