/*
 * Receives push messages and, when a user is logged in, routes each one by its data payload into
 * one of three paths: news, weather alert or plain notification. Each path may show a system
 * notification, depending on user preferences, and then stores the payload in the local SQLite
 * database through SQLiteHelper, bumping a counter kept in MyPreferences. News display is handed
 * to ShowInformationNotificacion, which downloads an image in the background. Alerts and
 * notifications are built here with NotificationCompat and, on Android 8.0 or later, a dedicated
 * channel. The two process methods share the builder and notification-id fields, rewriting both on
 * each call before use.
 */
package com.dornenor.miriego.fcm;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dornenor.miriego.R;
import com.dornenor.miriego.activity.LauncherActivity;
import com.dornenor.miriego.activity.MainActivity;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.helpers.SQLiteHelper;
import com.dornenor.miriego.model.MetAlert;
import com.dornenor.miriego.model.Noticia;
import com.dornenor.miriego.model.Notification;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * The platform calls onMessageReceived for each incoming message; the instance fields below are
 * rewritten per message rather than accumulated.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    // Log
    private String TAG = "MRFirebase";

    /**
     * The shared formatter used by getFecha; saveNotification stores the day part before the space
     * as the received day.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Housekeeping: si no hay usuario logeado, no procesaremos la notificación...
        if (MyPreferences.getUser(this).getToken() == null) {

            // A null session token ends processing here, so nothing is shown, stored or counted
            // for a logged-out user.
            Log.e(TAG, "user is not logged in, skipping push notification");
            return;

        }

        // There are two types of messages: data messages and notification messages.
        // Data messages are handled here in onMessageReceived WHETHER THE APP IS IN THE FOREGROUND OR BACKGROUND.
        // Notification messages are only received here in onMessageReceived when the app is in the foreground.
        // When the app is in the background an automatically generated notification is displayed.
        // When the user taps on the notification, they are returned to the app.

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // This is logging only; the routing below depends solely on the data map, not on the
            // notification payload.
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Comprobar si la notificación es de tipo noticia
        if (remoteMessage.getData().containsKey("id_type") && Integer.parseInt(remoteMessage.getData().get("id_type")) == 301) {
            // The news check comes first, so a payload with id_type 301 is treated as news even if
            // it also carries a not_type key. id_type must parse as an integer, or parseInt
            // throws.
            Log.d(TAG, "Message Notification Type: NOTICIA");
            // execute() starts the image download asynchronously, so the news is saved below
            // before its notification appears.
            new ShowInformationNotificacion(this, remoteMessage.getData()).execute();
            saveNew(remoteMessage.getData());
        } else if (remoteMessage.getData().containsKey("not_type") && Objects.requireNonNull(remoteMessage.getData().get("not_type")).equals("alert")) {
            // Comprobar si es tipo alerta
            Log.d(TAG, "Message Notification Type: " + remoteMessage.getData().get("not_type"));
            Log.d(TAG, "Proceso alerta meteorológica...");
            // Display comes before storage. If the alert preference is off, processMetAlert shows
            // nothing, but the alert is still saved and counted.
            processMetAlert(remoteMessage.getData());
            saveMetAlert(remoteMessage.getData());
        } else if (remoteMessage.getData().containsKey("not_type") && Objects.requireNonNull(remoteMessage.getData().get("not_type")).equals("notification")) {
            // Comprobar si es tipo notification
            Log.d(TAG, "Message Notification Type: " + remoteMessage.getData().get("not_type"));
            Log.d(TAG, "Proceso notificación...");
            // Same order as for alerts: preferences may suppress the notification, but it is still
            // persisted afterwards.
            processNotification(remoteMessage.getData());
            saveNotification(remoteMessage.getData());
        }
        else {
            // Es un caso raro, a investigar...
            Log.d(TAG, "Message Notification Type: " + (remoteMessage.getData().containsKey("not_type") ? remoteMessage.getData().get("not_type") : "No viene not_type"));
            // A message with neither the news id_type nor a known not_type is only logged here,
            // not shown or stored.
            Log.d(TAG, "Descarto notificación por tipo desconocido.");
        }

    }

    /**
     * Both process methods write this just before notify, so it holds the id of the most recently
     * shown alert or notification.
     */
    private int notificationID;

    // Mostrar notificación en el sistema
    private NotificationCompat.Builder mBuilder;

    private void processNotification(Map<String, String> data) {

        // Casting the millisecond clock to int keeps only its low 32 bits, so the value wraps and
        // can be negative; for example, 4294967297 ms becomes 1. The request code and the id come
        // from two separate clock reads, so they can differ by a millisecond.
        int requestCode = (int) System.currentTimeMillis();
        notificationID = (int) System.currentTimeMillis();

        // Levar la notificación al sistema
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Nos llega en formato html, con el cual nos aseguramos que se vea bien.
        String text = Html.fromHtml(data.get("message")).toString();

        // When the user has turned notifications off, nothing is built or shown, but
        // onMessageReceived still saves the message afterwards.
        if (MyPreferences.getNotifActive(this)) {

            // This builder has no channel. On Android 8.0 or later it is replaced below, so the
            // colour, title, timestamp and priority set here apply only on older versions.
            mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_drop_white)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setContentText(text)
                    .setTicker(text)
                    .setWhen(Calendar.getInstance().getTimeInMillis())
                    .setPriority(NotificationManager.IMPORTANCE_HIGH)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

            // Si es Oreo o superior
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // The older channel id is removed if present, so devices that had it end up with
                // only the "All" channel.
                if (notificationManager.getNotificationChannel("miRiegoParamoMedioChannel") != null) notificationManager.deleteNotificationChannel("miRiegoParamoMedioChannel");

                // Creo el canal de notificación con sonido
                if (notificationManager.getNotificationChannel("miRiegoParamoMedioChannelAll") == null) {

                    // The channel is created only when missing. Once a channel exists, the system
                    // keeps its importance and vibration settings, so changing these values here
                    // does not affect devices that already have it.
                    NotificationChannel notificationChannel = new NotificationChannel("miRiegoParamoMedioChannelAll", "Notificaciones con sonido y vibración", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("Notificaciones con sonido y vibración");

                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                    notificationManager.createNotificationChannel(notificationChannel);

                }

                // Configuración de notificaciones para Oreo o superiores
                mBuilder = new NotificationCompat.Builder(this, "miRiegoParamoMedioChannelAll");
                // The replacement builder carries the channel id and repeats the text, icon, style
                // and vibration, but not the title, colour, timestamp or priority set on the
                // earlier builder.
                mBuilder.setContentText(text)
                        .setSmallIcon(R.drawable.ic_drop_white)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setTicker(text)
                        .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

            }

            // Acción al accionar la notificación
            Intent notificationIntent = new Intent(this, LauncherActivity.class);
            // CLEAR_TASK together with NEW_TASK makes a tap start LauncherActivity in a fresh
            // task, replacing whatever task the app had.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Bundle mBundle = new Bundle();
            // The message title travels as the "hid" extra and the notification id as "id", for
            // the opened activity to read.
            mBundle.putString("hid", data.get("title"));
            mBundle.putInt("id", notificationID);
            notificationIntent.putExtras(mBundle);
            // Extras de información para nuestro Intent
            PendingIntent intent = PendingIntent.getActivity(this, requestCode, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(intent);

            // Sound is added only when the sound preference is on. A failure resolving the default
            // tone is logged, and the notification is still shown.
            if (MyPreferences.getNotifSound(this)) {
                try {
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    mBuilder.setSound(notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // setDefaults replaces the earlier defaults rather than adding to them, so with
            // vibration on, the DEFAULT_ALL of the Oreo builder narrows to DEFAULT_VIBRATE.
            if (MyPreferences.getNotifVibration(this))
                mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);

            // Construir notificación simple
            notificationManager.notify(notificationID, mBuilder.build());

        }

    }

    /**
     * Mirrors processNotification, but it is gated by the weather alert preference, uses its own
     * channel and a fixed title, and opens MainActivity instead of LauncherActivity.
     */
    private void processMetAlert(Map<String, String> data) {

        int requestCode = (int) System.currentTimeMillis();
        notificationID = (int) System.currentTimeMillis();

        // Levar la notificación al sistema
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Nos llega en formato html, con el cual nos aseguramos que se vea bien.
        String text = Html.fromHtml(data.get("message")).toString();

        if (MyPreferences.getNotifMetAlertActive(this)) {

            mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_drop_white)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setContentTitle("Alerta meteorológica en León")
                    .setAutoCancel(true)
                    .setContentText(text)
                    .setTicker(text)
                    .setWhen(Calendar.getInstance().getTimeInMillis())
                    .setPriority(NotificationManager.IMPORTANCE_HIGH)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

            // Si es Oreo o superior
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // As in processNotification, the older alert channel is deleted, so only the
                // "MetAlertAll" channel remains.
                if (notificationManager.getNotificationChannel("miRiegoParamoMedioMetAlertChannel") != null) notificationManager.deleteNotificationChannel("miRiegoParamoMedioMetAlertChannel");

                // Creo el canal de notificación con sonido
                if (notificationManager.getNotificationChannel("miRiegoParamoMedioMetAlertAll") == null) {

                    NotificationChannel notificationChannel = new NotificationChannel("miRiegoParamoMedioMetAlertAll", "Alertas meteorológicas con sonido y vibración", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("Alertas meteorológicas con sonido y vibración");

                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                    notificationManager.createNotificationChannel(notificationChannel);

                }

                // Configuración de notificaciones para Oreo o superiores
                mBuilder = new NotificationCompat.Builder(this, "miRiegoParamoMedioMetAlertAll");
                mBuilder.setContentText(text)
                        .setSmallIcon(R.drawable.ic_drop_white)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setTicker(text)
                        .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

            }

            // Acción al accionar la notificación
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Bundle mBundle = new Bundle();
            mBundle.putString("hid", data.get("title"));
            mBundle.putInt("id", notificationID);
            notificationIntent.putExtras(mBundle);
            // Extras de información para nuestro Intent
            PendingIntent intent = PendingIntent.getActivity(this, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(intent);

            if (MyPreferences.getNotifSound(this)) {
                try {
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    mBuilder.setSound(notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The defaults narrow here exactly as in processNotification.
            if (MyPreferences.getNotifVibration(this))
                mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);

            // Construir notificación simple
            notificationManager.notify(notificationID, mBuilder.build());

        }

    }

    /**
     * Inserta en la base de datos los valores suministrados en la propia notificación
     *
     * @param modelInformation - Información
     */
    private void saveNew(Map<String, String> modelInformation) {

        // Actualizar contador
        if (MyPreferences.getNotifCount(this) != 0) {

            // The branch gives the same result as adding one to the stored count: 4 becomes 5, and
            // 0 becomes 1.
            int count = MyPreferences.getNotifCount(this);
            MyPreferences.setNotifCount(this, ++count);

        } else MyPreferences.setNotifCount(this, 1);

        // Objeto SQLiteHelper
        SQLiteHelper sqLiteHelper = new SQLiteHelper(this);

        Noticia noticia = new Noticia();
        // The body arrives as HTML; converting it to plain text keeps markup out of the stored
        // news text.
        String texto = Html.fromHtml(modelInformation.get("body")).toString();
        noticia.setTextoNoticia(texto);
        noticia.setTituloNoticia(modelInformation.get("new_title"));
        noticia.setLinkNoticia(modelInformation.get("link"));
        noticia.setUrlNoticia(modelInformation.get("url"));
        // Tiempo a la misma hora que llegó
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // The pattern yields a 14-digit number made of year, month, day, hour, minute and second.
        // It fits in a long, sorts in time order, and is stored through setLikeNoticia.
        String dateString = formatter.format(new Date());
        noticia.setLikeNoticia(Long.parseLong(dateString));
        // A new SQLiteHelper is created for each save. The row is inserted whether or not the
        // notification was shown.
        sqLiteHelper.addNoticia(noticia);

    }

    /**
     * Inserta en la base de datos los valores suministrados en la propia notificación
     *
     * @param modelInformation - Información
     */
    private void saveNotification(Map<String, String> modelInformation) {

        // Actualizar contador
        if (MyPreferences.getNotifCount(this) != 0) {

            // This shares its counter with saveNew, so news and plain notifications add to one
            // total.
            int count = MyPreferences.getNotifCount(this);
            MyPreferences.setNotifCount(this, ++count);

        } else MyPreferences.setNotifCount(this, 1);

        // Fecha
        String[] dateAll = getFecha().split(" ");
        // getFecha yields "dd/MM/yyyy HH:mm:ss", so the first token after splitting on the space
        // is the day part alone.
        String date = dateAll[0];

        // Objeto SQLiteHelper
        SQLiteHelper sqLiteHelper = new SQLiteHelper(this);

        Notification notification = new Notification();

        String text = Html.fromHtml(modelInformation.get("message")).toString();

        notification.setMessage(text);
        // type and hydrantId must be present and numeric. A missing key makes requireNonNull
        // throw, and a non-numeric value makes parseInt throw, before anything is inserted.
        notification.setType(Integer.parseInt(Objects.requireNonNull(modelInformation.get("type"))));
        notification.setHydrantId(Integer.parseInt(Objects.requireNonNull(modelInformation.get("hydrantId"))));
        notification.setMessage(text);
        // getFecha is called again here for the full timestamp, separately from the call that
        // produced the day part.
        notification.setDateReceived(getFecha());
        notification.setDayReceived(date);

        sqLiteHelper.addNotification(notification);

    }

    /**
     * Inserta en la base de datos los valores suministrados en la propia notificación
     *
     * @param modelInformation- Información
     */
    private void saveMetAlert(Map<String, String> modelInformation) {

        // Actualizar contador
        if (MyPreferences.getMetAlertCount(this) != 0) {

            // Weather alerts keep their own counter, separate from the one shared by news and
            // notifications.
            int count = MyPreferences.getMetAlertCount(this);
            MyPreferences.setMetAlertCount(this, ++count);

        } else MyPreferences.setMetAlertCount(this, 1);

        // Fecha
        String[] dateAll = getFecha().split(" ");
        @SuppressWarnings("unused") String date = dateAll[0];

        // Objeto SQLiteHelper
        SQLiteHelper sqLiteHelper = new SQLiteHelper(this);
        MetAlert metalert = new MetAlert();
        String text = Html.fromHtml(modelInformation.get("message")).toString();
        metalert.setMessage(text);
        metalert.setAlertLevel(modelInformation.get("levAlert"));
        // levAlertNum and typeAlertNum follow the same rule as the numeric fields in
        // saveNotification: a missing or non-numeric value throws before the insert.
        metalert.setAlertLevelNum(Integer.parseInt(Objects.requireNonNull(modelInformation.get("levAlertNum"))));
        metalert.setAlertTypeNum(Integer.parseInt(Objects.requireNonNull(modelInformation.get("typeAlertNum"))));
        metalert.setStartDate(modelInformation.get("dateStart"));
        metalert.setEndDate(modelInformation.get("dateEnd"));
        // Unlike saveNotification, the start, end and sent dates are taken from the payload as
        // strings, not from the device clock.
        metalert.setReceivedDate(modelInformation.get("dateSend"));
        Log.e(TAG, metalert.toString());
        sqLiteHelper.addMetAlert(metalert);

    }

    // Obtener fecha-hora
    private String getFecha() {

        Calendar calendar = Calendar.getInstance();

        // Formats the current device time with the shared pattern, giving a day part and a time
        // part separated by one space.
        return sdf.format(calendar.getTime());

    }

}
