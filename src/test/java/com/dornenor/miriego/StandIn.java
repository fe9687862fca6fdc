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

import java.util.function.BooleanSupplier;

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
        Bundle args = new Bundle();
        args.putLong("hydrantId", hydrantId);
        args.putBoolean("conectado", true);
        fragment.setArguments(args);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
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
