/*
 * Tests the calendar tab of the hydrant screen against the server held by the StandIn rule. The
 * grid is checked against the served days of the current month. The tapDay helper steps the month
 * with the arrows until the header shows the target month, then clicks that day's cell. Tapping a
 * day is checked for past, present and future dates, for the pressure figures, and for the charts
 * drawn. One test destroys the screen mid-download, and another steps the arrows across a year
 * change. The controller is kept so that a test can drive the activity lifecycle.
 */
package com.dornenor.miriego.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornenor.miriego.Comunication.Api;
import com.dornenor.miriego.R;
import com.dornenor.miriego.StandIn;
import com.dornenor.miriego.activity.ShowHydrantActivity;
import com.dornenor.miriego.adapters.CalendarViewAdapterv2;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.model.Pressure;
import com.dornenor.miriego.model.Transductor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewFragmentv2Test {

    /**
     * These are the header labels indexed by month value minus one; the header reads label, a
     * space, then the year.
     */
    private static final String[] MONTHS = {"Ene", "Feb", "Mar", "Abr", "May", "Jun", "Jul", "Ago", "Sep", "Oct", "Nov", "Dic"};

    @Rule
    public final StandIn standIn = new StandIn(true);
    /**
     * Kept so that one test can pause, stop and destroy the activity while a download is still
     * running.
     */
    private org.robolectric.android.controller.ActivityController<ShowHydrantActivity> controller;
    private ShowHydrantActivity activity;
    private View calendar;

    @Before
    public void setUp() throws Exception {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), ShowHydrantActivity.class)
                .putExtra("hydrantId", 101L).putExtra("HydrantName", "Hidrante 101 Las Eras");
        controller = Robolectric.buildActivity(ShowHydrantActivity.class, intent).setup();
        activity = controller.get();
        // The calendar fragment's root view is taken once, and every later lookup searches within
        // it.
        calendar = activity.adapter.getFragmentCalendar().getView();
        StandIn.waitUntil(() -> grid().getAdapter() != null);
    }

    private GridView grid() {
        return calendar.findViewById(R.id.calendar);
    }

    private String month() {
        return ((TextView) calendar.findViewById(R.id.textViewMonth)).getText().toString();
    }

    /** Moves the grid to the date's month with the arrows and taps the date's cell. */
    private void tapDay(LocalDate date) throws Exception {
        // Each arrow press fetches that month's served days. The loop waits for the new
        // getRiegoMes request and settles before reading the header again. Direction is chosen by
        // comparing the date with today.
        while (!month().equals(MONTHS[date.getMonthValue() - 1] + " " + date.getYear())) {
            int requests = standIn.server.requests("getRiegoMes").size();
            boolean back = date.isBefore(LocalDate.now());
            calendar.findViewById(back ? R.id.imageButtonCalendarPrev : R.id.imageButtonCalendarNext).performClick();
            StandIn.waitUntil(() -> standIn.server.requests("getRiegoMes").size() > requests);
            StandIn.settle();
        }
        CalendarViewAdapterv2 adapter = (CalendarViewAdapterv2) grid().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Cells are matched by day number, and the loop does not stop, so every cell holding
            // that number is clicked.
            if (adapter.getItem(i) == date.getDayOfMonth()) {
                adapter.getView(i, null, grid()).findViewById(R.id.calendar_day_gridcell).performClick();
            }
        }
    }

    @Test
    public void theGridMarksExactlyTheServedDaysAfterBlanksForAMondayStart() throws Exception {
        LocalDate today = LocalDate.now();
        // Asks the same server directly for this month's served days, to compare with the green
        // cells.
        List<Integer> served = Api.RaizApi.Normal.post(activity).getRiegoMes(MyPreferences.getToken(activity), 101,
                today.getMonthValue(), today.getYear()).execute().body();
        assertTrue(!served.isEmpty());
        CalendarViewAdapterv2 adapter = (CalendarViewAdapterv2) grid().getAdapter();
        int green = activity.getResources().getColor(R.color.colorLightGreen);
        int marked = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            int day = adapter.getItem(i);
            // Monday is the first column, so day 1 sits at index dayOfWeek minus 1. A month
            // starting on a Thursday (value 4) puts day 1 at index 3.
            if (day == 1) assertEquals(today.withDayOfMonth(1).getDayOfWeek().getValue() - 1, i);
            View cell = adapter.getView(i, null, grid()).findViewById(R.id.calendar_day_gridcell);
            // A cell counts as marked only when its background is exactly the light green colour.
            boolean isMarked = ((android.graphics.drawable.ColorDrawable) cell.getBackground()).getColor() == green;
            assertEquals("day " + day, served.contains(day), isMarked);
            if (isMarked) marked++;
        }
        assertEquals(served.size(), marked);
        // The cell count is the month length plus the leading blanks. For example, 30 days
        // starting on a Thursday gives 30 + 3 = 33 cells, so no trailing cells are added.
        assertEquals(today.lengthOfMonth(), adapter.getCount() - today.withDayOfMonth(1).getDayOfWeek().getValue() + 1);
    }

    @Test
    public void tappingAPastDayListsItsIrrigationsAndThePressureFiguresOfTheServedReadings() throws Exception {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        tapDay(yesterday);
        TextView max = calendar.findViewById(R.id.textViewPressureMaximumMeasure);
        StandIn.waitUntil(() -> calendar.findViewById(R.id.linearLayoutGraphs).getVisibility() == View.VISIBLE && max.length() > 0);

        LinearLayout irrigations = calendar.findViewById(R.id.linearLayoutCalendarView);
        // The server lists two irrigations for yesterday.
        assertEquals(2, irrigations.getChildCount());

        // Fetches yesterday's readings directly from hour 0 for 24 hours, to recompute the figures
        // the screen shows.
        ArrayList<Transductor> served = Api.RaizApi.Normal.post(activity).getPresiones(MyPreferences.getToken(activity), 101, 0,
                yesterday.getDayOfMonth(), yesterday.getMonthValue(), yesterday.getYear(), 24).execute().body();
        double highest = 0, sum = 0;
        int counted = 0;
        for (Pressure p : served.get(0).getPressures()) {
            highest = Math.max(highest, p.getPresion());
            // Readings of 0.5 or less are left out of the average but still count for the maximum.
            // With readings 0.3, 2.0 and 3.0, the maximum is 3.0 and the average is (2.0 + 3.0) /
            // 2 = 2.5.
            if (p.getPresion() > 0.5) {
                sum += p.getPresion();
                counted++;
            }
        }
        // The tolerance absorbs rounding of the displayed value.
        assertEquals(highest, Double.parseDouble(max.getText().toString()), 0.006);
        TextView average = calendar.findViewById(R.id.textViewPressureAvrgMeasure);
        assertEquals(sum / counted, Double.parseDouble(average.getText().toString()), 0.011);
    }

    @Test
    public void fourTransductorsWithReadingsAreDrawnBesideALastOneWithout() throws Exception {
        // With the server from StandIn.readings(4, 0), the day is expected to show a maximum of
        // 3.20 and four data sets, at full alpha and with no placeholder text.
        okhttp3.mockwebserver.MockWebServer mock = StandIn.readings(4, 0);
        tapDay(LocalDate.now());
        TextView max = calendar.findViewById(R.id.textViewPressureMaximumMeasure);
        StandIn.waitUntil(() -> "3.20".equals(max.getText().toString()));
        com.github.mikephil.charting.charts.LineChart chart = calendar.findViewById(R.id.chartPressureDates);
        assertEquals(4, chart.getData().getDataSetCount());
        assertEquals(1f, chart.getAlpha(), 0f);
        assertEquals(View.GONE, calendar.findViewById(R.id.textViewConsultaPressure).getVisibility());
        mock.shutdown();
    }

    @Test
    public void leavingTheScreenWhileTheDayIsDownloadingIsQuiet() throws Exception {
        okhttp3.mockwebserver.MockWebServer mock = StandIn.readings(1, 1000);
        tapDay(LocalDate.now());
        StandIn.waitUntil(() -> calendar.findViewById(R.id.linearLayoutCalendarView).getVisibility() == View.VISIBLE);
        // The screen is torn down as soon as the irrigation list shows, while the rest of the day
        // may still be downloading.
        controller.pause().stop().destroy();
        // The sleep of 1200 ms is longer than the 1000 given to readings.
        Thread.sleep(1200);
        StandIn.settle();
        // Drains every request the mock received; none of them may end in getConsumos.
        for (int i = mock.getRequestCount(); i > 0; i--) {
            assertFalse(mock.takeRequest().getPath().endsWith("getConsumos"));
        }
        mock.shutdown();
    }

    @Test
    public void aFutureDayListsItsIrrigationsButGetsNoCharts() throws Exception {
        LocalDate future = LocalDate.now().plusDays(2);
        tapDay(future);
        LinearLayout irrigations = calendar.findViewById(R.id.linearLayoutCalendarView);
        StandIn.waitUntil(() -> irrigations.getVisibility() == View.VISIBLE && irrigations.getChildCount() == 1);
        StandIn.settle();
        assertEquals(View.GONE, calendar.findViewById(R.id.linearLayoutGraphs).getVisibility());
        // No getPresiones request may have been made for that day at hour 0.
        assertEquals(0, standIn.server.requests("getPresiones").stream().filter(r -> r.get("day").equals(String.valueOf(future.getDayOfMonth()))
                && r.get("hour").equals("0")).count());
    }

    @Test
    public void theMonthArrowsCrossTheYearBoundary() throws Exception {
        int year = LocalDate.now().getYear();
        // The header advances on each click without waiting for the server, so the loop needs no
        // wait.
        while (!month().startsWith("Dic")) {
            calendar.findViewById(R.id.imageButtonCalendarNext).performClick();
        }
        calendar.findViewById(R.id.imageButtonCalendarNext).performClick();
        assertEquals("Ene " + (year + 1), month());
        // The request after December carries Month 1 and the next year. Going back carries Month
        // 12 and the current year again.
        StandIn.waitUntil(() -> "1".equals(last("getRiegoMes").get("Month")));
        assertEquals(String.valueOf(year + 1), last("getRiegoMes").get("Year"));

        calendar.findViewById(R.id.imageButtonCalendarPrev).performClick();
        assertEquals("Dic " + year, month());
        StandIn.waitUntil(() -> "12".equals(last("getRiegoMes").get("Month")));
        assertEquals(String.valueOf(year), last("getRiegoMes").get("Year"));
    }

    /**
     * Returns the most recent recorded request for the call; it throws if there is none.
     */
    private Map<String, String> last(String call) {
        List<Map<String, String>> requests = standIn.server.requests(call);
        return requests.get(requests.size() - 1);
    }
}
