/*
 * Plain holder for a speaker's text fields and IDs; its fields are public, and the accessor pair
 * covers only the name.
 */
package com.jalvonor.lutfutat2019.model;

/**
 * One speaker. Session files reuse it: name holds the file's session name and photoUrl its URL.
 */
public class Speaker {

    public String name;
    public String title;
    public String company;
    public String bio;
    public String photoUrl;
    public String linkedinUrl;
    public String objectId;
    public String agendaId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
