/*
 * Requests getResumenConsumosHidrante for one hydrant through ApiDownload.ejecutar() and forwards
 * the summary only when one arrived.
 */
package com.dornenor.miriego.Downloads;

import android.content.Context;

import com.dornenor.miriego.Comunication.ApiMethods;
import com.dornenor.miriego.model.Resumen;


import retrofit2.Call;

/** The hydrant's consumption summary; a failed call leaves the listener uncalled. */
public class DownloadResumenHidranteAsync extends ApiDownload<Resumen> {

    private final long hydrantId;

    private OnDownloadResumenAsynsEnd listener;

    public interface OnDownloadResumenAsynsEnd {
        void onEnd(Resumen result);
    }

    public DownloadResumenHidranteAsync(Context context, long hydrantId) {
        super(context);
        this.hydrantId = hydrantId;
    }

    public void setOnDownloadResumenAsynsEnd(OnDownloadResumenAsynsEnd listener) {
        this.listener = listener;
    }

    @Override
    Call<Resumen> call(ApiMethods.Raiz.Normal.Post api, String token) {
        return api.getResumenConsumosHidrante(token, hydrantId);
    }

    @Override
    void deliver(Resumen result) {
        // A failure and a 2xx reply without a body both arrive here as null, and in both cases the
        // listener hears nothing. Callers that need an error state must provide it themselves.
        if (listener != null && result != null) listener.onEnd(result);
    }
}
