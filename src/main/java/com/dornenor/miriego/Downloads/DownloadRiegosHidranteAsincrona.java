/*
 * Asks getRiegosDia for one day's irrigations of one hydrant when ejecutar() runs, and hands the
 * listener a list that is never null.
 */
package com.dornenor.miriego.Downloads;

import android.content.Context;

import com.dornenor.miriego.Comunication.ApiMethods;
import com.dornenor.miriego.model.IrrigationChildv2;

import java.util.ArrayList;

import retrofit2.Call;

/** A day's irrigations of the hydrant (month 1-based); an empty list when the call failed. */
public class DownloadRiegosHidranteAsincrona extends ApiDownload<ArrayList<IrrigationChildv2>> {

    private final long hydrantId;
    private final int day, month, year;

    private OnDescargaRiegosHidranteAsincronaEnd listener;

    public interface OnDescargaRiegosHidranteAsincronaEnd {
        void onEnd(ArrayList<IrrigationChildv2> result);
    }

    /**
     * The constructor takes the day before the hydrant id, while getRiegosDia receives the hydrant
     * id first and then the day. Callers must follow this constructor's order.
     */
    public DownloadRiegosHidranteAsincrona(Context context, int day, long hydrantId, int month, int year) {
        super(context);
        this.day = day;
        this.hydrantId = hydrantId;
        this.month = month;
        this.year = year;
    }

    public void setOnDescargaRiegosHidranteAsincronaEnd(OnDescargaRiegosHidranteAsincronaEnd listener) {
        this.listener = listener;
    }

    @Override
    Call<ArrayList<IrrigationChildv2>> call(ApiMethods.Raiz.Normal.Post api, String token) {
        return api.getRiegosDia(token, hydrantId, day, month, year);
    }

    @Override
    void deliver(ArrayList<IrrigationChildv2> result) {
        // Null, from a failed call or a missing body, becomes an empty list, so the screen cannot
        // tell a failure from a day without irrigations.
        if (listener != null) listener.onEnd(result == null ? new ArrayList<>() : result);
    }
}
