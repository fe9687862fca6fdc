package com.dornenor.miriego.Downloads;

import android.content.Context;

import com.dornenor.miriego.Comunication.Api;
import com.dornenor.miriego.Comunication.ApiCode;
import com.dornenor.miriego.Comunication.ApiMethods;
import com.dornenor.miriego.Comunication.LaravelCallback;
import com.dornenor.miriego.helpers.MyPreferences;

import retrofit2.Call;
import retrofit2.Response;

/**
 * What the Download classes share: ejecutar() makes their one API call with the stored token and
 * hands deliver() the body, or null when the call failed.
 */
abstract class ApiDownload<T> {

    final Context context;

    ApiDownload(Context context) {
        this.context = context;
    }

    abstract Call<T> call(ApiMethods.Raiz.Normal.Post api, String token);

    abstract void deliver(T result);

    public void ejecutar() {
        call(Api.RaizApi.Normal.post(context), MyPreferences.getToken(context)).enqueue(new LaravelCallback<T>() {
            @Override
            public void onResponse(ApiCode code, Call<T> call, Response<T> response, Throwable t, String raw) {
                deliver(code == ApiCode.OK ? response.body() : null);
            }
        });
    }
}
