/*
 * Keeps received notifications, news items and weather alerts in a local SQLite database, with one
 * table per kind. The tables are created together the first time the database is opened. Each add
 * method copies an object's fields into a new row, and notifications can also be read back,
 * filtered by hydrant, and deleted by row id. The column names in the add and read methods must
 * match the CREATE statements in onCreate.
 */
package com.dornenor.miriego.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornenor.miriego.app.EndPoints;
import com.dornenor.miriego.model.MetAlert;
import com.dornenor.miriego.model.Noticia;
import com.dornenor.miriego.model.Notification;

import java.util.ArrayList;

/**
 * The offline store of the push messages: one table each for notifications, news and weather
 * alerts, in the database EndPoints.getDatabase().
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * Schema version handed to SQLiteOpenHelper; onCreate runs only when the database does not
     * exist yet.
     */
    private static final int VERSION = 1;

    /**
     * Public names that are also the SQL table names built into every statement here.
     */
    public static final String TABLE_NOTIFICATIONS = "notifications";
    public static final String TABLE_NEWS = "news";
    public static final String TABLE_MET_ALERTS = "metAlerts";

    public SQLiteHelper(Context context) {
        super(context, EndPoints.getDatabase(), null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table has its own autoincrement id, so ids are assigned by SQLite and never taken
        // from the objects.
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATIONS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT,"
                + " type INTEGER, hydrantId INTEGER, dateReceived TEXT, dayReceived TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_NEWS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, titulo TEXT, texto TEXT,"
                + " link TEXT, url TEXT, likeNoticia INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_MET_ALERTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT,"
                + " alertLevel TEXT, alertLevelNum INTEGER, alertTypeNum INTEGER, startDate TEXT, endDate TEXT,"
                + " receivedDate TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addNotification(Notification notification) {
        ContentValues values = new ContentValues();
        values.put("message", notification.getMessage());
        values.put("type", notification.getType());
        values.put("hydrantId", notification.getHydrantId());
        values.put("dateReceived", notification.getDateReceived());
        values.put("dayReceived", notification.getDayReceived());
        // The row id that insert returns is not stored back, so a notification passed here has no
        // id to delete by. Usable ids come from getNotifications.
        getWritableDatabase().insert(TABLE_NOTIFICATIONS, null, values);
    }

    public void addNoticia(Noticia noticia) {
        ContentValues values = new ContentValues();
        values.put("titulo", noticia.getTituloNoticia());
        values.put("texto", noticia.getTextoNoticia());
        values.put("link", noticia.getLinkNoticia());
        values.put("url", noticia.getUrlNoticia());
        values.put("likeNoticia", noticia.getLikeNoticia());
        getWritableDatabase().insert(TABLE_NEWS, null, values);
    }

    public void addMetAlert(MetAlert metAlert) {
        ContentValues values = new ContentValues();
        values.put("message", metAlert.getMessage());
        values.put("alertLevel", metAlert.getAlertLevel());
        values.put("alertLevelNum", metAlert.getAlertLevelNum());
        values.put("alertTypeNum", metAlert.getAlertTypeNum());
        values.put("startDate", metAlert.getStartDate());
        values.put("endDate", metAlert.getEndDate());
        values.put("receivedDate", metAlert.getReceivedDate());
        getWritableDatabase().insert(TABLE_MET_ALERTS, null, values);
    }

    public void deleteNotification(Notification notification) {
        // Matches on id alone, so an id that no row holds deletes nothing.
        getWritableDatabase().delete(TABLE_NOTIFICATIONS, "id = ?", new String[]{String.valueOf(notification.getId())});
    }

    /** The stored notifications, newest first: all of them, or one hydrant's when hydrantId is not null. */
    public ArrayList<Notification> getNotifications(Long hydrantId) {
        ArrayList<Notification> notifications = new ArrayList<>();
        // With a null hydrantId, both the selection and its arguments are null and every row is
        // returned. Otherwise, for example, 12 gives "hydrantId = ?" with the argument "12". The
        // try block closes the cursor.
        try (Cursor cursor = getReadableDatabase().query(TABLE_NOTIFICATIONS, null,
                hydrantId == null ? null : "hydrantId = ?",
                hydrantId == null ? null : new String[]{String.valueOf(hydrantId)},
                null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                Notification notification = new Notification();
                // getColumnIndexOrThrow throws when a column is missing, so renaming a column in
                // onCreate breaks this read.
                notification.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                notification.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
                notification.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                notification.setHydrantId(cursor.getInt(cursor.getColumnIndexOrThrow("hydrantId")));
                notification.setDateReceived(cursor.getString(cursor.getColumnIndexOrThrow("dateReceived")));
                notification.setDayReceived(cursor.getString(cursor.getColumnIndexOrThrow("dayReceived")));
                notifications.add(notification);
            }
        }
        return notifications;
    }
}
