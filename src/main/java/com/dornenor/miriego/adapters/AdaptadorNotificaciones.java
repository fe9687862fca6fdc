/*
 * Shows each stored notification as a list row with its received date, a type-dependent icon and
 * circle, its message, and a delete button. The constructor casts the hosting Activity to
 * ActivityNotifications. This lets the delete button remove the record through the shared
 * SQLiteHelper and then call the activity's loadList to rebuild the list. Row views are inflated
 * once and then reused, with their child views cached in a ViewHolder stored as the row's tag.
 */
package com.dornenor.miriego.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornenor.miriego.R;
import com.dornenor.miriego.activity.ActivityNotifications;
import com.dornenor.miriego.helpers.SQLiteHelper;
import com.dornenor.miriego.model.Notification;

import java.util.ArrayList;

/**
 * Binds Notification objects from the same list that the ArrayAdapter superclass holds, so getView
 * and getCount index one collection.
 */
public class AdaptadorNotificaciones extends ArrayAdapter<Notification> {

    private Activity contexto;
    private ArrayList<Notification> notificaciones;
    private int idEquipo;
    private SQLiteHelper mHelper;
    private ActivityNotifications activity;

    static class ViewHolder {
        protected TextView txtFecha;
        protected TextView txtMensaje;
        protected ImageButton imgBtnDelete;
        protected LinearLayout linLayNotif;
        protected ImageView imgType;
    }

    public AdaptadorNotificaciones(Activity context, ArrayList<Notification> users, SQLiteHelper helper) {
        super(context, R.layout.item_notificacion, users);
        this.contexto = context;
        this.notificaciones = users;
        this.mHelper = helper;
        // Any Activity other than ActivityNotifications fails this cast with ClassCastException,
        // so the adapter can only be built from that screen.
        this.activity = (ActivityNotifications) context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Declared final so the delete listener below captures the item shown at this position on
        // this bind, not whatever the row shows later.
        final Notification notificacion = notificaciones.get(position);
        // reuse views
        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = contexto.getLayoutInflater();
            // On first use for a row the layout is inflated and its children are looked up once;
            // recycled rows skip this block.
            rowView = inflater.inflate(R.layout.item_notificacion, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtFecha = rowView.findViewById(R.id.txtNotRecibida);
            viewHolder.txtMensaje = rowView.findViewById(R.id.txtNotMensaje);
            viewHolder.imgBtnDelete = rowView.findViewById(R.id.imageButtonDelete);
            viewHolder.linLayNotif = rowView.findViewById(R.id.linearLayoutNotificaciones);
            viewHolder.imgType = rowView.findViewById(R.id.imageViewNotificationType);
            // The holder is read back from the tag on every bind, so each inflated row must get
            // one here.
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.txtFecha.setText("Recibido: " + notificacion.getDateReceived());

        // Icono y color según el tipo de notificación
        if (notificacion.getType() == 1) {
            holder.imgType.setImageResource(R.drawable.ic_drop_white);
            holder.imgType.setBackgroundResource(R.drawable.circle_blue);
        } else if (notificacion.getType() == 2) {
            holder.imgType.setImageResource(R.drawable.ic_drop_white);
            holder.imgType.setBackgroundResource(R.drawable.circle_yellow);
        } else if (notificacion.getType() == 3) {
            holder.imgType.setImageResource(R.drawable.ic_drop_white);
            holder.imgType.setBackgroundResource(R.drawable.circle_red);
        } else {
            // Notificacion que no es de riego
            holder.imgType.setImageResource(R.drawable.ic_info_blue);
            holder.imgType.setBackgroundResource(R.drawable.circle_green);
        }

        holder.txtMensaje.setSingleLine(false);
        holder.txtMensaje.setText(notificacion.getMessage());

        // Setting a new listener on every bind replaces the one left by the row's previous item,
        // so a recycled row deletes only the notification it currently shows.
        holder.imgBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The record is deleted before loadList runs so that the reload no longer finds
                // it.
                mHelper.deleteNotification(notificacion);
                activity.loadList();
                Toast.makeText(contexto, "Notificacion borrada", Toast.LENGTH_SHORT).show();

            }
        });

        return rowView;
    }
}
