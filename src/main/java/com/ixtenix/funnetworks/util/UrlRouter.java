/*
 * Opens a URI from an Activity and reports how it was handled. A redirectUrl query parameter with
 * the o7msg scheme starts a messaging screen carrying the decoded text, trying several intents in
 * turn; one with the o7wardrobe scheme only sets the result. Both then queue a background GET of
 * the full outer URI. Any other URI is opened with a view intent, falling back to a chooser.
 */
package com.ixtenix.funnetworks.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.springframework.util.Assert;

public class UrlRouter {
	private final static String tag = UrlRouter.class.getName();
	
	public static UrlSource route(Activity activity, Uri url)
	{
	    // A negative request code makes startActivityForResult behave like startActivity, so no
	    // result is delivered back.
	    return handleUri(activity, url, -1);
	}
	
	private static UrlSource handleUri(Activity activity, Uri url, int requestCode)
	{
		UrlSource handledBy = UrlSource.NORMAL;

		// The returned value is already decoded; getQueryParameter throws
		// UnsupportedOperationException for an opaque URI.
		String fullRedirectUrl = url.getQueryParameter("redirectUrl");
		
		if (fullRedirectUrl == null) {
		    handledBy = UrlSource.NORMAL;
		} else {
		    Uri redirectUrl = Uri.parse(fullRedirectUrl);
		    String scheme = redirectUrl.getScheme();
            // The scheme is null when the redirect value is relative, which leads to the plain
            // view path.
            if (scheme != null && (scheme.equals("o7msg") || scheme.equals("o7wardrobe"))) {
                String myUrl = redirectUrl.toString();
                
                handledBy = UrlSource.NORMAL;
                
                if (scheme.equals("o7msg")) {
                    // "o7msg:// starts an action to send message
                    String message;
                    message = Uri.decode(myUrl.replaceFirst(scheme+"://", ""));
                    Assert.notNull(message);

                    // try the known messaging activities one after another
                    try {
                        // Each catch treats a failed launch, such as no matching activity, as a
                        // cue to try the next messaging intent.
                        Intent intent = new Intent("android.intent.action.SEND_MSG");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        intent.setType("vnd.android-dir/mms-sms");
                        intent.putExtra("sms_body", message);
                        activity.startActivityForResult(intent, requestCode);
                    } catch (Exception e) {
                        try {
                            // Targets the stock messaging composer by explicit component.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            intent.setType("vnd.android-dir/mms-sms");
                            intent.putExtra("sms_body", message);
                            activity.startActivityForResult(intent, requestCode);
                        } catch (Exception e1) {
                            try {
                                // This candidate carries the text in EXTRA_TEXT instead of
                                // sms_body.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setClassName("com.sonyericsson.conversations", "com.sonyericsson.conversations.ui.ConversationListActivity");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                intent.setType("vnd.android-dir/mms-sms");
                                intent.putExtra(Intent.EXTRA_TEXT, message);
                                activity.startActivityForResult(intent, requestCode);
                            } catch (Exception e2) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                    intent.setType("vnd.android-dir/mms-sms");
                                    intent.putExtra("sms_body", message);
                                    activity.startActivityForResult(intent, requestCode);
                                } catch (Exception e3) {
                                    // fall back to a chooser with the standard send intent
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                    intent.setType("vnd.android-dir/mms-sms");
                                    intent.putExtra("sms_body", message);
                                    intent.putExtra(Intent.EXTRA_TEXT, message);
                                    activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
                                }
                            }
                        }
                    }
                    // O7MSG is returned whichever candidate launched; an exception from the final
                    // chooser launch leaves the method without a result.
                    handledBy = UrlSource.O7MSG;
                } else if (scheme.equals("o7wardrobe")) {
                    handledBy = UrlSource.O7WARDROBE;
                }

                // The callback gets the outer URI, not the redirect, and runs on the background
                // queue.
                Runnable serverCallback = new ServerCallback(url.toString());
                RunnableQueue.getInstance().post(serverCallback);

            } else {
                handledBy = UrlSource.NORMAL;
            }
		}

		// Reached when there is no redirectUrl or its scheme is neither special one; in that case
		// the outer URI itself is opened, not the redirect.
		if (handledBy == UrlSource.NORMAL) {
		    Intent intent = new Intent(Intent.ACTION_VIEW, url);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		    try {
		        activity.startActivityForResult(intent, requestCode);
		    } catch (Exception e) {
		        // Used when no activity accepts the view intent directly, and the result becomes
		        // CHOOSER.
		        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
		        handledBy = UrlSource.CHOOSER;
		    }
		}
		return handledBy;
	}
}
