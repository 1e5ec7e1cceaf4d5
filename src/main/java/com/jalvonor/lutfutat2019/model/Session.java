package com.jalvonor.lutfutat2019.model;

public class Session {
    private String bottomAdUrl;
    private String splashUrl;

    private static Session instance;

    /**
     * Creates the Session lazily on the first call. Later calls return that same object, so the
     * image URLs are shared by every caller.
     */
    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }

        return instance;
    }

    public String getBottomAdUrl() {
        return bottomAdUrl;
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public void setBottomAdUrl(String bottomAdUrl) {
        this.bottomAdUrl = bottomAdUrl;
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }
}
