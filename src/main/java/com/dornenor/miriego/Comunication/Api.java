/*
 * Keeps one shared Retrofit instance and rebuilds it only when the effective base URL differs from
 * the one it was built with. Services are handed out from that instance. Every request goes
 * through an OkHttp client that allows Config.TIMEOUT seconds each for connect, read and write.
 */
package com.dornenor.miriego.Comunication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dornenor.miriego.app.Config;
import com.dornenor.miriego.app.EndPoints;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of ApiMethods. The JVM system property miriego.baseUrl, when set,
 * replaces EndPoints.getBaseUrl(), so that a run can point the app at another server.
 */
public class Api {

    private static Retrofit retrofit;

    private static Retrofit retrofit() {
        String baseUrl = System.getProperty("miriego.baseUrl", EndPoints.getBaseUrl());
        // The instance is built when absent or when the URL has changed, for example after
        // miriego.baseUrl is set. Otherwise the cached instance and its client are reused.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(Config.TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(Config.TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(Config.TIMEOUT, TimeUnit.SECONDS)
                    .build();
            // Callbacks are posted to a Handler on the main looper, so enqueue callbacks run on
            // the UI thread and callers may touch views.
            Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread::post)
                    .build();
        }
        return retrofit;
    }

    public static class RaizApi {

        public static class Normal {

            public static ApiMethods.Raiz.Normal.Post post(Context context) {
                return retrofit().create(ApiMethods.Raiz.Normal.Post.class);
            }
        }
    }
}
