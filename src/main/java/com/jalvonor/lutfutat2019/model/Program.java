/*
 * Plain data holder for a programme session, filled from server rows and passed whole between
 * screens; its fields are public and read directly.
 */
package com.jalvonor.lutfutat2019.model;

import java.io.Serializable;

/**
 * One programme session. Serializable, as it travels in Intent extras and Bundles. startDate and
 * endDate keep the server's text; agendaId is the user's agenda row for the session, or null.
 */
public class Program implements Serializable {

    public String name;
    public String objectId;
    public String pdfUrl;
    public int sort;
    public String dayName;
    public String startDate;
    public String endDate;
    public String agendaId;
}
