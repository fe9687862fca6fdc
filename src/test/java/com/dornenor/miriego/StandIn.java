package com.dornenor.miriego;

import android.content.Context;
import android.os.Looper;

import com.dornenor.miriego.Comunication.Api;
import com.dornenor.miriego.helpers.MyPreferences;

import java.util.function.BooleanSupplier;

import standin.ApiStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the API stand-in the app is pointed at, the seed's login, and waiting for replies. */
public final class StandIn {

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
