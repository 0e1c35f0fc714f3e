package com.ixtenix.funnetworks.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.iwanttobebigfree.R;

/**
 * Layout that represents Update app dialog view
 * It contains these main elements:
 * - background image view (can use different background)
 * - inner layout (holds all the elements together)
 * - icon image view
 * - texts for "new version available" and "update now" (labels)
 * 
 */
public class UpdateAppView extends RelativeLayout {

    /**
     * All five fields are filled in onFinishInflate, so the setters must not be called before
     * inflation finishes.
     */
    private TextView newUpdateAvailableText;

    private TextView updateNowText;
    
    private ImageView backgroundImage;
    
    private ImageView iconImage;
    
    private View innerLayout;

    public UpdateAppView(Context context) {
        super(context);
    }

    public UpdateAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdateAppView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain all five ids. A missing id leaves its field null, and
        // the matching setter then throws NullPointerException.
        newUpdateAvailableText = (TextView) findViewById(R.id.update_app_text_new_update_available);
        updateNowText = (TextView) findViewById(R.id.update_app_text_update_now);
        backgroundImage = (ImageView) findViewById(R.id.update_app_background);
        iconImage = (ImageView) findViewById(R.id.update_app_icon);
        innerLayout = findViewById(R.id.update_app_inner_layout);
    }

    /**
     * Set click listener for inner layout instead of this view.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Touches on this view outside the inner layout reach no listener.
        innerLayout.setOnClickListener(l);
    }
    
    /**
     * Set text for "update now" option
     * 
     * @param text
     */
    public void setTextUpdateNow(String text) {
        updateNowText.setText(text);
    }
    
    /**
     * Set text for "update now" option
     * 
     * @param id - resource id
     */
    public void setTextUpdateNow(int id) {
        updateNowText.setText(id);
    }
    
    /** Set text for new update available message
     * 
     * @param text
     */
    public void setTextNewUpdateAvailable(String text) {
        newUpdateAvailableText.setText(text);
    }
    
    /** Set text for new update available message
     * 
     * @param id - resource id
     */
    public void setTextNewUpdateAvailable(int id) {
        newUpdateAvailableText.setText(id);
    }
    
    /**
     * Sets background image for the background image view and the inner layout.
     * 
     * @param backgroundImage - Bitmap
     */
    public void setBackgroundImage(Bitmap backgroundImage) {
        this.backgroundImage.setImageBitmap(backgroundImage);
        // The same bitmap backs both the image view and the inner layout's background.
        innerLayout.setBackgroundDrawable(new BitmapDrawable(backgroundImage));
    }
    
    /**
     * Sets background image for the background image view and the inner layout.
     * 
     * @param backgroundImageResource - resource id
     */
    public void setBackgroundImage(int backgroundImageResource) {
        backgroundImage.setImageResource(backgroundImageResource);
        innerLayout.setBackgroundResource(backgroundImageResource);
    }
    
    /**
     * Replaces the icon image view.
     * 
     * @param icon - ImageView
     */
    public void setIcon(ImageView icon) {
        // Only the stored reference changes. This layout's children stay as they are.
        iconImage = icon;
    }
    
    /**
     * Replaces the inner layout that holds all inner elements together.
     * 
     * @param innerLayout - View
     */
    public void setInnerLayout(View innerLayout) {
        // Later calls to setOnClickListener and setBackgroundImage go to the new view. Listeners
        // and backgrounds set earlier stay on the previous one.
        this.innerLayout = innerLayout;
    }

}
