/*
 * Puts the hydrant, month and year into getRiegoMes when ApiDownload.ejecutar() builds the call,
 * then hands the result to the listener. The listener is read only in deliver, so it must be set
 * before the response arrives.
 */
package com.dornenor.miriego.Downloads;

import android.content.Context;

import com.dornenor.miriego.Comunication.ApiMethods;

import java.util.ArrayList;

import retrofit2.Call;

/** The days of a month (1-based) with irrigations of the hydrant; an empty list when the call failed. */
public class DownloadCalendarEventsAsync extends ApiDownload<ArrayList<Integer>> {

    private final long hydrantId;
    private final int month, year;

    private OnAccionesCalendarEventsAsyncEnd listener;

    public interface OnAccionesCalendarEventsAsyncEnd {
        void onEnd(ArrayList<Integer> result);
    }

    public DownloadCalendarEventsAsync(Context context, long hydrantId, int month, int year) {
        super(context);
        this.hydrantId = hydrantId;
        this.month = month;
        this.year = year;
    }

    public void setOnAccionesCalendarEventsAsyncEnd(OnAccionesCalendarEventsAsyncEnd listener) {
        this.listener = listener;
    }

    @Override
    Call<ArrayList<Integer>> call(ApiMethods.Raiz.Normal.Post api, String token) {
        return api.getRiegoMes(token, hydrantId, month, year);
    }

    @Override
    void deliver(ArrayList<Integer> result) {
        // A null result, from a failed call or a missing body, becomes a new empty list, so the
        // listener never receives null.
        if (listener != null) listener.onEnd(result == null ? new ArrayList<>() : result);
    }
}
