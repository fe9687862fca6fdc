/*
 * Reads notifications from the local SQLite store through SQLiteHelper and shows them with
 * AdaptadorNotificaciones. An empty-state text is shown when there are none.
 */
package com.dornenor.miriego.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornenor.miriego.R;
import com.dornenor.miriego.adapters.AdaptadorNotificaciones;
import com.dornenor.miriego.helpers.SQLiteHelper;

/**
 * The stored notifications, newest first: one hydrant's when opened with filtered 1001 and its
 * hydrantId, all of them otherwise.
 */
public class ActivityNotifications extends AppCompatActivity {

    static final int FILTERED = 1001;

    private ListView listNotifications;
    private TextView txtEmpty;
    private SQLiteHelper helper;
    /**
     * Boxed, so it stays null unless the filtered extra equals FILTERED; getNotifications then
     * receives null for the full list.
     */
    private Long hydrantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        listNotifications = findViewById(R.id.list_notifications);
        txtEmpty = findViewById(R.id.txt_empty_notifications);
        helper = new SQLiteHelper(this);
        if (getIntent().getIntExtra("filtered", 0) == FILTERED) {
            // Without a hydrantId extra this becomes 0, not null, so a filtered open without an id
            // asks for hydrant 0.
            hydrantId = getIntent().getLongExtra("hydrantId", 0);
        }
        loadList();
    }

    /**
     * Every call runs a new query and builds a fresh adapter, so calling it again refreshes both
     * the rows and the empty text.
     */
    public void loadList() {
        AdaptadorNotificaciones adapter = new AdaptadorNotificaciones(this, helper.getNotifications(hydrantId), helper);
        listNotifications.setAdapter(adapter);
        txtEmpty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
