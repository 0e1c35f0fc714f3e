/*
 * Handles clicks from the news dialog. It unloads the dialog first, then acts on the clicked
 * view's id: it either opens the stored news URL through the router or just dismisses. Each of the
 * three handled ids sets the shared "shown" flag, so the manager stops offering this news.
 */
package com.ixtenix.funnetworks.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixtenix.funnetworks.util.UrlRouter;
import com.ixtenix.iwanttobebigfree.R;

final class NewsClickListener implements OnClickListener {
    final NewsDialogView owner;

    NewsClickListener(NewsDialogView newsView) {
        owner = newsView;
    }

    @Override
    public final void onClick(View v) {
        // Because unload comes before the id check, a view with none of the three ids still
        // dismisses the dialog.
        owner.unload();

        Uri uri;
        // The image and the OK button behave the same: both mark the news shown and route the
        // stored URL.
        if (v.getId() == R.id.ImageNews) {

            SharedPreferences prefs = owner.activity.getSharedPreferences("prefs",
                    Context.MODE_PRIVATE);
            Editor editor = prefs.edit();
            editor.putBoolean("shown", true);
            editor.commit();

            uri = Uri.parse(owner.url);
            UrlRouter.route(owner.activity, uri);

        } else if (v.getId() == R.id.ButtonNewsOK) {

            SharedPreferences prefs = owner.activity.getSharedPreferences("prefs",
                    Context.MODE_PRIVATE);
            Editor editor = prefs.edit();
            editor.putBoolean("shown", true);
            editor.commit();

            uri = Uri.parse(owner.url);
            UrlRouter.route(owner.activity, uri);

        } else if (v.getId() == R.id.ButtonNewsCancel) {

            SharedPreferences prefs = owner.activity.getSharedPreferences("prefs",
                    Context.MODE_PRIVATE);
            Editor editor = prefs.edit();
            editor.putBoolean("shown", true);
            editor.commit();
        }
    }
}
