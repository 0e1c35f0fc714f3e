package com.ixtenix.funnetworks.grid;

import android.app.Activity;

import com.ixtenix.funnetworks.ServerUrlBuilder;

/**
 * The host's side of the grid: the activity, the grid button, the listeners and the grid manager.
 */
public final class GridState {
    /**
     * This is the most recently constructed GridState; onGridClosed uses it to reach the current
     * host.
     */
    private static GridState instance;
    /** Set when the app was launched from another app's grid, which asks for no grid and news. */
    private static boolean newsDisabled;

    final Activity activity;
    final int gridDataVersion;
    final int gridButtonId;
    final GridUpdateListener updateListener;
    private final GridReadyListener readyListener;
    private final GridManager manager;

    public GridState(Activity activity, int gridDataVersion, int gridButtonId,
            GridUpdateListener updateListener, GridReadyListener readyListener) {
        this.activity = activity;
        this.gridDataVersion = gridDataVersion;
        this.gridButtonId = gridButtonId;
        this.updateListener = updateListener;
        this.readyListener = readyListener;
        // The flag is static, so each new GridState resets it from its own activity's intent.
        newsDisabled = activity.getIntent().hasExtra("disableGrid");
        this.manager = new GridManager(this);
        // instance is published only after the manager is built.
        instance = this;
    }

    public final GridManager getGridHandler() {
        return manager;
    }

    public final GridReadyListener getReadyListener() {
        return readyListener;
    }

    /**
     * The update URL the grid data gave, or null; one that is opened goes through the apps2 switch.
     */
    public final String getUpdateUrl(boolean open) {
        String url = activity.getSharedPreferences("prefs", 0).getString("updateUrl", null);
        return url != null && open ? ServerUrlBuilder.switchToApps2(url, ServerUrlBuilder.isApps2Enabled(activity)) : url;
    }

    public static boolean isNewsDisabled() {
        return newsDisabled;
    }

    /**
     * The URL of the HTML grid, or null when the grid is shown from the grid data.
     */
    public static String getGridUrl(Activity activity) {
        return activity.getSharedPreferences("prefs", 0).getString("gridUrl", null);
    }

    /**
     * Tells the host's update listener, so what the open grid held back is shown again.
     */
    public static void onGridClosed(Activity activity) {
        // Only the activity that built the latest GridState gets a reload; a call from any other
        // activity does nothing.
        if (instance != null && instance.activity == activity) {
            activity.runOnUiThread(new ReloadRunnable(instance, false));
        }
    }
}
