/*
 * Holds the strings of one grid cell, set once by the five-argument constructor and read back
 * through package-private getters; nothing here changes a field after construction.
 */
package com.ixtenix.funnetworks.grid;

/**
 * One app cell of the grid; an empty cell has no title.
 */
final class GridAppItem {
    private String title;
    private String description;
    private String friendId;
    private String storeUrl;
    private String iconUrl;

    /**
     * Leaves all five fields null, so getTitle returns null and the cell counts as empty.
     */
    GridAppItem() {
    }

    GridAppItem(String title, String description, String friendId, String storeUrl, String iconUrl) {
        this.title = title;
        this.description = description;
        this.friendId = friendId;
        this.storeUrl = storeUrl;
        this.iconUrl = iconUrl;
    }

    final String getTitle() {
        return title;
    }

    final String getFriendId() {
        return friendId;
    }

    final String getStoreUrl() {
        return storeUrl;
    }

    final String getIconUrl() {
        return iconUrl;
    }
}
