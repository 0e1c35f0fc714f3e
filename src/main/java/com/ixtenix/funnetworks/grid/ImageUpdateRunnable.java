/*
 * Applies the grid button drawable on the UI thread. GridManager.loadGridImage posts it through
 * runOnUiThread. run sets the image, marks the manager's imageLoaded flag, then notifies the
 * host's ready listener if one is registered.
 */
package com.ixtenix.funnetworks.grid;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class ImageUpdateRunnable implements Runnable {

    ImageUpdateRunnable(GridManager manager, ImageView imageView,
            Drawable drawable) {
        this.manager = manager;
        this.imageView = imageView;
        this.drawable = drawable;
    }

    final GridManager manager;
    final ImageView imageView;
    final Drawable drawable;

    @Override
    public final void run() {

        this.imageView.setImageDrawable(this.drawable);
        this.manager.imageLoaded = true;
        
        // notify that the grid button image is ready.
        GridReadyListener listener =
                this.manager.host.getReadyListener();
        if (listener != null) {
            listener.onReady();
        }
    }
}
