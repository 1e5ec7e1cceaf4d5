package com.jalvonor.lutfutat2019.model;

/**
 * Section header row in search results. SearchFragment passes iconResId 0 (no icon) for every header.
 */
public class HeaderItem {

    public String title;
    public int iconResId;

    public HeaderItem(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }
}
