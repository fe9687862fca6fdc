package com.dornenor.miriego.Comunication;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Folds Retrofit's two callbacks into one: OK for a 2xx response; FAIL with the response and its
 * error body's text for any other status; FAIL with a null response and the throwable when the
 * call itself fails.
 */
public abstract class LaravelCallback<T> implements Callback<T> {

    public abstract void onResponse(ApiCode code, Call<T> call, Response<T> response, Throwable t, String raw);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onResponse(ApiCode.OK, call, response, null, null);
        } else {
            String raw = null;
            try {
                if (response.errorBody() != null) raw = response.errorBody().string();
            } catch (IOException ignored) {
            }
            onResponse(ApiCode.FAIL, call, response, null, raw);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onResponse(ApiCode.FAIL, call, null, t, null);
    }
}
