/*
 * Tests how the messaging service handles data messages under Robolectric. The receive helper
 * builds a Bundle from key-value pairs and passes it to a freshly created service. The tests then
 * check three things: notifications posted through the NotificationManager shadow, rows stored in
 * the SQLiteHelper tables, and the notification list screen built from those rows. Plain
 * notifications, weather alerts and news items with a downloaded image are each covered. A final
 * test shows that with no saved user nothing is stored or posted.
 */
package com.dornenor.miriego.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dornenor.miriego.R;
import com.dornenor.miriego.StandIn;
import com.dornenor.miriego.activity.ActivityNotifications;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.helpers.SQLiteHelper;
import com.dornenor.miriego.model.User;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private Context context;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Saves a user that holds only a token; the last test shows the service does nothing when no
     * user is saved.
     */
    private static void logIn(Context context) {
        MyPreferences.setUser(context, new Gson().fromJson("{\"token\":\"abc\"}", User.class));
    }

    /** Delivers a data message as Firebase does. */
    private static void receive(String... keysAndValues) {
        Bundle data = new Bundle();
        // The arguments are read two at a time as key then value, so an odd count would index past
        // the end and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) data.putString(keysAndValues[i], keysAndValues[i + 1]);
        // A new service is created for each message, and onMessageReceived runs directly on the
        // test thread.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private int rows(String table) {
        // Counts every row of the table; try-with-resources closes the cursor after counting.
        try (Cursor cursor = new SQLiteHelper(context).getReadableDatabase().query(table, null, null, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void aNotificationIsPostedStoredListedForItsHydrantAndDeletedFromTheList() {
        logIn(context);
        receive("not_type", "notification", "message", "Riego iniciado en <b>UdR 1</b>", "type", "1", "hydrantId", "101", "title", "101");
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // The bold tags in the message are stripped in the posted text, so "<b>UdR 1</b>" shows as
        // "UdR 1".
        assertEquals("Riego iniciado en UdR 1", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A second message, for hydrant 102, gives the list something to filter out.
        receive("not_type", "notification", "message", "Otro hidrante", "type", "2", "hydrantId", "102", "title", "102");

        Intent intent = new Intent(context, ActivityNotifications.class).putExtra("hydrantId", 101L).putExtra("filtered", 1001);
        ActivityNotifications activity = Robolectric.buildActivity(ActivityNotifications.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_notifications);
        // Only the message for hydrant 101 is listed, because the screen is opened for that
        // hydrant.
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Riego iniciado en UdR 1", ((TextView) row.findViewById(R.id.txtNotMensaje)).getText().toString());

        row.findViewById(R.id.imageButtonDelete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Two rows were stored and one remains, so the delete removed only the 101 row and the 102
        // notification stays in the table.
        assertEquals(1, rows(SQLiteHelper.TABLE_NOTIFICATIONS));
    }

    @Test
    public void withTheSwitchOffANotificationIsStoredButNotPosted() {
        logIn(context);
        // With the notification switch off, the message is still stored but not posted.
        MyPreferences.setNotifActive(context, false);
        receive("not_type", "notification", "message", "Riego finalizado", "type", "3", "hydrantId", "101");
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertEquals(1, rows(SQLiteHelper.TABLE_NOTIFICATIONS));
    }

    @Test
    public void aWeatherAlertStoresItsFields() {
        logIn(context);
        // The alert fields map to columns: levAlert to alertLevel, levAlertNum to alertLevelNum,
        // typeAlertNum to alertTypeNum, dateEnd to endDate and dateSend to receivedDate.
        receive("not_type", "alert", "message", "Heladas", "levAlert", "Amarillo", "levAlertNum", "2", "typeAlertNum", "5",
                "dateStart", "17/12/2026 00:00", "dateEnd", "18/12/2026 09:00", "dateSend", "16/12/2026 20:00");
        try (Cursor cursor = new SQLiteHelper(context).getReadableDatabase().query(SQLiteHelper.TABLE_MET_ALERTS, null, null, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Heladas", cursor.getString(cursor.getColumnIndexOrThrow("message")));
            assertEquals("Amarillo", cursor.getString(cursor.getColumnIndexOrThrow("alertLevel")));
            assertEquals(2, cursor.getInt(cursor.getColumnIndexOrThrow("alertLevelNum")));
            assertEquals(5, cursor.getInt(cursor.getColumnIndexOrThrow("alertTypeNum")));
            assertEquals("18/12/2026 09:00", cursor.getString(cursor.getColumnIndexOrThrow("endDate")));
            assertEquals("16/12/2026 20:00", cursor.getString(cursor.getColumnIndexOrThrow("receivedDate")));
        }
        // An alert is also posted as one notification.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void aNewsItemIsStoredAndPostedWithTheImageFetchedFromItsUrl() throws Exception {
        logIn(context);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap is encoded to PNG bytes so that the image download has real data to decode.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer images = new MockWebServer();
        // The MockWebServer answers only one request, with those bytes.
        images.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        images.start();

        receive("id_type", "301", "new_title", "Apertura de la campaña", "body", "Empieza el riego", "link", "",
                "url", images.url("/campana.png").toString());
        assertEquals(1, rows(SQLiteHelper.TABLE_NEWS));
        // The image is fetched off the test thread, so the notification, tagged with the app name
        // and id 300, appears only after waiting.
        StandIn.waitUntil(() -> shadowOf(notifications).getNotification(context.getString(R.string.app_name), 300) != null);
        Notification posted = shadowOf(notifications).getNotification(context.getString(R.string.app_name), 300);
        assertEquals("Apertura de la campaña", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(posted.extras.getParcelable(Notification.EXTRA_PICTURE));
        // The server must have been asked for exactly the path given in the url field.
        assertEquals("/campana.png", images.takeRequest().getPath());
        images.shutdown();
    }

    @Test
    public void nothingHappensWithNoUserLoggedIn() {
        receive("not_type", "notification", "message", "Riego iniciado", "type", "1", "hydrantId", "101");
        // The url points at a local port where this test started no server.
        receive("id_type", "301", "new_title", "Noticia", "body", "Texto", "url", "http://127.0.0.1:1/x.png");
        assertEquals(0, rows(SQLiteHelper.TABLE_NOTIFICATIONS));
        assertEquals(0, rows(SQLiteHelper.TABLE_NEWS));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
