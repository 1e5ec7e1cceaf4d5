package com.jalvonor.lutfutat2019.model;

/**
 * One sponsor: its link, name, logo URL and type, each a plain string.
 */
public class ScheduleItem {

    public String linkUrl;
    public String title;
    public String imageUrl;
    public String type;
}
