package com.jalvonor.lutfutat2019.model;

/**
 * One timeline post: the poster's name and picture URL, the post text and its relative time.
 */
public class ProgramEntry {

    public String title;
    public String description;
    public String imageUrl;
    public String hour;
}
