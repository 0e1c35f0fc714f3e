/*
 * Tracks whether a panel's image is loaded, with subclasses deciding through canLoad and canUnload
 * when loading and unloading may happen. load decodes the resource imageResId into imageView, if
 * one is set, and marks the panel loaded; unload clears the image and the flag. Both return the
 * resulting state, so repeated calls do nothing further.
 */
package com.ixtenix.funnetworks.ui;

import android.view.View;
import android.widget.ImageView;

import com.ixtenix.funnetworks.util.ImageUtils;

public abstract class OverlayPanel {
    private boolean loaded;
    protected View view;
    private ImageView imageView;
    private int imageResId;

    protected boolean wantsLoad = false;
    protected boolean loadAttempted = false;

    protected abstract boolean canLoad();

    protected abstract boolean canUnload();

    public final boolean load() {
        if (!loaded) {
            if (wantsLoad) {
                // loadAttempted is set the first time load runs with wantsLoad true, whether or
                // not canLoad then allows loading.
                if (!loadAttempted) {
                    loadAttempted = true;
                }
            }

            if (canLoad()) {
                if (imageView != null) {
                    // view must be non-null whenever imageView is set, because its Resources
                    // supply the bitmap.
                    imageView.setImageBitmap(ImageUtils.decodeResource(view.getResources(), imageResId));
                }
                loaded = true;
            }
        }

        return loaded;
    }

    public final boolean unload() {
        if (loaded && canUnload()) {
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
            loaded = false;
        }
        return loaded;
    }

    public final boolean isLoaded() {
        return loaded;
    }
}
