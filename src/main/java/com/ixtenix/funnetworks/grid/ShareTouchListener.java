package com.ixtenix.funnetworks.grid;

import android.content.Intent;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.TouchListenerBase;
import com.ixtenix.iwanttobebigfree.R;

/**
 * Starts a share intent for an app, preferring rich text stored in preferences over a generated
 * link.
 */
final class ShareTouchListener extends TouchListenerBase {
    final GridPickerView picker;
    final GridAppItem app;

    ShareTouchListener(GridPickerView picker, GridAppItem app) {
        this.picker = picker;
        this.app = app;
    }

    @Override
    public final void onTap(View view, MotionEvent motionEvent) {
        super.onTap(view, motionEvent);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, String.format(picker.activity.getString(R.string.friend_subject), app.getTitle()));
        if (picker.activity.getSharedPreferences("prefs", 0).contains("promoRichText")) {
            send.putExtra(Intent.EXTRA_TEXT,
                Html.fromHtml(picker.activity.getSharedPreferences("prefs", 0).getString("promoRichText", "")));
        } else {
            // The store URL is rewritten from the market scheme to a web address so the shared
            // link opens in a browser.
            String appUrl = app.getStoreUrl().replace("market://", "http://market.android.com/");
            send.putExtra(Intent.EXTRA_TEXT,
            Html.fromHtml("<p><b>" + app.getTitle() + "</b></p><p><a href=\"" + appUrl + "\">" + appUrl +"</a>"));
        }
        send.setType("text/html");
        // Started for result with request code 998, which the activity can use to recognize the
        // share's return.
        picker.activity.startActivityForResult(send, 998);
    }
}
