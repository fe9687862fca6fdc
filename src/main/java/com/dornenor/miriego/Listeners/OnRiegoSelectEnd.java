/*
 * Callback carrying a hydrant id, an hour, a date and consRiego.
 */
package com.dornenor.miriego.Listeners;

public interface OnRiegoSelectEnd {
    void onEnd(long hydrantId, int hour, int day, int month, int year, int consRiego);
}
