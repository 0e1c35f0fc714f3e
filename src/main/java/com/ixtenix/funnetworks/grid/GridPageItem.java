package com.ixtenix.funnetworks.grid;

/**
 * One page of the grid: the title of its group, the group's id and the page background.
 */
final class GridPageItem {
    private final String title;
    private final String id;
    private final int backgroundResId;

    GridPageItem(String title, String id, int backgroundResId) {
        this.title = title;
        this.id = id;
        this.backgroundResId = backgroundResId;
    }

    final String getTitle() {
        return title;
    }

    /**
     * This returns the group id, not the title; callers that want the heading use getTitle.
     */
    final String getName() {
        return id;
    }

    final int getBackgroundResId() {
        return backgroundResId;
    }
}
