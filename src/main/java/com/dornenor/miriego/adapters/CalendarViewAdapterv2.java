package com.dornenor.miriego.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornenor.miriego.R;
import com.dornenor.miriego.activity.ShowHydrantActivity;
import com.dornenor.miriego.fragments.CalendarViewFragmentv2;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The month grid of CalendarViewFragmentv2: blank cells for the weekdays before the 1st (weeks
 * start on Monday), then one cell per day; days with irrigations (events) are marked, and tapping a
 * day asks the fragment for that day.
 */
public class CalendarViewAdapterv2 extends BaseAdapter {

    private final Context context;
    private final ArrayList<Integer> events;
    private final CalendarViewFragmentv2 fragment;
    private final int blancos;
    private final int dias;

    /** month is 0-based, as Calendar.MONTH. */
    public CalendarViewAdapterv2(Context context, int textViewResourceId, int month, int year, ArrayList<Integer> events,
                                 ShowHydrantActivity activity, int itemId, CalendarViewFragmentv2 fragment) {
        this.context = context;
        this.events = events;
        this.fragment = fragment;
        Calendar primero = Calendar.getInstance();
        primero.clear();
        primero.set(year, month, 1);
        // Calendar counts Sunday as 1: Monday gives 0 blank cells, Sunday 6.
        blancos = (primero.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        dias = primero.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getCount() {
        return blancos + dias;
    }

    /** The day of the month in that cell, 0 for a blank cell. */
    @Override
    public Integer getItem(int position) {
        return position < blancos ? 0 : position - blancos + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.screen_gridcell, parent, false);
        TextView cell = row.findViewById(R.id.calendar_day_gridcell);
        int dia = getItem(position);
        if (dia == 0) {
            cell.setText("");
            cell.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            cell.setOnClickListener(null);
            cell.setClickable(false);
        } else {
            cell.setText(String.valueOf(dia));
            cell.setBackgroundColor(context.getResources().getColor(
                    events != null && events.contains(dia) ? R.color.colorLightGreen : R.color.colorWhite));
            cell.setOnClickListener(v -> fragment.downloadDay(dia));
        }
        return row;
    }
}
