/*
 * Sends the caller's window (start hour, day, 1-based month, year and duration in hours) to
 * getConsumos and passes the returned list to the listener untouched.
 */
package com.dornenor.miriego.Downloads;

import android.content.Context;

import com.dornenor.miriego.Comunication.ApiMethods;
import com.dornenor.miriego.model.Reserva;

import java.util.ArrayList;

import retrofit2.Call;

/** The hydrant's hourly consumptions over a window (month 1-based); null when the call failed. */
public class DownloadReservasEntreFechasAsync extends VentanaDownload<ArrayList<Reserva>> {

    private OnDescargaEntreFechasAsyncEnd listener;

    public interface OnDescargaEntreFechasAsyncEnd {
        void onEnd(ArrayList<Reserva> result);
    }

    public DownloadReservasEntreFechasAsync(Context context, long hydrantId, int hour, int day, int month, int year, int duration) {
        super(context, hydrantId, hour, day, month, year, duration);
    }

    public void setOnDescargaEntreFechasAsyncEnd(OnDescargaEntreFechasAsyncEnd listener) {
        this.listener = listener;
    }

    @Override
    Call<ArrayList<Reserva>> call(ApiMethods.Raiz.Normal.Post api, String token) {
        return api.getConsumos(token, hydrantId, hour, day, month, year, duration);
    }

    @Override
    void deliver(ArrayList<Reserva> result) {
        // A failed call reaches the listener as null rather than as an empty list. An empty window
        // from the server therefore stays distinguishable from a failure.
        if (listener != null) listener.onEnd(result);
    }
}
