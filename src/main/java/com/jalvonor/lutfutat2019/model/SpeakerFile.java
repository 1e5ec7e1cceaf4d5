/*
 * A file's name and URL; SearchFragment opens a non-null url in a viewer.
 */
package com.jalvonor.lutfutat2019.model;

public class SpeakerFile {
    public String name;
    public String url;
}
