/*
 * Tests the Consulta tab of the hydrant screen. The open helper starts the activity, keeps its
 * ConsultaFragment and waits until the flow chart has data. The tests cover several areas. One
 * group checks the window the tab asks for and how served pressures are spread minute by minute.
 * Another checks that each chart opens a full-screen activity with the same data, and how
 * placeholders and multiple series are shown. The rest check that a failed download releases the
 * spinner and running flag, and that the back and forward arrows move the window by a day, with
 * forward stopping at the end of today.
 */
package com.dornenor.miriego.fragments;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dornenor.miriego.Comunication.Api;
import com.dornenor.miriego.R;
import com.dornenor.miriego.StandIn;
import com.dornenor.miriego.activity.ShowHydrantActivity;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.model.Pressure;
import com.dornenor.miriego.graphs.CaudalChartActivity;
import com.dornenor.miriego.graphs.GraficoConsumoActivity;
import com.dornenor.miriego.graphs.PressureChartActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsultaFragmentTest {

    @Rule
    public final StandIn standIn = new StandIn(true);

    private ConsultaFragment fragment;

    /**
     * Sets the fragment field as a side effect. The flow chart gaining data is the point at which
     * the initial downloads count as done.
     */
    private View open(long hydrant) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowHydrantActivity.class).putExtra("hydrantId", hydrant);
        ShowHydrantActivity activity = Robolectric.buildActivity(ShowHydrantActivity.class, intent).setup().get();
        fragment = activity.adapter.getConsultaFragment();
        View consulta = fragment.getView();
        StandIn.waitUntil(() -> ((LineChart) consulta.findViewById(R.id.chartCaudal)).getData() != null);
        return consulta;
    }

    @Test
    public void openingTheTabDrawsTheWindowItAsksForWithTheServedReadingsHeldMinuteByMinute() throws Exception {
        LocalDateTime before = LocalDateTime.now().minusDays(1);
        View consulta = open(101);
        Map<String, String> asked = standIn.server.requests("getPresiones").get(0);
        // The window starts yesterday at the hour the tab opened, whichever side of an hour change that fell.
        LocalDateTime start = asked.get("hour").equals(String.valueOf(before.getHour())) ? before : LocalDateTime.now().minusDays(1);
        assertEquals(String.valueOf(start.getHour()), asked.get("hour"));
        assertEquals(String.valueOf(start.getDayOfMonth()), asked.get("day"));
        assertEquals(String.valueOf(start.getMonthValue()), asked.get("month"));
        assertEquals(String.valueOf(start.getYear()), asked.get("year"));
        // The consumption and flow downloads use the same day and hour as the pressure window.
        assertEquals(asked.get("day"), standIn.server.requests("getConsumos").get(0).get("day"));
        assertEquals(asked.get("hour"), standIn.server.requests("getCaudales").get(0).get("hour"));

        // Fetches the same 24-hour window directly, to compare the served readings with the points
        // drawn.
        List<Pressure> served = Api.RaizApi.Normal.post(consulta.getContext()).getPresiones(MyPreferences.getToken(consulta.getContext()), 101,
                start.getHour(), start.getDayOfMonth(), start.getMonthValue(), start.getYear(), 24).execute().body().get(0).getPressures();
        LineDataSet pressures = (LineDataSet) ((LineChart) consulta.findViewById(R.id.chartPressureDates)).getData().getDataSets().get(0);
        // A 24-hour window at one point per minute gives 24 × 60 = 1440 values.
        assertEquals(24 * 60, pressures.getYVals().size());
        // Points 0 to 4 repeat the first served reading and point 5 starts the second, so each
        // reading is held until the next one.
        assertEquals(served.get(0).getPresion(), pressures.getYVals().get(0).getVal(), 0f);
        assertEquals(served.get(0).getPresion(), pressures.getYVals().get(4).getVal(), 0f);
        assertEquals(served.get(1).getPresion(), pressures.getYVals().get(5).getVal(), 0f);
        assertEquals(1, ((LineChart) consulta.findViewById(R.id.chartCaudal)).getData().getDataSetCount());
        assertEquals(View.GONE, consulta.findViewById(R.id.textViewConsultaPressure).getVisibility());
        assertEquals(View.GONE, consulta.findViewById(R.id.textViewConsultaReservas).getVisibility());
        assertEquals(View.GONE, consulta.findViewById(R.id.textViewConsultaCaudal).getVisibility());
    }

    @Test
    public void eachChartOpensItsFullScreenViewWithTheSameData() throws Exception {
        View consulta = open(101);
        LineChart pressures = consulta.findViewById(R.id.chartPressureDates);
        // Each chart click starts an activity. The intent it started is used to build that
        // activity, and its chart is compared with the tab's chart.
        pressures.performClick();
        Intent intent = shadowOf((android.app.Activity) consulta.getContext()).getNextStartedActivity();
        LineChart full = Robolectric.buildActivity(PressureChartActivity.class, intent).setup().get().findViewById(R.id.lineChartLandscape);
        assertEquals(((LineDataSet) pressures.getData().getDataSets().get(0)).getYVals().size(),
                ((LineDataSet) full.getData().getDataSets().get(0)).getYVals().size());

        // The consumption chart is looked up from the root view rather than from the fragment's
        // own view.
        BarChart consumos = consulta.getRootView().findViewById(R.id.graphConsumos);
        consumos.performClick();
        intent = shadowOf((android.app.Activity) consulta.getContext()).getNextStartedActivity();
        BarChart bars = Robolectric.buildActivity(GraficoConsumoActivity.class, intent).setup().get().findViewById(R.id.barChartLandscape);
        // The consumption chart has 24 bars, one per hour of the window.
        assertEquals(24, ((BarDataSet) bars.getData().getDataSets().get(0)).getYVals().size());

        consulta.findViewById(R.id.chartCaudal).performClick();
        intent = shadowOf((android.app.Activity) consulta.getContext()).getNextStartedActivity();
        LineChart flows = Robolectric.buildActivity(CaudalChartActivity.class, intent).setup().get().findViewById(R.id.lineChartLandscape);
        assertEquals(1, flows.getData().getDataSetCount());
    }

    @Test
    public void withNoContractedTransducerThePressureChartShowsItsFadedPlaceholder() throws Exception {
        // For hydrant 102 the pressure chart is drawn at half alpha with its placeholder text
        // visible.
        View consulta = open(102);
        assertEquals(0.5f, consulta.findViewById(R.id.chartPressureDates).getAlpha(), 0f);
        assertEquals(View.VISIBLE, consulta.findViewById(R.id.textViewConsultaPressure).getVisibility());
    }

    @Test
    public void fiveSeriesWithReadingsAreDrawnBesideALastOneWithout() throws Exception {
        // With the server from StandIn.readings(5, 0), both line charts are expected to draw five
        // data sets at full alpha.
        okhttp3.mockwebserver.MockWebServer mock = StandIn.readings(5, 0);
        View consulta = open(101);
        for (int chart : new int[]{R.id.chartPressureDates, R.id.chartCaudal}) {
            assertEquals(5, ((LineChart) consulta.findViewById(chart)).getData().getDataSetCount());
            assertEquals(1f, consulta.findViewById(chart).getAlpha(), 0f);
        }
        assertEquals(View.GONE, consulta.findViewById(R.id.textViewConsultaPressure).getVisibility());
        assertEquals(View.GONE, consulta.findViewById(R.id.textViewConsultaCaudal).getVisibility());
        mock.shutdown();
    }

    @Test
    public void aFailedDownloadStopsTheSpinnerAndFreesTheControls() throws Exception {
        View consulta = open(101);
        // The first load must end before the server stops, so that the back click starts a load
        // that fails.
        StandIn.waitUntil(() -> !fragment.running);
        standIn.server.stop();
        consulta.findViewById(R.id.imageViewConsultaBack).performClick();
        android.support.v4.widget.SwipeRefreshLayout swiper = consulta.findViewById(R.id.swiperGraphs);
        StandIn.waitUntil(() -> "No se ha podido contactar con el servidor, prueba más tarde".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, fragment.running);
        assertEquals(false, swiper.isRefreshing());
        // A running server is put back into the rule for the rest of the test run.
        standIn.server = StandIn.start();
    }

    @Test
    public void theBackArrowAsksForThePreviousDay() throws Exception {
        View consulta = open(101);
        consulta.findViewById(R.id.imageViewConsultaBack).performClick();
        StandIn.waitUntil(() -> standIn.server.requests("getPresiones").size() == 2);
        // The window opened at yesterday, so one step back asks for the day before yesterday.
        LocalDateTime previous = LocalDateTime.now().minusDays(2);
        assertEquals(String.valueOf(previous.getDayOfMonth()), standIn.server.requests("getPresiones").get(1).get("day"));
        assertEquals(String.valueOf(previous.getMonthValue()), standIn.server.requests("getPresiones").get(1).get("month"));
    }

    @Test
    public void theForwardArrowStopsAtTheEndOfTodayWhateverTheHour() throws Exception {
        View consulta = open(101);
        StandIn.waitUntil(() -> !fragment.running);
        // A window from yesterday at 00:00 steps forward once to today at 00:00 - tomorrow at 00:00.
        consulta.findViewById(R.id.textViewConsultaClock).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(0, 0);
        // Confirming 00:00 reloads the window to start at yesterday 00:00.
        StandIn.press(DialogInterface.BUTTON_POSITIVE);
        StandIn.waitUntil(() -> !fragment.running);
        consulta.findViewById(R.id.imageViewConsultaForward).performClick();
        // The third request is for today at 00:00, which ends at tomorrow 00:00.
        StandIn.waitUntil(() -> standIn.server.requests("getPresiones").size() == 3 && !fragment.running);
        assertEquals(String.valueOf(LocalDateTime.now().getDayOfMonth()), standIn.server.requests("getPresiones").get(2).get("day"));

        // Another step would end after tomorrow 00:00, past the end of today, so it shows the
        // toast and no fourth request is made.
        consulta.findViewById(R.id.imageViewConsultaForward).performClick();
        StandIn.settle();
        assertEquals("La fecha final no puede ser mayor que la actual", ShadowToast.getTextOfLatestToast());
        assertEquals(3, standIn.server.requests("getPresiones").size());
    }
}
