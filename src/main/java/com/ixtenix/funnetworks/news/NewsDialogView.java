/*
 * Builds the plain news dialog inside a placeholder view group of the activity. setContent stores
 * the texts and URLs, and canLoad inflates the news layout, fills it and wires its listeners. The
 * container consumes touches, and the OK button and the downloaded image share one click listener.
 * The cancel button reaches that listener through a tap listener. canUnload clears the container's
 * touch listener, hides the placeholder and removes the inflated views. setContent must run before
 * the panel loads, because canLoad reads the stored fields.
 */
package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.OverlayPanel;
import com.ixtenix.funnetworks.util.ImageUtils;
import com.ixtenix.funnetworks.util.NetworkUtils;
import com.ixtenix.iwanttobebigfree.R;

import java.net.URL;

public class NewsDialogView extends OverlayPanel {
    String appId;
    /**
     * This is the target the click listener routes to for the image and the OK button.
     */
    String url;
    protected Activity activity;
    private String title;
    private String description;
    private String okButtonText;
    private String cancelButtonText;
    private String imageUrl;
    private int placeholderId;

    public NewsDialogView(Activity activity, int placeholderId) {
        this.activity = activity;
        this.placeholderId = R.id.softViewPlaceholder;
    }

    public final void setContent(String title, String description, String okButtonText,
                                 String cancelButtonText, String appId, String url,
                                 String imageUrl) {
        this.title = title;
        this.description = description;
        this.okButtonText = okButtonText;
        this.cancelButtonText = cancelButtonText;
        this.appId = appId;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    @Override
    protected boolean canLoad() {
        boolean shown = false;
        ViewGroup placeholder = (ViewGroup) activity.findViewById(placeholderId);
        // A non-empty placeholder means a panel is already shown there, so nothing is inflated and
        // false is returned.
        if (placeholder.getChildCount() <= 0) { // nothing shown yet
            LayoutInflater inflater = activity.getLayoutInflater();
            inflater.inflate(R.layout.news, placeholder);

            // This is the placeholder itself, looked up again; its touches are consumed while the
            // dialog is up.
            ViewGroup newsDialogContainer = (ViewGroup) activity.findViewById(
                    placeholderId);
            newsDialogContainer.setOnTouchListener(new ConsumeTouchListener(this));

            ImageView newsBackgroundImage = (ImageView) newsDialogContainer.findViewById(
                    R.id.newsBackground);
            Resources res = activity.getResources();
            Bitmap newsbg = ImageUtils.decodeResource(res, R.drawable.newsbg);
            newsBackgroundImage.setImageBitmap(newsbg);

            // Text and button views are looked up across the whole activity, so these ids must be
            // unique there.
            TextView text = (TextView) activity.findViewById(R.id.TextView01);
            text.setText(title);

            text = (TextView) activity.findViewById(R.id.TextView02);
            text.setText(description);

            text = (TextView) activity.findViewById(R.id.ButtonNewsOK);
            text.setText(okButtonText);

            text = (TextView) activity.findViewById(R.id.ButtonNewsCancel);
            text.setText(cancelButtonText);

            NewsClickListener clickListener = new NewsClickListener(this);

            newsDialogContainer.findViewById(R.id.ButtonNewsOK)
                    .setOnClickListener(clickListener);

            // Cancel gets a touch listener rather than a click listener; its tap forwards to the
            // shared click listener with the cancel view.
            newsDialogContainer.findViewById(R.id.ButtonNewsCancel)
                    .setOnTouchListener(new CancelTouchListener(this, clickListener));

            // If any step here throws, for example on a malformed image URL, the image stays empty
            // and gets no click listener, but the dialog still shows.
            try {
                URL url = new URL(imageUrl);
                ImageView newsImage = (ImageView) newsDialogContainer.findViewById(
                        R.id.ImageNews);

                Drawable image = NetworkUtils.loadImage(activity, url);
                newsImage.setImageDrawable(image);
                newsImage.setOnClickListener(clickListener);
            } catch (Exception e) {
            }

            // shown becomes true only when the layout was inflated in this call.
            placeholder.setVisibility(View.VISIBLE);
            shown = true;
        }

        return shown;
    }

    @Override
    protected boolean canUnload() {
        // This always returns true; the touch listener is cleared before the children are removed.
        ViewGroup placeholder = (ViewGroup) activity.findViewById(placeholderId);
        placeholder.setOnTouchListener(null);
        placeholder.setVisibility(View.GONE);
        if (placeholder.getChildCount() > 0) {
            placeholder.removeAllViews();
        }

        return true;
    }
}
