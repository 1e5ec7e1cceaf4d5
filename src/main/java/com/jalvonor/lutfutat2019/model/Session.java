package com.jalvonor.lutfutat2019.model;

public class Session {
    private String token;
    private String email;

    private static Session instance;

    /**
     * Creates the Session lazily on the first call. Later calls return that same object, so the
     * token and email are shared by every caller.
     */
    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }

        return instance;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
