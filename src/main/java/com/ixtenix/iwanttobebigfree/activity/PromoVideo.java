/*
 * Plays the bundled promo clips in rotation, in landscape, with a close control and a buy button
 * that opens a link. onCreate reads the clip list JSON from the "prefs" store and picks which clip
 * comes first. Playback is built by setupVideo each time the window gains focus: it resolves that
 * clip's buy link, attaches the listener classes and loads the raw resource. The clip index
 * survives recreation through the saved state, and the last played index is persisted, so each
 * fresh launch moves on to the next clip.
 */
package com.ixtenix.iwanttobebigfree.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.VideoView;

import com.ixtenix.iwanttobebigfree.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoVideo extends Activity {

	private float ratio = 0.60f;

	// Videos embedded in the raw folder.
	private final String[] promoFiles = { "promo1", "promo2" };
    /**
     * Index into both promoFiles and the promoVideos JSON array; entry i of the JSON pairs with
     * clip i.
     */
    private int currentVideo;
	private final String lastVideoKey= "lastVideoPlayed";
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Stays null if parsing throws; setupVideo then falls back to the default buy link.
	 */
	private JSONArray promoVideos;

	/**
	 * Read by PromoBuyClickListener, so it must be set by setupVideo before the buy button can be
	 * pressed.
	 */
	String buyUrl = null;

	/**
	 * Package-visible so PromoPreparedListener can start it.
	 */
	VideoView videoView;
	/**
	 * Playback position in milliseconds, restored by seekTo on focus gain; 0 until first saved, so
	 * the first showing starts at the beginning.
	 */
	private int savedPosition;
	/**
	 * Mirrors window focus, so onPause only samples the position while focused; on focus loss it
	 * was already saved.
	 */
	private boolean hasFocus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
		setContentView(R.layout.video_promo);

		videoView = (VideoView) findViewById(R.id.videoViewPromo);

		// get some prefs needed to handle videos
		prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		String promoVideosString = prefs.getString("promoVideos", null);
		if (promoVideosString == null) {
			buyUrl = null;
		}

        promoVideos = null;
		try {
			promoVideos = new JSONArray(promoVideosString);
		} catch (Exception e) {
			buyUrl = null;
		}

		// find out which video we must show first
		if (savedInstanceState == null) {
			// A fresh start advances the rotation; a recreation keeps the saved clip without
			// advancing it.
			setCurrentVideo();
		} else {
			currentVideo = savedInstanceState.getInt("currentVideo");
		}
	}
	
	public final void setCurrentVideo() {
		// Rotation step: stored -1 (nothing played yet) gives 0, 0 gives 1, and 1 gives 2, which
		// wraps to 0 because there are only two clips.
		int lastVideoPref = prefs.getInt(lastVideoKey, -1);
		int lastVideo = lastVideoPref + 1;		
		if (lastVideo >= promoFiles.length) {
			lastVideo = 0;
		}
		currentVideo = lastVideo;
		prefsEditor.putInt(lastVideoKey, currentVideo);
		// The write is synchronous, so the next launch or completion sees the new index.
		prefsEditor.commit();
	}
	
	public final void setupVideo() {

		try {
			// Any exception here falls to the default link: promoVideos null, index out of range,
			// or no buyUrl key.
			JSONObject promo = promoVideos.getJSONObject(currentVideo);
			buyUrl = promo.getString("buyUrl");
		} catch (Exception ex) {
			buyUrl = null;
		}
		
		if (buyUrl == null) {
			buyUrl = getResources().getString(R.string.get_toy_default_url);
		}

		
		// Listeners are created again on every setup call and replace the earlier ones.
		findViewById(R.id.closeVideo).setOnTouchListener(
				new PromoCloseTouchListener(this));
	
		findViewById(R.id.getToyButtonInVideo).setOnClickListener(
				new PromoBuyClickListener(this));

		
		// Builds an android.resource URI to the res/raw clip by name, for example .../raw/promo2
		// for index 1.
		Uri video = Uri.parse("android.resource://" + getPackageName()
                + "/raw/" + promoFiles[currentVideo]);
		videoView.setVideoURI(video);
		videoView
				.setOnCompletionListener(new PromoCompletionListener(this));
        videoView.requestFocus();
		videoView.setOnPreparedListener(new PromoPreparedListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (hasFocus) {
			savedPosition = videoView.getCurrentPosition();
		}
		hasFocus = false;
		// Pausing is not undone in onResume; playback only resumes when focus comes back and
		// setupVideo reloads the clip.
		videoView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasFocus = hasFocus;
        // Playback is set up on focus and not in onResume, and goes on from the position saved
        // at the last pause or focus loss.
        if (hasFocus) {
            setupVideo();
            videoView.seekTo(savedPosition);
        } else {
            // Saves the position on focus loss, because onPause skips the save once focus is
            // already gone.
            savedPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public final void stopVideo() {
        videoView.stopPlayback();
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the clip index across recreation so onCreate does not advance the rotation again.
		outState.putInt("currentVideo", currentVideo);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// Back gives the same RESULT_OK as the close control, but without an explicit
		// stopPlayback.
		setResult(RESULT_OK);
        finish();
    }


}
