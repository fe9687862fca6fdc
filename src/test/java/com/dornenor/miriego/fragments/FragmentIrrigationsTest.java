/*
 * Drives the irrigations tab of ShowHydrantActivity, opened for hydrant 101 under Robolectric, and
 * checks two things: what the expandable list and summary show, and which calls with which form
 * fields reach the StandIn rule's server. setUp builds the activity with the hydrantId extra and
 * keeps the root view of the fragment that the pager adapter returns from
 * getFragmentProgramDanube. Every test first waits for the list to get its adapter, because pages
 * arrive asynchronously. Most then scroll to the end so all pages are loaded before they search or
 * count groups. Request checks go through requests(call), which gives each call as a map of its
 * form fields, in order.
 */
package com.dornenor.miriego.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dornenor.miriego.Comunication.Api;
import com.dornenor.miriego.R;
import com.dornenor.miriego.StandIn;
import com.dornenor.miriego.activity.ShowHydrantActivity;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.model.IrrigationChildv2;
import com.dornenor.miriego.model.ItemIrrigationParent;
import com.dornenor.miriego.model.Resumen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentIrrigationsTest {

    /**
     * The tests read this rule's server field to count and inspect the calls the app makes.
     */
    @Rule
    public final StandIn standIn = new StandIn(true);
    private ShowHydrantActivity activity;
    private View riegos;

    @Before
    public void setUp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowHydrantActivity.class).putExtra("hydrantId", 101L);
        activity = Robolectric.buildActivity(ShowHydrantActivity.class, intent).setup().get();
        // Only the root view is kept, and list() looks the list up from it on every call.
        riegos = activity.adapter.getFragmentProgramDanube().getView();
    }

    private ExpandableListView list() {
        return riegos.findViewById(R.id.el_irrigationDanube);
    }

    @Test
    public void theListPagesInAsItScrollsUntilAnEmptyPageStopsIt() throws Exception {
        // Until the first page is bound, getExpandableListAdapter() returns null, and the counts
        // and casts below would fail.
        StandIn.waitUntil(() -> list().getExpandableListAdapter() != null);
        scrollToTheEnd();
        // Collects numPage from every getListadoRiegos call in order. The expected "0" to "3"
        // means each page was asked for exactly once, and none after page 3, even though
        // scrollToTheEnd scrolls six times.
        List<String> pages = standIn.server.requests("getListadoRiegos").stream().map(r -> r.get("numPage")).collect(Collectors.toList());
        assertEquals(List.of("0", "1", "2", "3"), pages);
        // The loop compares each group's date with the next one after parsing them as LocalDate.
        // Compared as dd/MM/yyyy strings, they would order by day of month first.
        assertEquals(9, list().getExpandableListAdapter().getGroupCount());
        // The pages of three days are appended in order: each day once, newest first.
        java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy");
        for (int g = 1; g < 9; g++) {
            assertTrue(java.time.LocalDate.parse(group(g - 1), day).isAfter(java.time.LocalDate.parse(group(g), day)));
        }
    }

    private String group(int position) {
        return ((ItemIrrigationParent) list().getExpandableListAdapter().getGroup(position)).getFechaParse();
    }

    /** Scrolls the list to its last row again and again, as a user would, until no page comes. */
    private void scrollToTheEnd() throws Exception {
        // Each of the six passes selects the last flat row, then settles so any page it triggers
        // is bound before the next pass reads getCount() again.
        for (int i = 0; i < 6; i++) {
            list().setSelection(list().getCount() - 1);
            StandIn.settle();
        }
    }

    @Test
    public void tappingAFinishedIrrigationShowsItsWindowInTheConsultaTab() throws Exception {
        StandIn.waitUntil(() -> list().getExpandableListAdapter() != null);
        scrollToTheEnd();
        // The search below assumes that, after all pages are in, one group's first child is dated
        // two days ago. It matches on that child's fechaStandard.
        java.time.LocalDate day = java.time.LocalDate.now().minusDays(2);
        String fecha = day.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        ExpandableListAdapter adapter = list().getExpandableListAdapter();
        int group = 0;
        while (!fecha.equals(((IrrigationChildv2) adapter.getChild(group, 0)).getFechaStandard())) group++;
        list().expandGroup(group);
        // performItemClick takes a flat position that counts expanded children, so the child's
        // packed position is converted only after its group is expanded.
        int flat = list().getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        // The getPresiones calls already made are counted, so the one the tap causes is found at
        // index asked.
        int asked = standIn.server.requests("getPresiones").size();
        list().performItemClick(adapter.getChildView(group, 0, true, null, list()), flat, 0);

        // The tap must switch the pager to page 1.
        assertEquals(1, activity.pager.getCurrentItem());
        StandIn.waitUntil(() -> standIn.server.requests("getPresiones").size() > asked);
        Map<String, String> window = standIn.server.requests("getPresiones").get(asked);
        // The day, month and year fields are unpadded: for the fifth of a month,
        // String.valueOf(getDayOfMonth()) gives "5", not "05".
        assertEquals("4", window.get("hour"));
        assertEquals(String.valueOf(day.getDayOfMonth()), window.get("day"));
        assertEquals(String.valueOf(day.getMonthValue()), window.get("month"));
        assertEquals(String.valueOf(day.getYear()), window.get("year"));
    }

    @Test
    public void theSummaryShowsTheServedFigures() throws Exception {
        TextView area = riegos.findViewById(R.id.txt_area);
        // The expected figures are fetched through the app's own Api client with the stored token,
        // so they come from the server rather than from literals.
        StandIn.waitUntil(() -> area.length() > 0);
        Resumen served = Api.RaizApi.Normal.post(activity).getResumenConsumosHidrante(MyPreferences.getToken(activity), 101).execute().body();
        assertEquals(served.getSuperficieTotal() + " ha", area.getText().toString());
        // Only the prefix, the number followed by " m", is asserted; whatever follows it is not
        // checked.
        assertTrue(((TextView) riegos.findViewById(R.id.txt_acum)).getText().toString().startsWith(served.getConsumoTotal() + " m"));
        assertEquals(served.getAguaConsumida() + " %", ((TextView) riegos.findViewById(R.id.txt_percent)).getText().toString());
    }

    /** Opens the editor of the last loaded irrigation that may be reduced, sets two hours and confirms. */
    private IrrigationChildv2 reduceToTwoHours() {
        ExpandableListAdapter adapter = list().getExpandableListAdapter();
        // Scans every loaded child and keeps the last one with getReductionAllowed() == 1. If
        // there is none, group and child stay -1.
        int group = -1, child = -1;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((IrrigationChildv2) adapter.getChild(g, c)).getReductionAllowed() == 1) {
                    group = g;
                    child = c;
                }
            }
        }
        // A row view is inflated here for that child rather than taken from the screen, and its
        // edit icon must be visible before it is clicked.
        View row = adapter.getChildView(group, child, false, null, list());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageViewEdit).getVisibility());
        row.findViewById(R.id.imageViewEdit).performClick();
        ((SeekBar) row.findViewById(R.id.seekBarIrrigationEdit)).setProgress(2);
        row.findViewById(R.id.lLayoutSave).performClick();
        // Confirms the dialog that the save button opens.
        StandIn.press(DialogInterface.BUTTON_POSITIVE);
        // The model at the same position is read after confirming, so callers can compare its id
        // with what was sent.
        return (IrrigationChildv2) adapter.getChild(group, child);
    }

    @Test
    public void reducingAnIrrigationSendsItsIdAndTheHoursAndReloadsTheList() throws Exception {
        StandIn.waitUntil(() -> list().getExpandableListAdapter() != null);
        scrollToTheEnd();
        // The listing calls made so far are counted, so the reload after the reduction is the one
        // at index listings.
        int listings = standIn.server.requests("getListadoRiegos").size();
        IrrigationChildv2 reduced = reduceToTwoHours();

        StandIn.waitUntil(() -> standIn.server.requests("reducirConcesion").size() == 1);
        Map<String, String> sent = standIn.server.requests("reducirConcesion").get(0);
        assertEquals(String.valueOf(reduced.getId()), sent.get("idConcesion"));
        assertEquals("2", sent.get("duracion"));
        StandIn.waitUntil(() -> standIn.server.requests("getListadoRiegos").size() > listings);
        // The reload starts paging over from page 0.
        assertEquals("0", standIn.server.requests("getListadoRiegos").get(listings).get("numPage"));
    }

    @Test
    public void theListAndCalendarReloadOnlyOnceTheServerHasAppliedTheReduction() throws Exception {
        StandIn.waitUntil(() -> list().getExpandableListAdapter() != null);
        scrollToTheEnd();
        // This server replaces the app's base URL through the miriego.baseUrl property. It holds
        // back the headers of the reducirConcesion answer for one second and answers every other
        // call with an empty array.
        MockWebServer mock = new MockWebServer();
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().endsWith("reducirConcesion")
                        ? new MockResponse().setBody("{\"resultado\":1}").setHeadersDelay(1, TimeUnit.SECONDS)
                        : new MockResponse().setBody("[]");
            }
        });
        mock.start();
        System.setProperty("miriego.baseUrl", mock.url("/api/").toString());
        reduceToTwoHours();
        StandIn.settle();
        // A count of 1 right after settling means no reload was sent while the reduction's answer
        // was still held back.
        assertEquals(1, mock.getRequestCount());

        // Once resultado 1 arrives, exactly two more requests follow. Their order between them is
        // not asserted, hence the contains checks.
        StandIn.waitUntil(() -> mock.getRequestCount() == 3);
        assertTrue(mock.takeRequest().getPath().endsWith("reducirConcesion"));
        List<String> reloads = List.of(mock.takeRequest().getPath(), mock.takeRequest().getPath());
        assertTrue(reloads.contains("/api/getListadoRiegos") && reloads.contains("/api/getRiegoMes"));
        mock.shutdown();
    }

    @Test
    public void theFirstPageSelectsTheNearestComingDayAndLaterPagesKeepTheScrollPosition() throws Exception {
        StandIn.waitUntil(() -> list().getExpandableListAdapter() != null);
        // The group selected after the first page must be the day two days ahead.
        String nearest = java.time.LocalDate.now().plusDays(2).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals(nearest, group(list().getSelectedItemPosition()));

        // shown and last are taken before scrolling. Once the next page adds groups, the selection
        // must still be at last.
        int shown = list().getExpandableListAdapter().getGroupCount(), last = list().getCount() - 1;
        list().setSelection(last);
        StandIn.waitUntil(() -> list().getExpandableListAdapter().getGroupCount() > shown);
        assertEquals(last, list().getSelectedItemPosition());
    }
}
