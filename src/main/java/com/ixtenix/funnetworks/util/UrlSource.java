/*
 * How UrlRouter handled a URI: view intent, o7msg, o7wardrobe or chooser.
 */
package com.ixtenix.funnetworks.util;

public enum UrlSource {
    NORMAL,
    O7MSG,
    O7WARDROBE,
    CHOOSER
}
