/*
 * Reads and writes the app's stored settings through static methods, and each call opens the same
 * private preferences file by name. Keys are the constants below, so renaming one loses its stored
 * value. Setters write with apply, which returns before the write reaches disk. The notification
 * flags default to true and the counters to 0 when they were never set.
 */
package com.dornenor.miriego.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornenor.miriego.app.EndPoints;
import com.dornenor.miriego.model.User;
import com.google.gson.Gson;

/**
 * The app's settings, kept in the SharedPreferences named by EndPoints.getPrefName(). The user is
 * stored as its JSON.
 */
public class MyPreferences {

    private static final String USER = "user";
    private static final String ORDER_BY = "orderBy";
    private static final String NOTIF_ACTIVE = "notifActive";
    private static final String NOTIF_MET_ALERT_ACTIVE = "notifMetAlertActive";
    private static final String NOTIF_VIBRATION = "notifVibration";
    private static final String NOTIF_SOUND = "notifSound";
    private static final String NOTIF_COUNT = "notifCount";
    private static final String MET_ALERT_COUNT = "metAlertCount";

    /**
     * Looked up again on every call instead of being held in a field.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(EndPoints.getPrefName(), Context.MODE_PRIVATE);
    }

    /** Never null: with no stored user it gives a User whose token is null. */
    public static User getUser(Context context) {
        // Gson gives null for a null string, so a user that was never stored falls through to the
        // default below.
        User user = new Gson().fromJson(prefs(context).getString(USER, null), User.class);
        // A new object is parsed on each call, so changes to the returned user are kept only once
        // it is passed to setUser.
        return user == null ? new User() : user;
    }

    /**
     * The whole user is replaced at once, so the token and every other field are written together.
     */
    public static void setUser(Context context, User user) {
        prefs(context).edit().putString(USER, new Gson().toJson(user)).apply();
    }

    /**
     * Parses the whole stored user in order to read this one field.
     */
    public static String getToken(Context context) {
        return getUser(context).getToken();
    }

    /** The group-by order of the irrigation list, stored by setOrderBy: 0 newest first, 1 oldest first. */
    public static int getFilter(Context context) {
        return prefs(context).getInt(ORDER_BY, 0);
    }

    public static void setOrderBy(Context context, int orderBy) {
        prefs(context).edit().putInt(ORDER_BY, orderBy).apply();
    }

    public static boolean getNotifActive(Context context) {
        // Notifications count as enabled until they are turned off.
        return prefs(context).getBoolean(NOTIF_ACTIVE, true);
    }

    public static void setNotifActive(Context context, boolean active) {
        prefs(context).edit().putBoolean(NOTIF_ACTIVE, active).apply();
    }

    public static boolean getNotifMetAlertActive(Context context) {
        return prefs(context).getBoolean(NOTIF_MET_ALERT_ACTIVE, true);
    }

    public static void setNotifMetAlertActive(Context context, boolean active) {
        prefs(context).edit().putBoolean(NOTIF_MET_ALERT_ACTIVE, active).apply();
    }

    public static boolean getNotifVibration(Context context) {
        return prefs(context).getBoolean(NOTIF_VIBRATION, true);
    }

    public static void setNotifVibration(Context context, boolean vibration) {
        prefs(context).edit().putBoolean(NOTIF_VIBRATION, vibration).apply();
    }

    public static boolean getNotifSound(Context context) {
        return prefs(context).getBoolean(NOTIF_SOUND, true);
    }

    public static void setNotifSound(Context context, boolean sound) {
        prefs(context).edit().putBoolean(NOTIF_SOUND, sound).apply();
    }

    public static int getNotifCount(Context context) {
        // Stored exactly as given, and 0 until it is first set.
        return prefs(context).getInt(NOTIF_COUNT, 0);
    }

    public static void setNotifCount(Context context, int count) {
        prefs(context).edit().putInt(NOTIF_COUNT, count).apply();
    }

    public static int getMetAlertCount(Context context) {
        return prefs(context).getInt(MET_ALERT_COUNT, 0);
    }

    public static void setMetAlertCount(Context context, int count) {
        prefs(context).edit().putInt(MET_ALERT_COUNT, count).apply();
    }
}
