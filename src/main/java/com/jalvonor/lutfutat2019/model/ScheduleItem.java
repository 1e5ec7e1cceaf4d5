package com.jalvonor.lutfutat2019.model;

/**
 * One schedule row. Every field, time included, is kept as a plain string.
 */
public class ScheduleItem {

    public String time;
    public String title;
    public String subtitle;
    public String location;
}
