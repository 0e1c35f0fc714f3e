/*
 * Closes the full-screen HTML news when its close control is tapped. It unloads the panel,
 * destroys the owner's web view and records in the shared preferences that the news has been
 * shown.
 */
package com.ixtenix.funnetworks.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.TouchListenerBase;

final class CloseTouchListener extends TouchListenerBase {
    final NewsHtmlView owner;

    CloseTouchListener(NewsHtmlView owner) {
        this.owner = owner;
    }

    @Override
    public final void onTap(View v, MotionEvent e) {
        super.onTap(v, e);

        // Unload runs before destroy so the panel can still detach the live web view from its
        // parent.
        owner.unload();

        // Destroys the WebView and all JavaScript instances
        owner.webView.destroy();
        // Clearing the field makes the next loadHtml build a fresh web view.
        owner.webView = null;

        SharedPreferences prefs = owner.activity.getSharedPreferences("prefs",
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // This is the flag that makes the news manager stop counting this news as available.
        editor.putBoolean("shown", true);
        editor.commit();
    }
}
