/*
 * Decodes bitmaps from streams and resources with shared settings that trade colour depth and
 * alpha for memory.
 */
package com.ixtenix.funnetworks.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.InputStream;

public final class ImageUtils {
    
    public static Bitmap decodeStream(final InputStream inputStream, final Options options) {
        // the passed options are not used, the default ones are
        Options defaultOptions = defaultOptions();
        // With inScaled off, the bitmap keeps its stored pixel size and is not scaled for screen
        // density.
        defaultOptions.inScaled = false;
        return BitmapFactory.decodeStream(inputStream, null, defaultOptions);
    }

    public static Bitmap decodeResource(Resources resources, int id) {
        Options options = defaultOptions();
        options.inScaled = false;
        return BitmapFactory.decodeResource(resources, id, options);
    }

    public static Options defaultOptions() {
        Options options = new Options();

        options.inPurgeable = true;
        options.inInputShareable = true;
        // RGB_565 stores two bytes per pixel with no alpha, so a 100 by 100 image takes 20,000
        // bytes instead of 40,000; inDither reduces the resulting colour banding.
        options.inPreferredConfig = Config.RGB_565;
        options.inDither = true;

        return options;
    }
    
}
