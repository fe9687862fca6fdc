/*
 * Gson-mapped login reply holding the session token and an admin flag; the flag's getter is
 * getAdmin, not isAdmin.
 */
package com.dornenor.miriego.model;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("token")
    private String token;

    @SerializedName("admin")
    private boolean admin;

    public String getToken() {
        return token;
    }

    public boolean getAdmin() {
        return admin;
    }
}
