package com.dornenor.miriego.Downloads;

import android.content.Context;

/**
 * A download of a hydrant's readings over a window: the start hour, day, month (1-based) and year,
 * and the duration in hours.
 */
abstract class VentanaDownload<T> extends ApiDownload<T> {

    final long hydrantId;
    final int hour, day, month, year, duration;

    VentanaDownload(Context context, long hydrantId, int hour, int day, int month, int year, int duration) {
        super(context);
        this.hydrantId = hydrantId;
        this.hour = hour;
        this.day = day;
        this.month = month;
        this.year = year;
        this.duration = duration;
    }
}
