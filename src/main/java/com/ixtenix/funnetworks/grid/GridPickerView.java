/*
 * Builds and manages the full-screen app grid overlay in one of two forms. canLoad inflates either
 * a native gallery fed from the stored gridData JSON or a WebView loading GridState's grid URL,
 * and canUnload tears it down and restores orientation. On the native path, setupGridPicker calls
 * parseGridData to flatten the JSON groups into items padded to whole pages, plus one section per
 * page. buildPages then turns each page's slice of items into a TableLayout in pageLayouts, which
 * a GridPageAdapter shows: page 0 first, the rest through updatePages. rows and columns fix the
 * page size used by all of these steps.
 */
package com.ixtenix.funnetworks.grid;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixtenix.funnetworks.ServerUrlBuilder;
import com.ixtenix.funnetworks.ui.OverlayPanel;
import com.ixtenix.funnetworks.util.HttpUtils;
import com.ixtenix.funnetworks.util.NetworkUtils;
import com.ixtenix.funnetworks.util.UrlRouter;
import com.ixtenix.iwanttobebigfree.R;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridPickerView extends OverlayPanel {
    public static final String CLASS_NAME =
            GridPickerView.class.getName();
    
    /**
     * View id of the frame hosting the overlay; canLoad inflates into it and canUnload empties it.
     */
    private int placeholderId;
    protected Activity activity;
    /**
     * One entry per page in page order, each holding its group's title, id and background.
     */
    LinkedList<GridPageItem> sections;
    /**
     * Set by updatePages and cleared by canUnload.
     */
    boolean galleryShown;
    /**
     * Drawing area prototype.
     * Using TableLayout as a "scrollable" unit:
     * -page contains some rows defined by members rows and columns
     * -one row consists of TableRows
     * -each matrix entry is an instance of RelativeLayout with 3 children:
     * - ImageView
     * - TextView (bellow ImageView)
     * - ImageView (top-right corner)
     */
    private List <TableLayout> pageLayouts;
    /**
     * Flat list of cells across all pages in row-major page order. After parseGridData its size is
     * a multiple of rows * columns.
     */
    private LinkedList<GridAppItem> items;
    /**
     * Equals items.size() / (rows * columns); buildPages never builds past it.
     */
    protected int pageCount;
    /**
     * True only while canLoad has forced portrait for the HTML grid; canUnload then restores
     * landscape.
     */
    private boolean orientationLocked = false;
    /**
     * Counterpart package whose grid entry is pinned beside this app's own entry in parseGridData.
     */
    private String otherPackageName;
    private String packageName;
    
    /**
     * Default number of rows in one page.
     */
    private int rows = 3;
    /**
     * Default number of columns in one page.
     */
    private int columns = 3;

    /**
     *  Internal array of background fragment drawables.
     */   
    private int[] backgrounds = {
            R.drawable.grid_bg_default,
            R.drawable.grid_bg_blue,
            R.drawable.grid_bg_red
    }; 
    
    /**
     * The layoutId argument is overwritten with R.id.softViewPlaceholder, so the value passed in
     * has no effect. The placeholder gets a listener that consumes every touch.
     */
    public GridPickerView(Activity activity,
            int layoutId) {
        this.activity = activity;
        this.placeholderId = R.id.softViewPlaceholder;
        ConsumeTouchListener consumeTouchListener = new ConsumeTouchListener(this);
        layoutId = R.id.softViewPlaceholder;
        activity.findViewById(layoutId)
                .setOnTouchListener(consumeTouchListener);
        this.packageName = activity.getPackageName();
        this.otherPackageName = NetworkUtils.getCounterpartPackage(packageName, false);
    }
    
    /**
     * Hands the URL to UrlRouter and reports it handled by returning true in every case.
     */
    public final boolean openUri(String url) {
        
        UrlRouter.route(activity, Uri.parse(url));
        return true;
    }
    

    /**
     * runOnUiThread runs setupGridPicker at once when already on the UI thread and queues it
     * otherwise.
     */
    public final void loadGridOnUiThread() {
        activity.runOnUiThread(new LoadPickerRunnable(this));
    }
    
    /**
     * Needs the native grid layout inflated, since the gallery and the close, previous and next
     * controls are looked up by id.
     */
    public final void setupGridPicker() {
        String dataString = null;
        // A read failure leaves dataString null, so the JSONArray constructor throws and is
        // caught. items, sections and pageCount then keep their earlier values; pageCount starts
        // at 0, which builds no pages.
        try {
            dataString = NetworkUtils.readFile(this.activity, "gridData");
        } catch (IOException e) {
        }

        try {
            JSONArray gridData =
                    new JSONArray(dataString);
            parseGridData(gridData);

        } catch (Exception e) {
        }
        
        O7Gallery g = (O7Gallery) this.activity.findViewById(R.id.gridPicker);

        // A new list on each setup. buildPages appends to this same list object after it is handed
        // to the adapter, and canUnload drops it.
        pageLayouts  = 
                new ArrayList <TableLayout>();
        
        GridPageAdapter adapter = new GridPageAdapter(pageLayouts);
        g.setAdapter(adapter);
        
        g.setOnItemSelectedListener(new GridPickerSelectionListener(this));
        
        View closeGridPicker = 
                this.activity.findViewById(R.id.closeGridPicker);

        closeGridPicker.setOnTouchListener(new GridCloseTouchListener(this));

        View gridPickerPrev = 
                this.activity.findViewById(R.id.gridPickerPrev);

        gridPickerPrev.setOnTouchListener(new GalleryPrevTouchListener(this, g));

        View gridPickerNext = 
                this.activity.findViewById(R.id.gridPickerNext);

        gridPickerNext.setOnTouchListener(new GalleryNextTouchListener(this, g));

        g.setUnselectedAlpha(255.0f);

        // Only page 0 is built here; updatePages adds the others later.
        buildPages(0, 1);

        adapter.notifyDataSetChanged();
        
        
        g.postDelayed(new AdapterRefreshRunnable(this, adapter), 500L);
         
    }
    
    /**
     * Builds one grid cell: icon, optional badge in the top-right corner and title.
     */
    private RelativeLayout createGridCell(final int index) {
        // buildPages only passes indexes below items.size(), because items is padded to whole
        // pages.
        final GridAppItem item = items.get(index);
        final RelativeLayout entry = new RelativeLayout(
                activity);
        
        // Every cell is 85 x 88 dp. It is returned empty when its item has no title.
        TableRow.LayoutParams tableLayout = 
            new TableRow.LayoutParams(
                    NetworkUtils.dpToPx(activity, 85), 
                    NetworkUtils.dpToPx(activity, 88));
        entry.setLayoutParams(tableLayout);
        
        if (item.getTitle() != null) {
            final ImageView entryImage = new ImageView(
                    activity);
            // Id 999 + index (1014 for index 15) lets the title below reference this image through
            // the BELOW rule.
            entryImage.setId(999+index);
            Drawable appIcon = null;
            try {
                
                
                // Requests the larger icon by replacing "57.png" with "114.png". Only the cache is
                // read, so a miss leaves the image empty.
                URL url = new URL(item.getIconUrl().replace("57.png", "114.png")); 
                appIcon = NetworkUtils.getCachedDrawable(activity, url);
                
                entryImage.setImageDrawable(appIcon);

            } catch (Exception e) {
               e.printStackTrace();
            } 
            
            // set the layout
            RelativeLayout.LayoutParams centerParamsImage = 
                new RelativeLayout.LayoutParams(
                      NetworkUtils.dpToPx(activity, 57),
                      NetworkUtils.dpToPx(activity, 57));
            centerParamsImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
            centerParamsImage.topMargin = NetworkUtils.dpToPx(activity, 14);
            entryImage.setLayoutParams(centerParamsImage);
            entry.addView(entryImage);        
            
            // The cell for this app's own package gets the send badge, and its launch listener is
            // told it is the current app.
            final boolean currentApp = item.getFriendId().equals(packageName); 
            final O7Gallery g = (O7Gallery) activity
                    .findViewById(R.id.gridPicker);
            entryImage.setOnTouchListener(
                    new AppLaunchTouchListener(this, g, currentApp, item));

            // A badge shows for the current app or when hasInstallBadge reports one. Only the
            // current app's send badge reacts to touch.
            if (currentApp
                    ||
                    NetworkUtils.hasInstallBadge(activity, item.getFriendId())) {
                final ImageView shareOrInstallImage =
                        new ImageView(activity);
                shareOrInstallImage.setImageResource(
                        currentApp ? 
                                R.drawable.send : 
                                R.drawable.install
                                );
                RelativeLayout.LayoutParams rightParamsImage = 
                    new RelativeLayout.LayoutParams(
                            NetworkUtils.dpToPx(activity, 36),
                            NetworkUtils.dpToPx(activity, 36));
                rightParamsImage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rightParamsImage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                shareOrInstallImage.setLayoutParams(rightParamsImage);
                entry.addView(shareOrInstallImage);        
                
                if (currentApp) {
                    shareOrInstallImage.setOnTouchListener(
                            new ShareTouchListener(this, item));
                }
            }

            TextView entryText = new TextView(
                    activity);
            entryText.setTextColor(0xFFFFFFFF);
            entryText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xFF000000);
            entryText.setText(item.getTitle());
            // 12 dp is converted to pixels and passed as COMPLEX_UNIT_PX, so the text scales with
            // screen density like the rest of the cell.
            entryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                    NetworkUtils.dpToPx(activity, 12));
            entryText.setGravity(Gravity.CENTER_HORIZONTAL);

            // set the layout
            entry.addView(entryText);        
            // Read after addView, because the parent assigns default RelativeLayout.LayoutParams
            // there. Before that the view has none and the cast would yield null.
            RelativeLayout.LayoutParams centerParamsText = 
                    (RelativeLayout.LayoutParams)
                    entryText.getLayoutParams();
                
            centerParamsText.addRule(RelativeLayout.BELOW, 999+index);
            centerParamsText.addRule(RelativeLayout.CENTER_HORIZONTAL);
            
        }
        
        return entry;
    }

    /**
     * Both setters change the page size. They must run before setupGridPicker, since parseGridData
     * pads and buildPages indexes by rows * columns.
     */
    public final GridPickerView setRowsTwo() {
        this.rows = 2;
        return this;
    }

    public final GridPickerView setColumnsFour() {
        this.columns = 4;
        return this;
    }

    /**
     * Builds the pages not built yet, up to count; the gallery then counts as shown.
     */
    final void updatePages(final int count) {
        // pageLayouts is null before setupGridPicker and after canUnload, so calls at those times
        // do nothing.
        if (pageLayouts == null) {
            return;
        }
        // Starts from the number of pages already built, so only missing ones are added. With 1
        // built and count 3, pages 1 and 2 are built.
        buildPages(pageLayouts.size(), count);
        galleryShown = true;
    }

    /**
     * Redraws the gallery after a page change.
     */
    final void refreshGallery() {
        View g = activity.findViewById(R.id.gridPicker);
        if (g != null) {
            g.invalidate();
        }
    }

    /**
     * Builds pages from start up to (not including) limit, capped at the page count.
     */
    final void buildPages(final int start, final int limit) {
        // Without the native gallery in the layout, such as while the HTML grid is open, nothing
        // is built.
        O7Gallery g = (O7Gallery) this.activity
                .findViewById(R.id.gridPicker);
        if (g == null) {
            return;
        }
        // Clamps to pageCount: with pageCount 2, buildPages(0, 5) builds pages 0 and 1.
        int end = limit > pageCount ? pageCount : limit;
        for (int index = start; index < end; index++) {
            TableLayout page = new TableLayout(activity);
            if (index == 0) {
                page.setVisibility(View.INVISIBLE);
            }
            page.setLayoutParams(new Gallery.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            page.setPadding(0, g.getPageTopPadding(), 0, 0);
            // add title for this page
            TextView sectionText = new TextView(activity);
            // sections holds one entry per page, so index picks this page's group title.
            sectionText.setText(sections.get(index).getTitle());
            sectionText.setTextColor(0xFFFFFFFF);
            sectionText.setTypeface(null, Typeface.BOLD);
            sectionText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xFF000000);
            sectionText.setGravity(Gravity.CENTER_HORIZONTAL);
            sectionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                    NetworkUtils.dpToPx(activity, 24));
            sectionText.setPadding(0, 0, 0, g.getTitleBottomPadding());
            page.addView(sectionText);

            for (int m = 0; m < rows; m++) {
                TableRow row = new TableRow(activity);
                for (int n = 0; n < columns; n++) {
                    // Row-major position. With 3x3, page 1, row 2, column 0 gives 9 + 6 + 0 = 15.
                    int position = index * rows * columns + m * columns + n;
                    RelativeLayout entry = createGridCell(position);

                    row.addView(entry);
                    TableRow.LayoutParams params = 
                            (TableRow.LayoutParams) entry.getLayoutParams();
                    // Equal weights spread the cells evenly across the row width.
                    params.weight = 1.0f;
                }
                page.addView(row);
            }
        
            // Pages are appended in index order, so a page's position in pageLayouts equals its
            // index.
            pageLayouts.add(page);
        }
    }
    
    /**
     * Fills the item and section lists from the grid data, padding each
     * group to whole pages.
     */
    private void parseGridData(final JSONArray gridData) {
        // Three passes over the groups: collect every friendId, locate this app's and the
        // counterpart's entries, then fill items and sections group by group.
        String ownList = null;
        String otherList = null;
        boolean selfHidden = false;
        boolean otherHidden = false;
        GridAppItem selfEntry = null;
        GridAppItem otherEntry = null;
        Set<String> addOns = new HashSet<String>();
        
        items = new LinkedList<GridAppItem>();
        sections = new LinkedList<GridPageItem>();        
        // Pass one puts every friendId into addOns, which is handed to isAppInstalled below.
        // Malformed groups or items are skipped.
        for (int i = 0; i < gridData.length(); i++) {
            try {
                JSONObject group = gridData.getJSONObject(i);
                JSONArray appGroupItems = HttpUtils.getArray(group, "appGroupItems");
                for (int j = 0; j < appGroupItems.length(); j++) {
                    try {
                        JSONObject appGroupItem = appGroupItems.getJSONObject(j);
                        addOns.add(appGroupItem.getString("friendId"));
                    } catch (Exception e) {
                        
                    }
                }
            } catch (Exception e) {
            }
        }
        
        // Pass two: if an app appears in several groups, the last group wins for both its entry
        // and its list id.
        for (int i = 0; i < gridData.length(); i++) {
            try {
                JSONObject group = gridData.getJSONObject(i);
                JSONArray appGroupItems = HttpUtils.getArray(group, "appGroupItems");
                JSONObject selfAppGroupItem =
                    HttpUtils.findObject(appGroupItems, "friendId", packageName);
                if (selfAppGroupItem != null) {
                    ownList = gridData.getJSONObject(i).getString("id");
                    selfEntry = new GridAppItem(
                            selfAppGroupItem.getString("title"),
                            selfAppGroupItem.getString("description"),
                            selfAppGroupItem.getString("friendId"),
                            ServerUrlBuilder.switchToApps2(
                                    selfAppGroupItem.getString("storeUrl"), 
                                        ServerUrlBuilder.isApps2Enabled(activity)),
                            selfAppGroupItem.getString("iconUrl"));
                    
                    String hidden = selfAppGroupItem.has("hidden") 
                            ? selfAppGroupItem.getString("hidden") : "0";
                    selfHidden = hidden.equals("1");
                }
                JSONObject otherAppGroupItem =
                        HttpUtils.findObject(appGroupItems, "friendId", otherPackageName);
                if (otherAppGroupItem != null) {
                    otherList = gridData.getJSONObject(i).getString("id");
                    otherEntry = new GridAppItem(
                            otherAppGroupItem.getString("title"),
                            otherAppGroupItem.getString("description"),
                            otherAppGroupItem.getString("friendId"),
                            ServerUrlBuilder.switchToApps2(
                                    otherAppGroupItem.getString("storeUrl"), 
                                        ServerUrlBuilder.isApps2Enabled(activity)),
                            otherAppGroupItem.getString("iconUrl"));
                    
                    String hidden = otherAppGroupItem.has("hidden") 
                            ? otherAppGroupItem.getString("hidden") : "0";
                    otherHidden = hidden.equals("1");
                }
            } catch (Exception e) {
                // do nothing
            }
        }
        
        // Hiding this app also drops the counterpart's pinned entry; hiding the counterpart drops
        // only its own.
        if (selfHidden) {
            otherEntry = null;
            selfEntry = null;
            ownList = otherList = null;
        }
        if (otherHidden) {
            otherEntry = null;
            otherList = null;
        }
        
        for (int i = 0; i < gridData.length(); i++) {
            try {
                String listTitle = gridData.getJSONObject(i).getString("title");
                String id = gridData.getJSONObject(i).getString("id");
                // Item count before this group, used below to count the pages this group adds.
                int current = items.size();
                JSONArray appGroupItems = HttpUtils.getArray(gridData.getJSONObject(i), "appGroupItems");
                // This app's entry goes first in its own group. The counterpart's entry follows
                // unless the two package names are equal.
                if (ownList != null) {
                    if (selfEntry != null) {
                        if (id.equals(ownList)) {
                            items.add(selfEntry);
                        }
                    }
                }
                if (!packageName.equals(otherPackageName)) {
                    if (otherList != null) {
                        if (otherEntry != null) {
                            if (id.equals(otherList)) {
                                items.add(otherEntry);
                            }
                        }
                    }
                }
                for (int j = 0; j < appGroupItems.length(); j++) {
                    try {
                        JSONObject appGroupItem = appGroupItems.getJSONObject(j);
                        String title = appGroupItem.getString("title");
                        String description = appGroupItem.getString("description");
                        String friendId = appGroupItem.getString("friendId");
                        String storeUrl = appGroupItem.getString("storeUrl");
                        storeUrl = ServerUrlBuilder.switchToApps2(
                                storeUrl,
                                ServerUrlBuilder.isApps2Enabled(activity));
                        String iconUrl = appGroupItem.getString("iconUrl");

                        String hidden = appGroupItem.has("hidden") ? appGroupItem.getString("hidden") : "0";
                        // Normal means neither this app nor the counterpart. The exception is when
                        // this app is hidden and the counterpart is not: the counterpart is then
                        // listed as an ordinary item. Example: friendId equal to otherPackageName,
                        // selfHidden true and otherHidden false gives true.
                        boolean normalItem = (!friendId.equals(packageName))
                            && (!friendId.equals(otherPackageName)
                                    || (selfHidden && !otherHidden));                     
                        
                        // Normal items are dropped if installed or marked hidden "1". Pinned
                        // entries skip both checks.
                        if (normalItem 
                               && // if the app is not already installed on device
                               !NetworkUtils.isAppInstalled(activity, friendId, addOns)
                               &&
                               !hidden.equals("1")) { 
                            GridAppItem storeListEntry = new GridAppItem(
                                    title, description, friendId, storeUrl, 
                                    iconUrl);
                            items.add(storeListEntry);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The bound items.size() % (rows*columns) is read again after each add, so the
                // group is padded up to a whole page: with 9 cells and 4 items it adds 5.
                if (items.size() % (rows * columns) != 0) {
                    for (int i1 = 0; i1 < items.size() % (rows * columns); i1++) {
                        items.add(new GridAppItem());
                    }
                }
                // Earlier groups were all padded, so this difference is a whole number of pages.
                // With a 3x3 page, 4 items padded to 9 give 1 section.
                int currentSize = (items.size() - current) / 
                        (rows * columns);
                for (int i2 = 0; i2 < currentSize; i2++) {
                    // Backgrounds cycle by group index, so group i = 3 gets backgrounds[0] again,
                    // and all pages of a group share it.
                    sections.add(new GridPageItem(
                            listTitle, id, 
                            backgrounds[i % backgrounds.length]));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The division is exact because each group was padded to whole pages.
        this.pageCount = items.size() / (this.rows * this.columns);
    }
    
    @Override
    protected boolean canLoad() {
        // Without a grid URL the native grid is used. It needs stored gridData that parses to a
        // non-empty array and passes isGridDataValid; any failure refuses to open.
        if (GridState.getGridUrl(activity) == null) {
            String dataString = null;
            try {
                dataString = NetworkUtils.readFile(this.activity, "gridData");
            } catch (IOException e) {
            }

            if (dataString == null) {
                return false;
            }

            try {
                JSONArray gridData =
                        new JSONArray(dataString);
                if (gridData.length() == 0) {
                    return false;
                }
                if (!NetworkUtils.isGridDataValid(activity, dataString)) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        ViewGroup frame =
        (ViewGroup) activity.findViewById(placeholderId);

        // Existing children mean a grid is already open, so this load is refused. canUnload clears
        // them.
        if (frame.getChildCount() > 0) {
            return false;
        }

        if (GridState.getGridUrl(activity) == null) {
            activity.getLayoutInflater().inflate(R.layout.grid, frame);
            O7Gallery g = (O7Gallery) this.activity
                    .findViewById(R.id.gridPicker);

            // The gallery gets references to the activity and this picker before any page is
            // built.
            g.activity = activity;
            g.picker = this;
            activity.findViewById(R.id.closeGridPicker).setVisibility(
                    View.GONE);
            loadGridOnUiThread();
        } else {
            // In landscape with scaleFactor "1.0", the HTML grid forces portrait and records that
            // in orientationLocked.
            if (activity.getResources().getConfiguration().orientation 
                    == Configuration.ORIENTATION_LANDSCAPE) { 
                if (activity.getString(R.string.scaleFactor).equals("1.0")) {
                    orientationLocked = true;
                    activity.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } 
            }
            activity.getLayoutInflater().inflate(R.layout.grid_html, frame);
            WebView webView =
            (WebView) activity.findViewById(R.id.gridWebView);
            webView.setWebViewClient(new GridWebViewClient(this));
            webView.getSettings().setJavaScriptEnabled(true);
            // "&landscape=true" is added only in landscape when portrait was not forced. In
            // landscape, scaleFactor "1.5" adds it and "1.0" does not.
            webView.loadUrl(GridState.getGridUrl(activity) + (
                    activity.getResources().getConfiguration().orientation 
                        == Configuration.ORIENTATION_LANDSCAPE
                    && !orientationLocked ? 
                            "&landscape=true" : ""));

            activity.findViewById(R.id.closeGridHtml).setOnTouchListener(
                    new CloseGridListener(this));
        }

        // Reached once either layout is in place; the frame is shown and loading is allowed.
        frame.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    protected boolean canUnload() {
        // Undoes canLoad's portrait lock. SENSOR_LANDSCAPE, which allows both landscape
        // directions, exists from API 9, so older versions get plain LANDSCAPE.
        if (orientationLocked) {
            orientationLocked = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        ViewGroup frame = (ViewGroup) activity.findViewById(placeholderId);
        frame.setVisibility(View.GONE);
        this.galleryShown = false;

        // Removing the children lets the next canLoad pass its child-count check.
        if (frame.getChildCount() > 0) {
            frame.removeAllViews();
        }
        // With pageLayouts null, updatePages does nothing until the next setupGridPicker.
        this.pageLayouts = null;
        GridState.onGridClosed(activity);
        return true;

    }
}
