/*
 * Plain mutable bean: each field has a setter that stores its value and a getter that returns it,
 * with no checks or conversions. id, type and hydrantId default to 0 until set. dateReceived and
 * dayReceived are independent strings, so setting one never updates the other.
 */
package com.dornenor.miriego.model;

/** A push notification as stored in the notifications table. */
public class Notification {

    private long id;
    private String message;
    private int type;
    private int hydrantId;
    private String dateReceived;
    private String dayReceived;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHydrantId() {
        return hydrantId;
    }

    public void setHydrantId(int hydrantId) {
        this.hydrantId = hydrantId;
    }

    public String getDateReceived() {
        return dateReceived;
    }

    public void setDateReceived(String dateReceived) {
        this.dateReceived = dateReceived;
    }

    public String getDayReceived() {
        return dayReceived;
    }

    public void setDayReceived(String dayReceived) {
        this.dayReceived = dayReceived;
    }
}
