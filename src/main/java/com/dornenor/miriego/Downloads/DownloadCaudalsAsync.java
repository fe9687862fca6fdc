/*
 * Passes the window fields inherited from VentanaDownload to getCaudales. The listener receives
 * the body as it is, null included, so it must check for null itself.
 */
package com.dornenor.miriego.Downloads;

import android.content.Context;

import com.dornenor.miriego.Comunication.ApiMethods;
import com.dornenor.miriego.model.Counter;

import java.util.ArrayList;

import retrofit2.Call;

/** The hydrant's counters with their flow readings over 24 hours (month 1-based); null when the call failed. */
public class DownloadCaudalsAsync extends VentanaDownload<ArrayList<Counter>> {

    private OnDownloadCaudalsAsynsEnd listener;

    public interface OnDownloadCaudalsAsynsEnd {
        void onEnd(ArrayList<Counter> result);
    }

    public DownloadCaudalsAsync(Context context, long hydrantId, int hour, int day, int month, int year) {
        // Callers do not choose the duration: 24 is always handed to VentanaDownload, so the
        // window covers a day from the given start hour.
        super(context, hydrantId, hour, day, month, year, 24);
    }

    public void setOnDownloadCaudalsAsynsEnd(OnDownloadCaudalsAsynsEnd listener) {
        this.listener = listener;
    }

    @Override
    Call<ArrayList<Counter>> call(ApiMethods.Raiz.Normal.Post api, String token) {
        return api.getCaudales(token, hydrantId, hour, day, month, year, duration);
    }

    @Override
    void deliver(ArrayList<Counter> result) {
        if (listener != null) listener.onEnd(result);
    }
}
