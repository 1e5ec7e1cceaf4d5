package com.jalvonor.lutfutat2019.model;

/**
 * One program entry with the same four string fields as ScheduleItem.
 */
public class ProgramEntry {

    public String title;
    public String subtitle;
    public String time;
    public String location;
}
