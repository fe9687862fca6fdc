package com.dornenor.miriego;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornenor.miriego.Comunication.Api;
import com.dornenor.miriego.helpers.MyPreferences;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import standin.ApiStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: as a rule, the API stand-in the app is pointed at for each test (with the seed's
 * user logged in, unless asked not to); the seed's login, waiting for replies, and hosting screens.
 */
public final class StandIn extends ExternalResource {

    private final boolean loggedIn;
    public ApiStandIn server;

    public StandIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    protected void before() throws Exception {
        server = start();
        if (loggedIn) login(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        server.stop();
    }

    public static ApiStandIn start() throws Exception {
        ApiStandIn server = new ApiStandIn();
        System.setProperty("miriego.baseUrl", server.start(0));
        return server;
    }

    /** Logs the seed's user in through the app's own call and stores it, as LoginActivity does. */
    public static void login(Context context) throws Exception {
        MyPreferences.setUser(context, Api.RaizApi.Normal.post(context).checkLogin("agricultor", "riego2026").execute().body());
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server's threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Hosts a tab's fragment with the arguments HidranteViewPagerAdapter gives it. */
    public static AppCompatActivity host(Fragment fragment, long hydrantId) {
        return host(fragment, hydrantId, true);
    }

    public static AppCompatActivity host(Fragment fragment, long hydrantId, boolean conectado) {
        Bundle args = new Bundle();
        args.putLong("hydrantId", hydrantId);
        args.putBoolean("conectado", conectado);
        fragment.setArguments(args);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Points the app at a server that answers getPresiones and getCaudales, after the delay, with the given number of
     * series holding one reading at the window's start and a last series with none, and every other call with [].
     */
    public static MockWebServer readings(int series, long delayMillis) throws Exception {
        MockWebServer mock = new MockWebServer();
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String call = request.getPath().substring(request.getPath().lastIndexOf('/') + 1);
                if (!call.equals("getPresiones") && !call.equals("getCaudales")) return new MockResponse().setBody("[]");
                Map<String, Integer> f = new HashMap<>();
                for (String pair : request.getBody().readUtf8().split("&")) {
                    String[] kv = pair.split("=");
                    if (kv.length > 1 && kv[1].matches("\\d+")) f.put(kv[0], Integer.parseInt(kv[1]));
                }
                String reading = String.format("{\"fecha\":\"%02d/%02d/%d %02d:00\",\"presion\":3.2,\"valor\":1.5,\"dibujar\":1}",
                        f.get("day"), f.get("month"), f.get("year"), f.get("hour"));
                StringBuilder body = new StringBuilder("[");
                for (int i = 0; i <= series; i++) {
                    body.append(i == 0 ? "" : ",").append("{\"nombre\":\"Serie ").append(i).append("\",\"contratado\":true,")
                            .append(call.equals("getPresiones") ? "\"presiones\":[" : "\"caudales\":[").append(i < series ? reading : "").append("]}");
                }
                return new MockResponse().setBody(body.append("]").toString()).setHeadersDelay(delayMillis, TimeUnit.MILLISECONDS);
            }
        });
        mock.start();
        System.setProperty("miriego.baseUrl", mock.url("/api/").toString());
        return mock;
    }

    /** The row that a RecyclerView's adapter builds and binds for a position. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Presses a button of the dialog on top and runs what it posts. */
    public static void press(int which) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending replies arrive, for checks that something did not happen. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
