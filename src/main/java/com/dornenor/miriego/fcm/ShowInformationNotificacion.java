/*
 * Builds the notification for a news push. An AsyncTask downloads the image named by the payload's
 * "url" key off the main thread, then onPostExecute shows a notification with that image and the
 * news title and body. Tapping it opens ActivityNotifications. The notification uses a fixed tag
 * and id, so a newer news notification replaces the previous one instead of stacking.
 */
package com.dornenor.miriego.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.dornenor.miriego.R;
import com.dornenor.miriego.activity.ActivityNotifications;
import com.dornenor.miriego.helpers.MyPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Objects;

/**
 * Muestra información de una nueva noticia
 */
public class ShowInformationNotificacion extends AsyncTask<String, Void, Bitmap> {

    /**
     * Used for system services, resources and preferences when the notification is built after the
     * download.
     */
    Context context;
    Map<String,String> modelInformation;

    /**
     * ShowInformationNotificacion - Constructor
     * @param c - Object Context
     * @param modelInfo - Object Model Information
     */
    public ShowInformationNotificacion(Context c, Map<String,String> modelInfo) {
        context = c;
        modelInformation = modelInfo;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {

        URL myFileUrl;
        Bitmap bmpImg = null;
        try {

            // A malformed URL or an I/O error is caught and logged, which leaves the bitmap null.
            myFileUrl = new URL(modelInformation.get("url"));
            HttpURLConnection connection = (HttpURLConnection) myFileUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // The stream and the connection are closed whether the download succeeds or fails.
            try (InputStream is = connection.getInputStream()) {
                // decodeStream returns null when the bytes are not a decodable image, so a null
                // result can also follow a successful download.
                bmpImg = BitmapFactory.decodeStream(is);
            } finally {
                connection.disconnect();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null covers every failure case, and the notification is still built with it.
        return bmpImg;

    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        super.onPostExecute(bitmap);
        // onPostExecute runs on the main thread, so the notification is posted there once the
        // download completes or fails.
        showNotificationInformation(bitmap);

    }

    public void showNotificationInformation(Bitmap bitmap){

        int requestCode = (int) System.currentTimeMillis();

        Intent notificationIntent;
        int id = (int) System.currentTimeMillis();

        // Without a payload there is nothing to show. The check comes after the ids are taken but
        // before any payload value is read.
        if(modelInformation == null) return;

        if(modelInformation.get("link")!= null && modelInformation.get("link").trim().length()>0){
            notificationIntent = new Intent(Intent.ACTION_VIEW);
            notificationIntent.setData(Uri.parse(modelInformation.get("link")));
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }else{
            notificationIntent = new Intent(context, MyBroadcastReceiver.class);
        }

        @SuppressWarnings("unused") PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE );

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel with an id that already exists does not add a second channel, so
            // this runs for every news message.
            NotificationChannel mChannel = new NotificationChannel("channel-01 MiRiego app info", "Channel Name MiRiego app info", NotificationManager.IMPORTANCE_HIGH);
            Objects.requireNonNull(mNotificationManager).createNotificationChannel(mChannel);

        }

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        Intent intent= new Intent();
        @SuppressWarnings("unused") PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_IMMUTABLE);

        inboxStyle.setBigContentTitle(context.getString(R.string.app_name));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel-01 MiRiego app info");
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setTicker(modelInformation.get("new_title"))
                .setAutoCancel(true)
                .setStyle(inboxStyle)
                .setContentTitle(modelInformation.get("new_title"))
                .setGroup(context.getString(R.string.app_name))
                .setContentText(modelInformation.get("body"));

        // On API 16 and above, this replaces the inbox style set just before, so the big picture
        // style with the downloaded image is what shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));

        }

        Intent notificationsIntent = new Intent(context, ActivityNotifications.class);
        notificationsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("hid", modelInformation.get("new_title"));
        // The id extra is the clock-derived value, not the fixed 300 passed to notify below.
        bundle.putInt("id", id);
        notificationsIntent.putExtras(bundle);

        // The per-call request code and FLAG_CANCEL_CURRENT make each tap carry this message's own
        // title extra.
        PendingIntent contentIntent= PendingIntent.getActivity(context,requestCode,notificationsIntent,PendingIntent.FLAG_CANCEL_CURRENT| PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(contentIntent);

        if(MyPreferences.getNotifSound(context)){

            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                builder.setSound(notification);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // As in the service, setDefaults here makes vibration the only default when the preference
        // is on.
        if(MyPreferences.getNotifVibration(context)) builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);

        // The tag and id are fixed, so each new news notification replaces the one already shown
        // rather than adding another.
        mNotificationManager.notify(context.getString(R.string.app_name), 300, builder.build());

    }

}
