/*
 * Sends the caller's whole window, held in VentanaDownload's fields, to getPresiones. Unlike
 * DownloadCaudalsAsync, the duration comes from the caller. The listener gets the body, or null
 * when the call failed, and is skipped when it has not been set.
 */
package com.dornenor.miriego.Downloads;

import android.content.Context;

import com.dornenor.miriego.Comunication.ApiMethods;
import com.dornenor.miriego.model.Transductor;

import java.util.ArrayList;

import retrofit2.Call;

/** The hydrant's transducers with their pressure readings over a window (month 1-based); null when the call failed. */
public class DownloadPressuresAsync extends VentanaDownload<ArrayList<Transductor>> {

    private OnDownloadPressuresEnd listener;

    public interface OnDownloadPressuresEnd {
        void onEnd(ArrayList<Transductor> result);
    }

    public DownloadPressuresAsync(Context context, long hydrantId, int hour, int day, int month, int year, int duration) {
        super(context, hydrantId, hour, day, month, year, duration);
    }

    public void setOnDownloadPressuresEnd(OnDownloadPressuresEnd listener) {
        this.listener = listener;
    }

    @Override
    Call<ArrayList<Transductor>> call(ApiMethods.Raiz.Normal.Post api, String token) {
        return api.getPresiones(token, hydrantId, hour, day, month, year, duration);
    }

    @Override
    void deliver(ArrayList<Transductor> result) {
        // Null is not replaced, so a listener must treat null as a failed download.
        if (listener != null) listener.onEnd(result);
    }
}
