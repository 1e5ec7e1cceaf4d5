package com.jalvonor.lutfutat2019.model;

/**
 * Section header row in search results. SearchFragment passes viewType 0 for every header.
 */
public class HeaderItem {

    public String title;
    public int viewType;

    public HeaderItem(String header, int viewType) {
        this.title = header;
        this.viewType = viewType;
    }
}
