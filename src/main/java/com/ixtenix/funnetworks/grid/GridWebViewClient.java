package com.ixtenix.funnetworks.grid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sends every link of the HTML grid to the picker, which routes it.
 */
final class GridWebViewClient extends WebViewClient {
    final GridPickerView picker;

    GridWebViewClient(GridPickerView picker) {
        this.picker = picker;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return picker.openUri(url);
    }
}
