package com.evlemex.festyvent.tools;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades an image in the first time it is shown; later displays of the same image show it at once.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
    /**
     * Static and synchronized: every listener shares it and the loader's threads fill it. It grows
     * by one URI per image shown and nothing clears it.
     */
    private static final Set<String> displayed = Collections.synchronizedSet(new HashSet<>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // add returns false for a URI already seen, so only the first successful load of each URI
        // fades in; a failed load does not count.
        if (loadedImage != null && displayed.add(imageUri)) {
            // A fade of 500 ms.
            FadeInBitmapDisplayer.animate(view, 500);
        }
    }
}
