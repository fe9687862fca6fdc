/*
 * Requests one page of the hydrant's irrigation list through ApiDownload.ejecutar(). The body, or
 * null, goes to the listener unchanged, so callers handle the null case themselves.
 */
package com.dornenor.miriego.Downloads;

import android.content.Context;

import com.dornenor.miriego.Comunication.ApiMethods;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.model.ItemIrrigationParent;

import java.util.ArrayList;

import retrofit2.Call;

/** One page of the hydrant's irrigations, grouped by day, in the stored order; null when the call failed. */
public class DownloadListadoPpalAsync extends ApiDownload<ArrayList<ItemIrrigationParent>> {

    private final long hydrantId;
    private final int pageNumber;

    private OnDescargaListadoPpalAsynsEnd listener;

    public interface OnDescargaListadoPpalAsynsEnd {
        void onEnd(ArrayList<ItemIrrigationParent> result);
    }

    public DownloadListadoPpalAsync(Context context, long hydrantId, int pageNumber) {
        super(context);
        this.hydrantId = hydrantId;
        this.pageNumber = pageNumber;
    }

    public void setOnDescargaListadoPpalAsynsEnd(OnDescargaListadoPpalAsynsEnd listener) {
        this.listener = listener;
    }

    @Override
    Call<ArrayList<ItemIrrigationParent>> call(ApiMethods.Raiz.Normal.Post api, String token) {
        // MyPreferences.getFilter is read inside call(), which ejecutar() invokes. The filter sent
        // is therefore the one stored when ejecutar() runs, not when this object was built.
        return api.getListadoRiegos(token, hydrantId, pageNumber, MyPreferences.getFilter(context));
    }

    @Override
    void deliver(ArrayList<ItemIrrigationParent> result) {
        // Unlike the calendar and day downloads, null is passed on and not replaced by an empty
        // list.
        if (listener != null) listener.onEnd(result);
    }
}
