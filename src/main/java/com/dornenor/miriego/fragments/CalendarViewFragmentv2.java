/*
 * Shows one hydrant's calendar for a month and, for a tapped day, that day's irrigations with a
 * pressure line chart and a consumption bar chart. Fragment arguments set the month, year and
 * hydrant. Each month download builds a new CalendarViewAdapterv2 that receives this fragment, and
 * the adapter's cells call downloadDay. For today or an earlier day, downloadDay chains four
 * steps: irrigations, pressures, reservas, then loadChartPressures, which ends in cargarConsumos.
 * Month is 0-based as in Calendar.MONTH, and every download receives Month + 1.
 */
package com.dornenor.miriego.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dornenor.miriego.Downloads.DownloadCalendarEventsAsync;
import com.dornenor.miriego.Downloads.DownloadPressuresAsync;
import com.dornenor.miriego.Downloads.DownloadReservasEntreFechasAsync;
import com.dornenor.miriego.Downloads.DownloadRiegosHidranteAsincrona;
import com.dornenor.miriego.R;
import com.dornenor.miriego.activity.ShowHydrantActivity;
import com.dornenor.miriego.adapters.CalendarViewAdapterv2;
import com.dornenor.miriego.app.EndPoints;
import com.dornenor.miriego.graphs.GraficoConsumoActivity;
import com.dornenor.miriego.model.IrrigationChildv2;
import com.dornenor.miriego.model.Reserva;
import com.dornenor.miriego.model.Transductor;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

/**
 * Month and Year hold the month on screen; the arrows, the swipe refresh and every download
 * callback read or change them, and all of it runs through the fields below.
 */
public class CalendarViewFragmentv2 extends Fragment {

    /*
    atributos
     */
    private ImageButton imgBack;
    private ImageButton imgNext;

    /**
     * Indexed by Month, so only 0 to 11 is valid; months[12] would throw
     * ArrayIndexOutOfBoundsException.
     */
    private final String[] months = {"Ene", "Feb", "Mar", "Abr", "May", "Jun", "Jul", "Ago", "Sep", "Oct", "Nov", "Dic"};
    /**
     * Same 0-based range as Calendar.MONTH; it comes from the arguments and is then moved by the
     * arrows through Calendar.
     */
    private int Month;
    private int Year;

    private LinearLayout linLayGraphs;
    private LineChart graphPres;
    private BarChart graphConsum;
    private TextView mMonth;
    private GridView calendarView;
    private CalendarViewAdapterv2 adapter;
    private static final String tag = "SimpleCalendarViewActivity";
    private LinearLayout mLinearLayout;

    private TextView txtPresAvrg;
    private TextView txtPresMax;
    private TextView txtCaudalMax;
    private TextView txtCaudalAvrg;
    private TextView txtConsumption;
    private TextView txtNoPressure;
    private TextView txtNoConsum;
    private ProgressBar pBar;
    private Calendar aux;

    /**
     * Replaced by each pressure download and read by loadChartPressures, one line series per
     * contracted transductor with readings.
     */
    private ArrayList<Transductor> mTransductors;
    /**
     * Points of the series being built; setXvalsPressure resets it, and loadChartPressures gives
     * it a new list per transductor.
     */
    private ArrayList<Entry> valsComp1;
    /**
     * The 1440 "HH:mm" x labels of the pressure chart; label index equals minute of the day.
     */
    private ArrayList<String> xVals;
    private SwipeRefreshLayout mSwiper;
    /**
     * Day list from the month download, handed straight to the adapter.
     */
    private ArrayList<Integer> events;
    private ArrayList<IrrigationChildv2> riegos;
    /**
     * Set by the reservas download just before loadChartPressures runs; cargarConsumos draws it
     * and passes it to GraficoConsumoActivity.
     */
    private ArrayList<Reserva> reservas;
    /**
     * Day of month last passed to downloadDay; setXvalsPressure builds its minute axis for this
     * day.
     */
    private int Day;

    /**
     * Series colours, chosen by the transductor's position in mTransductors.
     */
    private String[] colors = {"#2196f3", "#ff9800", "#004d40"};

    /**
     * One "dd/MM/yyyy HH:mm" string per minute of Day; pressure readings are matched to these by
     * exact string equality, so their getFecha must use the same format.
     */
    private ArrayList<String> horas = new ArrayList<>();
    /**
     * Same pattern as the horas strings, so parsing each one gives the Date that
     * loadChartPressures compares with now.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    private long hydrantId;
    private ProgressBar loadingProgressBar;

    private NestedScrollView scrollViewCalendarFragment;
    /**
     * Not read here; passed unchanged to every adapter built.
     */
    private int ItemId;
    private View vista;
    private int downloadStatus = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because loadChartPressures and cargarConsumos look up the chart views
        // from it later.
        vista = inflater.inflate(R.layout.fragment_calendar_view, container, false);

        initVariables();
        findViews(vista);
        // Must run before pintarDatosIniciales and the download below, which read Month, Year and
        // hydrantId.
        getIntents();

        crearListeners();

        pintarDatosIniciales();

        // Month + 1 turns the 0-based field into 1 to 12, so January is sent as 1.
        DownloadCalendarEventsAsync mEventsAsyncTask = new DownloadCalendarEventsAsync(getContext(), hydrantId, Month + 1, Year);
        mEventsAsyncTask.setOnAccionesCalendarEventsAsyncEnd(calendarEvents -> {
            events = calendarEvents;
            // A new adapter is built for each reply, not updated. The host must be a
            // ShowHydrantActivity, or the cast throws ClassCastException.
            adapter = new CalendarViewAdapterv2(getActivity(), R.id.calendar_day_gridcell, Month, Year, events, (ShowHydrantActivity) getActivity(), ItemId, this);
            adapter.notifyDataSetChanged();
            calendarView.setAdapter(adapter);

        });
        mEventsAsyncTask.ejecutar();

        return vista;
    }

    /*
     * Inicializo variables
     */
    private void initVariables() {
        // riegos must exist before the first downloadDay reply, which clears and refills it in
        // place.
        events = new ArrayList<>();
        riegos = new ArrayList<>();
        aux = Calendar.getInstance();
        aux.set(Calendar.MONTH, Month - 1);
        aux.set(Calendar.YEAR, Year);
        aux.set(Calendar.DAY_OF_MONTH, 5);
    }

    /**
     * Ocultamos el progress Bar y el contenedor de graficas
     * Obtengo a través del Array mes la cadena para mostrar por pantalla el mes actual
     * Ponemos texto al textView del tipo de consumo
     */

    private void pintarDatosIniciales() {
        // Both stay hidden until a day is tapped and its downloads finish.
        loadingProgressBar.setVisibility(View.GONE);
        linLayGraphs.setVisibility(View.GONE);

        // Month 2 shows "Mar" followed by the year.
        mMonth.setText(months[Month] + " " + Year);
        // Html.fromHtml renders the superscript 3 of the cubic metre unit.
        txtConsumption.setText(Html.fromHtml("Consumo (m<sup><small>3</small></sup>)"));
    }

    private void crearListeners() {
        // The back arrow moves one month earlier and the next arrow one month later; both go
        // through downloadEvents.
        imgBack.setOnClickListener(e -> downloadEvents(true));

        imgNext.setOnClickListener(e -> downloadEvents(false));

        // Pull to refresh downloads the same month again.
        mSwiper.setOnRefreshListener(this::reloadCalendar);
    }

    private void getIntents() {
        // Without arguments every field keeps its default of 0, so the screen opens on "Ene" for
        // hydrant 0.
        if (getArguments() != null) {
            Month = getArguments().getInt("Month");
            Year = getArguments().getInt("Year");
            hydrantId = getArguments().getLong("hydrantId");
            ItemId = getArguments().getInt("ItemId");
        }
    }

    private void findViews(View v) {
        mMonth = v.findViewById(R.id.textViewMonth);
        calendarView = v.findViewById(R.id.calendar);
        mLinearLayout = v.findViewById(R.id.linearLayoutCalendarView);
        imgBack = v.findViewById(R.id.imageButtonCalendarPrev);
        imgNext = v.findViewById(R.id.imageButtonCalendarNext);
        linLayGraphs = v.findViewById(R.id.linearLayoutGraphs);
        txtPresMax = v.findViewById(R.id.textViewPressureMaximumMeasure);
        txtPresAvrg = v.findViewById(R.id.textViewPressureAvrgMeasure);
        pBar = v.findViewById(R.id.progressBarCalendar);
        loadingProgressBar = v.findViewById(R.id.loadingProgressBar);
        txtCaudalAvrg = v.findViewById(R.id.textViewConsumptionAvrgMeasure);
        txtCaudalMax = v.findViewById(R.id.textViewConsumptionMaximumMeasure);

        txtConsumption = v.findViewById(R.id.textViewConsumption);
        scrollViewCalendarFragment = v.findViewById(R.id.scrollViewCalendarFragment);
        mSwiper = v.findViewById(R.id.swiperCalendar);
    }

    /*
     * descargar los eventos para el mes actual
     */
    public void reloadCalendar() {
        // The swipe spinner is stopped only inside the download callback.
        mSwiper.setRefreshing(true);
        // Charts belong to a tapped day, so they are hidden while the month reloads.
        linLayGraphs.setVisibility(View.GONE);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, Month);
        cal.set(Calendar.YEAR, Year);
        // The Calendar round trip leaves in-range Month and Year unchanged before they are written
        // back.
        cal.set(Calendar.DAY_OF_MONTH, 5);

        Month = cal.get(Calendar.MONTH);
        Year = cal.get(Calendar.YEAR);


        mMonth.setText(months[Month] + " " + Year);

        DownloadCalendarEventsAsync mEventsAsyncTask = new DownloadCalendarEventsAsync(getContext(), hydrantId, Month + 1, Year);
        mEventsAsyncTask.setOnAccionesCalendarEventsAsyncEnd(calendarEvents -> {
            events = calendarEvents;
            adapter = new CalendarViewAdapterv2(getActivity(), R.id.calendar_day_gridcell, Month, Year, events, (ShowHydrantActivity) getActivity(), ItemId, this);
            adapter.notifyDataSetChanged();
            calendarView.setAdapter(adapter);

            mSwiper.setRefreshing(false);
        });
        mEventsAsyncTask.ejecutar();
    }

    /*
     * descargar los eventos para el mes siguiente o anterior
     */
    private void downloadEvents(boolean anterior) {
        // The shown charts belong to a day of the month being left, so they are hidden at once.
        linLayGraphs.setVisibility(View.GONE);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, Month);
        cal.set(Calendar.YEAR, Year);
        // Day 5 exists in every month. Without it, starting on the 31st and moving into a 30-day
        // month would spill into the month after.
        cal.set(Calendar.DAY_OF_MONTH, 5);

        // Calendar carries the year: Month 0 with anterior true gives Month 11 of Year - 1, and
        // Month 11 with anterior false gives Month 0 of Year + 1.
        cal.add(Calendar.MONTH, anterior ? -1 : 1);
        Month = cal.get(Calendar.MONTH);
        Year = cal.get(Calendar.YEAR);

        mMonth.setText(months[Month] + " " + Year);

        DownloadCalendarEventsAsync mEventsAsyncTask = new DownloadCalendarEventsAsync(getContext(), hydrantId, Month + 1, Year);
        // Captures the month this request is for. After two quick taps on next, the first reply
        // finds Month moved past its mesPedido and returns.
        final int mesPedido = Month, annoPedido = Year;
        mEventsAsyncTask.setOnAccionesCalendarEventsAsyncEnd(calendarEvents -> {
            // The reply of a month the arrows have since left is dropped.
            if (mesPedido != Month || annoPedido != Year) return;
            events = calendarEvents;
            adapter = new CalendarViewAdapterv2(getActivity(), R.id.calendar_day_gridcell, Month, Year, events, (ShowHydrantActivity) getActivity(), ItemId, this);
            adapter.notifyDataSetChanged();
            calendarView.setAdapter(adapter);
        });
        mEventsAsyncTask.ejecutar();
    }

    /*
     * descargar los riegos y las graficas para la fecha pulsada
     */
    public void downloadDay(int date) {
        // Both areas are hidden while the day loads; the irrigation list reappears in the callback
        // and the charts only at the end of the chain.
        linLayGraphs.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.GONE);
        // Stored before any download so setXvalsPressure builds the axis for this day.
        Day = date;
        // A date of 0, or a detached fragment, takes the else branch, which empties the list and
        // downloads nothing.
        if (date != 0 && getContext() != null) {
            loadingProgressBar.setVisibility(View.VISIBLE);
            final DownloadRiegosHidranteAsincrona mAsyncTask = new DownloadRiegosHidranteAsincrona(getContext(), date, hydrantId, Month + 1, Year);
            mAsyncTask.setOnDescargaRiegosHidranteAsincronaEnd(riegosA -> {
                // The reply can arrive after the fragment is detached; inflating views and reading
                // resources need a context, so nothing is drawn then.
                if (getContext() != null) {

                    riegos.clear();
                    riegos.addAll(riegosA);

                    // Rows from an earlier tap are removed before the new ones are added.
                    mLinearLayout.removeAllViews();
                    int indexPosition = 0;
                    // Reversed before display, so the last irrigation received is drawn first.
                    Collections.reverse(this.riegos);

                    while (indexPosition < riegos.size()) {

                        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_irrigation_child, null, false);

                        ImageView imgTickEstado = item.findViewById(R.id.imageViewTickEstado);
                        ImageView imgType = item.findViewById(R.id.imageViewItemStatus);
                        TextView txtDate = item.findViewById(R.id.textViewRiegoDate);
                        TextView txtWater = item.findViewById(R.id.textViewUdr);
                        TextView txtTime = item.findViewById(R.id.txtDuracionRiegoHidrante);
                        TextView txtHeight = item.findViewById(R.id.txtInputRiegoHidrante);
                        TextView txtConsumption = item.findViewById(R.id.txtConsumoRiegoHidrante);
                        LinearLayout linearLayout = item.findViewById(R.id.ll_contenedorIrrigationChild);
                        ImageView imgCaudal = item.findViewById(R.id.imageViewCaudal);
                        ImageView imgInput = item.findViewById(R.id.imageViewInput);

                        IrrigationChildv2 riego = riegos.get(indexPosition);

                        // Type picks the row colour: 0 gives the yellow row, which has no tick and
                        // shows consumption only when it is non-zero. Types 1 and 2 give green and
                        // blue rows with consumption hidden and a tick chosen by getComStatus. Any
                        // other type keeps the views as inflated.
                        switch (riego.getType()) {
                            case 0:
                                linearLayout.setBackgroundColor(getResources().getColor(R.color.colorLightYellow));
                                imgType.setBackgroundResource(R.drawable.circle_yellow);

                                imgTickEstado.setVisibility(View.GONE);
                                if (riego.getConsumption() != 0) {
                                    imgCaudal.setVisibility(View.VISIBLE);
                                    txtConsumption.setVisibility(View.VISIBLE);
                                } else {
                                    imgCaudal.setVisibility(View.GONE);
                                    txtConsumption.setVisibility(View.GONE);
                                }
                                break;
                            case 1:
                                linearLayout.setBackgroundColor(getResources().getColor(R.color.colorLightGreen));
                                imgType.setBackgroundResource(R.drawable.circle_green);

                                imgCaudal.setVisibility(View.GONE);
                                txtConsumption.setVisibility(View.GONE);

                                // Status 0 gives a single tick, 1 a double tick and 2 a third
                                // icon. Statuses 4 and 6 hide the tick, and any other status shows
                                // the view with the image the layout gives it.
                                switch (riego.getComStatus()) {
                                    case 0:
                                        imgTickEstado.setVisibility(View.VISIBLE);
                                        imgTickEstado.setImageResource(R.drawable.ic_tick);
                                        break;
                                    case 1:
                                        imgTickEstado.setVisibility(View.VISIBLE);
                                        imgTickEstado.setImageResource(R.drawable.ic_double_tick);
                                        break;
                                    case 2:
                                        imgTickEstado.setVisibility(View.VISIBLE);
                                        imgTickEstado.setImageResource(R.drawable.ic_double_tick_blue);
                                        break;
                                    case 4:
                                    case 6:
                                        imgTickEstado.setVisibility(View.GONE);
                                        break;
                                    default:
                                        imgTickEstado.setVisibility(View.VISIBLE);
                                        break;
                                }
                                break;
                            case 2:
                                linearLayout.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                                imgType.setBackgroundResource(R.drawable.circle_blue);
                                imgCaudal.setVisibility(View.GONE);
                                txtConsumption.setVisibility(View.GONE);
                                // Same status mapping as type 1, except that status 2 uses a
                                // different icon.
                                switch (riego.getComStatus()) {
                                    case 0:
                                        imgTickEstado.setVisibility(View.VISIBLE);
                                        imgTickEstado.setImageResource(R.drawable.ic_tick);
                                        break;
                                    case 1:
                                        imgTickEstado.setVisibility(View.VISIBLE);
                                        imgTickEstado.setImageResource(R.drawable.ic_double_tick);
                                        break;
                                    case 2:
                                        imgTickEstado.setVisibility(View.VISIBLE);
                                        imgTickEstado.setImageResource(R.drawable.ic_double_tick_rec);
                                        break;
                                    case 4:
                                    case 6:
                                        imgTickEstado.setVisibility(View.GONE);

                                        break;
                                    default:
                                        imgTickEstado.setVisibility(View.VISIBLE);
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        // The texts are filled for every type, including views hidden above.
                        txtWater.setText("UdR " + riego.getUdr());
                        txtDate.setText(riego.getFechaStandard() + " " + riego.getInitHour());
                        txtTime.setText(riego.getDuration() + " h");
                        txtConsumption.setText(Html.fromHtml(riego.getConsumption() + " m<sup><small>3</small></sup>"));
                        txtHeight.setText(riego.getInput() + " mm");

                        // Runs after the switch, so when isHerrin() is true it hides consumption
                        // and input for every type, whatever the switch set.
                        if (EndPoints.isHerrin()) {
                            imgCaudal.setVisibility(View.GONE);
                            txtConsumption.setVisibility(View.GONE);
                            imgInput.setVisibility(View.GONE);
                            txtHeight.setVisibility(View.GONE);
                        }

                        indexPosition++;
                        mLinearLayout.addView(item);
                    }

                    // Both calendars are cut to midnight, so only the day decides the comparison.
                    Calendar mActual = Calendar.getInstance();
                    mActual.set(Calendar.HOUR_OF_DAY, 0);
                    mActual.set(Calendar.MINUTE, 0);
                    mActual.set(Calendar.SECOND, 0);
                    mActual.set(Calendar.MILLISECOND, 0);

                    Calendar auxSelectedDay = Calendar.getInstance();
                    auxSelectedDay.set(Calendar.DAY_OF_MONTH, date);
                    auxSelectedDay.set(Calendar.YEAR, Year);
                    // Month is 0-based, matching Calendar.MONTH directly here.
                    auxSelectedDay.set(Calendar.MONTH, Month);
                    auxSelectedDay.set(Calendar.HOUR_OF_DAY, 0);
                    auxSelectedDay.set(Calendar.MINUTE, 0);
                    auxSelectedDay.set(Calendar.SECOND, 0);
                    auxSelectedDay.set(Calendar.MILLISECOND, 0);

                    mLinearLayout.setVisibility(View.VISIBLE);

                    // True only for a day after today: the list shows, but no pressure or
                    // consumption is fetched for the future. Today and earlier days take the else
                    // branch.
                    if (!auxSelectedDay.before(mActual) && !auxSelectedDay.equals(mActual)) {
                        loadingProgressBar.setVisibility(View.GONE);
                        linLayGraphs.setVisibility(View.GONE);
                    } else {

                        // The downloads are chained: pressures, then reservas, then
                        // loadChartPressures, which calls cargarConsumos. A null result at either
                        // step shows a toast, hides the spinner and stops the chain; a fragment
                        // detached in the meantime stops it too.
                        final DownloadPressuresAsync mPressureAsyncTask = new DownloadPressuresAsync(getContext(), hydrantId, 0, date, Month + 1, Year, 24);
                        mPressureAsyncTask.setOnDownloadPressuresEnd(transductors -> {
                            if (getActivity() == null) return;
                            // A new list is made for each reply, so readings from an earlier day
                            // never mix in.
                            mTransductors = new ArrayList<>();
                            if (transductors != null) {
                                mTransductors.addAll(transductors);

                                // Takes the same hydrant, day, month and year arguments as the
                                // pressure download.
                                final DownloadReservasEntreFechasAsync reservasEntreFechas = new DownloadReservasEntreFechasAsync(getContext(), hydrantId, 0, date, Month + 1, Year, 24);
                                reservasEntreFechas.setOnDescargaEntreFechasAsyncEnd(reservas -> {
                                    if (getActivity() == null) return;
                                    if (reservas == null) {
                                        loadingProgressBar.setVisibility(View.GONE);
                                        Toast.makeText(getActivity().getApplicationContext(), "No se ha podido contactar con el servidor, prueba más tarde", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Stored before loadChartPressures because cargarConsumos,
                                        // at the end of that call, reads this field.
                                        this.reservas = reservas;
                                        loadChartPressures();
                                    }
                                });
                                reservasEntreFechas.ejecutar();
                            } else {
                                loadingProgressBar.setVisibility(View.GONE);
                                Toast.makeText(getActivity().getApplicationContext(), "Ha habido un error al consultar los datos, compruebe su conexión", Toast.LENGTH_SHORT).show();
                            }
                        });
                        mPressureAsyncTask.ejecutar();
                    }
                }

            });
            mAsyncTask.ejecutar();
        } else {
            linLayGraphs.setVisibility(View.GONE);
            mLinearLayout.removeAllViews();
        }
    }

    /*
     * Cargar el chart de pressures
     */
    public void loadChartPressures() {
        // Looked up from vista on each call; the chart is redrawn in place for every tapped day.
        graphPres = vista.findViewById(R.id.chartPressureDates);
        graphPres.invalidate();
        txtNoPressure = vista.findViewById(R.id.textViewConsultaPressure);

        Transductor mTransductor;

        // Must run first: it fills horas and xVals for Day and resets valsComp1, which the walk
        // below relies on.
        setXvalsPressure();

        for (int i = 0; i < xVals.size(); i++) {
            Log.e("XVALS", xVals.get(i));
        }
        Log.e("XVALS", String.valueOf(xVals.size()));

        // Only minutes before this moment get points, so today's chart stops at the current time
        // while a past day can fill all 1440 minutes.
        Date dActual = Calendar.getInstance().getTime();
        Date dElemento = null;

        // Los indicadores quedan con el estado del último transductor recorrido; hayAlgunTrafo se
        // fija de nuevo tras el recorrido según las series dibujadas
        boolean hayAlgunTrafo = true, hayAlgunTrafoContratado = false;

        ArrayList<ILineDataSet> listaDataset = new ArrayList<>();

        // With a null or empty list the flags keep their starting values, so the chart ends dimmed
        // with "Servicio Premium".
        if (mTransductors != null && !mTransductors.isEmpty()) {
            for (int i = 0; i < mTransductors.size(); i++) {
                if (mTransductors.get(i) != null) {
                    if (mTransductors.get(i).isContract()) {
                        hayAlgunTrafoContratado = true;

                        mTransductor = mTransductors.get(i);
                        // A contracted transductor with no readings adds no series.
                        if (mTransductor.getPressures() != null && mTransductor.getPressures().size() != 0) {
                            hayAlgunTrafo = false;
                            valsComp1 = new ArrayList<>();

                            // iterador indexes the next reading, dateComChild holds its fecha, and
                            // iterar turns false for good once a reading has getDibujar() == 0.
                            // Readings must come in time order, because each is looked for only
                            // after the one before it has been matched.
                            boolean iterar = true;
                            int iterador = 0;
                            String dateComChild = mTransductor.getPressures().get(0).getFecha();
                            // Walks all 1440 minutes. For example, readings 3.2 at 08:00 and 3.5
                            // at 08:02 add 3.2 at index 480, repeat 3.2 at 481 and add 3.5 at 482;
                            // 3.5 then repeats each minute until now.
                            for (int q = 0; q < horas.size(); q++) {

                                // A string that fails to parse leaves dElemento as it was for the
                                // previous minute.
                                try {
                                    dElemento = sdf.parse(horas.get(q));
                                } catch (Exception e) {
                                }

                                try {
                                    if (dElemento.before(dActual) && iterar) {
                                        if (horas.get(q).equals(dateComChild)) {
                                            if (iterador < mTransductor.getPressures().size()) {
                                                // A reading marked 0 ends the series: that minute
                                                // and every later one get no point.
                                                if (mTransductor.getPressures().get(iterador).getDibujar() == 0) {
                                                    iterar = false;
                                                } else {
                                                    // Entry takes the value first and the x index
                                                    // second, so q places the point at its minute.
                                                    Entry v = new Entry(mTransductor.getPressures().get(iterador).getPresion(), q);
                                                    valsComp1.add(v);
                                                    iterador++;
                                                    // After the last reading dateComChild keeps its
                                                    // fecha, and the else branch repeats the last value
                                                    // for later minutes.
                                                    if (iterador < mTransductor.getPressures().size()) {
                                                        dateComChild = mTransductor.getPressures().get(iterador).getFecha();
                                                    }
                                                }
                                            }
                                        } else {
                                            if (iterar) {
                                                // A minute with no reading repeats the last point.
                                                // Before the first reading the list is empty, the
                                                // lookup throws and is caught below, and that minute
                                                // gets no point.
                                                Entry v = new Entry(valsComp1.get(valsComp1.size() - 1).getVal(), q);
                                                valsComp1.add(v);
                                            }
                                        }
                                    }
                                } catch (Exception nE) {
                                    Log.e("PRESIONES", "PRESIONES");
                                    String Etag = "Error: ";
                                    if (nE.getMessage() != null)
                                        Log.e(Etag, nE.getClass().getName() + " " + nE.getMessage());
                                    else
                                        Log.e(Etag, nE.getClass().getName() + " nulo ");
                                }
                            }

                            // The series is named after the transductor. A value text size of 0
                            // and a circle size of 0 draw a bare line with no labels or dots.
                            LineDataSet set1 = new LineDataSet(valsComp1, mTransductor.getName());
                            set1.setValueTextSize(0f);
                            set1.setDrawCircleHole(false);
                            set1.setCircleSize(0);
                            set1.setLineWidth(2f);
                            // The colour is picked by position in mTransductors; position 3 and later
                            // take the colours again from the first.
                            set1.setColor(Color.parseColor(colors[i % colors.length]));
                            set1.setCircleColor(Color.parseColor(colors[i % colors.length]));
                            set1.setAxisDependency(AxisDependency.LEFT);
                            listaDataset.add(set1);
                        } else {
                            hayAlgunTrafo = true;
                        }
                    } else {
                        hayAlgunTrafo = true;
                        hayAlgunTrafoContratado = false;
                    }
                } else {
                    hayAlgunTrafo = true;
                }
            }
            // Overrides the loop's value: the no-data branch is chosen only when no series was
            // drawn.
            hayAlgunTrafo = listaDataset.isEmpty();
        }

        // Data is set even when there are no series, so the chart keeps its 1440-label x axis
        // under the no-data text.
        LineData auxData = new LineData(xVals, listaDataset);
        graphPres.setData(auxData);

        // Definimos los valores de la gráfica
        if (hayAlgunTrafo) {
            Log.e("FALLO", "FALLO");
            for (int i = 0; i < xVals.size(); i++) {
                Entry v = new Entry(0, i);
                valsComp1.add(v);
            }

            graphPres.setAlpha(0.5f);
            if (!hayAlgunTrafoContratado) {

                graphPres.setClickable(false);
                graphPres.setVisibility(View.VISIBLE);

                txtNoPressure.setText("Servicio Premium");
                txtNoPressure.setVisibility(View.VISIBLE);
            } else {

                graphPres.setClickable(false);
                graphPres.setVisibility(View.VISIBLE);

                txtNoPressure.setText("Sin datos");
                txtNoPressure.setVisibility(View.VISIBLE);
            }
        } else {
            // The maximum is taken over all series. The average counts only points above 0.5, so
            // values 0, 3 and 4 average 3.5, not 2.33.
            float maxAux = 0f;
            float avrgAux = 0f;
            int contador = 0;

            for (int i = 0; i < listaDataset.size(); i++) {
                if (((LineDataSet) listaDataset.get(i)).getYMax() > maxAux)
                    maxAux = ((LineDataSet) listaDataset.get(i)).getYMax();

                for (int q = 0; q < ((LineDataSet) listaDataset.get(i)).getYVals().size(); q++) {
                    if (((LineDataSet) listaDataset.get(i)).getYVals().get(q).getVal() > 0.5) {
                        avrgAux += ((LineDataSet) listaDataset.get(i)).getYVals().get(q).getVal();

                        contador++;
                    }
                }
            }

            // With no point above 0.5 the average stays 0 rather than dividing by zero.
            if (contador > 0)
                avrgAux = avrgAux / contador;

            // Both figures are shown with two decimals through round.
            BigDecimal aux1 = round(maxAux, 2);
            txtPresMax.setText(aux1 + "");

            BigDecimal aux2 = round(avrgAux, 2);
            txtPresAvrg.setText(aux2 + "");

            Log.e("SINFALLO", "SINFALLO");
            graphPres.setVisibility(View.VISIBLE);
            txtNoPressure.setVisibility(View.GONE);
            graphPres.setAlpha(1f);
        }

        graphPres.setScaleEnabled(false);
        graphPres.invalidate();
        graphPres.getAxisRight().setShowOnlyMinMax(true);

        graphPres.setDescription("");
        graphPres.setScaleEnabled(false);
        // Skipping 239 labels leaves one every 240 minutes: 00:00, 04:00, 08:00 and so on.
        graphPres.getXAxis().setLabelsToSkip(239);
        graphPres.getAxisRight().setEnabled(false);

        graphPres.setHighlightPerDragEnabled(false);
        graphPres.setHighlightPerTapEnabled(false);
        graphPres.refreshDrawableState();

        // Only the small bar is hidden here; loadingProgressBar stays visible until cargarConsumos
        // finishes.
        linLayGraphs.setVisibility(View.VISIBLE);
        pBar.setVisibility(View.GONE);

        // Last step of the chain started in downloadDay.
        cargarConsumos();
    }

    /**
     * Goes through Float.toString so the float's short decimal form is what gets rounded: 2.675f
     * becomes "2.675" and then 2.68 with HALF_UP. The result keeps exactly decimalPlace digits, so
     * 3 prints as "3.00".
     */
    public static BigDecimal round(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd;
    }

    /**
     * Draws one bar per reserva, fills the consumption maximum and average texts, and hides the
     * loading spinner, which ends the day's chain.
     */
    public void cargarConsumos() {
        graphConsum = vista.findViewById(R.id.chartConsumDates);
        txtNoConsum = vista.findViewById(R.id.textViewConsultaConsumos);

        ArrayList<BarEntry> entriesComp1 = new ArrayList<>();
        ArrayList<String> xVal = new ArrayList<>();

        if (reservas != null && !reservas.isEmpty()) {
            for (int i = 0; i < reservas.size(); i++) {
                BarEntry v = new BarEntry(reservas.get(i).getConsumo(), i);
                entriesComp1.add(v);
                // The label is the text after the first space of getFecha; a fecha with no space
                // throws ArrayIndexOutOfBoundsException.
                xVal.add(reservas.get(i).getFecha().split(" ")[1]);
            }
            // A tap opens GraficoConsumoActivity with the whole list as a Serializable extra, so
            // Reserva must be serializable for the extra to be written.
            graphConsum.setOnClickListener(e -> {
                Bundle bundle = new Bundle();

                bundle.putSerializable("reservas", reservas);
                Intent intent = new Intent(getActivity(), GraficoConsumoActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            });
            graphConsum.setAlpha(1f);
            graphConsum.setVisibility(View.VISIBLE);
            txtNoConsum.setVisibility(View.GONE);
        } else {
            // With no reservas, 25 bars labelled 0 to 24 get heights from 130 to 150, since
            // nextInt(21) gives 0 to 20. They are drawn dimmed and not clickable, with txtNoConsum
            // shown.
            for (int i = 0; i < 25; i++) {
                Random rand = new Random();
                int n = rand.nextInt(20 + 1);
                n += 130;

                BarEntry v = new BarEntry(n, i);
                entriesComp1.add(v);
                xVal.add(String.valueOf(i));
            }
            graphConsum.setAlpha(0.5f);
            graphConsum.setClickable(false);
            graphConsum.setVisibility(View.VISIBLE);
            txtNoConsum.setVisibility(View.VISIBLE);
        }

        BarDataSet set1 = new BarDataSet(entriesComp1, "Consumos");
        set1.setValueTextSize(0f);
        // The colour is set only while attached; a detached fragment keeps the library's default
        // bar colour.
        if (getContext() != null)
            set1.setColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
        set1.setAxisDependency(AxisDependency.LEFT);

        // The cast truncates, so 12.9 prints as "12".
        set1.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> String.valueOf((int) value));

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVal, dataSets);
        graphConsum.setDrawValueAboveBar(false);
        graphConsum.setData(data);
        graphConsum.invalidate();

        graphConsum.setDescription("");
        graphConsum.setHighlightPerDragEnabled(false);
        graphConsum.setHighlightPerTapEnabled(false);

        graphConsum.setScaleEnabled(false);
        graphConsum.getAxisRight().setEnabled(false);

        // Left axis labels are truncated to whole numbers the same way.
        graphConsum.getAxisLeft().setValueFormatter((value, yAxis) -> String.valueOf((int) value));

        // Same rule as the pressure figures: the maximum over all bars, and an average that counts
        // only bars above 0.5.
        float maxAux = 0f;
        for (int i = 0; i < dataSets.size(); i++) {
            if (((BarDataSet) dataSets.get(i)).getYMax() > maxAux)
                maxAux = ((BarDataSet) dataSets.get(i)).getYMax();
        }

        int contador = 0;
        float promedioAux = 0f;
        for (int i = 0; i < dataSets.size(); i++) {
            for (int q = 0; q < ((BarDataSet) dataSets.get(i)).getYVals().size(); q++) {
                if (((BarDataSet) dataSets.get(i)).getYVals().get(q).getVal() > 0.5) {
                    promedioAux += ((BarDataSet) dataSets.get(i)).getYVals().get(q).getVal();

                    contador++;
                }
            }
        }

        if (contador > 0)
            promedioAux = promedioAux / contador;

        BigDecimal aux3 = round(maxAux, 2);

        System.out.println(aux3);

        txtCaudalMax.setText(maxAux + "");
        txtCaudalAvrg.setText(promedioAux + "");

        // These two-decimal texts replace the raw values written just above, so they are what
        // stays on screen.
        txtCaudalMax.setText(aux3 + "");
        BigDecimal aux4 = round(promedioAux, 2);
        txtCaudalAvrg.setText(aux4 + "");

        linLayGraphs.setVisibility(View.VISIBLE);
        // Hiding the spinner here ends the loading that downloadDay started.
        loadingProgressBar.setVisibility(View.GONE);
    }

    /*
     * ajustar los ejes del chart con las horas que dibuja
     */
    public void setXvalsPressure() {
        // Cleared so that a second tap does not append a second day of minutes.
        horas.clear();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, Month);
        cal.set(Calendar.YEAR, Year);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        // Day, Month and Year place the axis on the tapped day at 00:00.
        cal.set(Calendar.DAY_OF_MONTH, Day);

        Log.e("DIAFINAL", String.valueOf(Day));

        Log.e("DIAS", String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        Log.e("MESES", String.valueOf(cal.get(Calendar.MONTH)));
        Log.e("ANIOS", String.valueOf(cal.get(Calendar.YEAR)));

        // 1440 is 24 × 60. The first pass keeps 00:00, each later pass adds one minute, and the
        // last entry is 23:59.
        for (int i = 0; i < 1440; i++) {
            if (i > 0)
                cal.add(Calendar.MINUTE, 1);

            String hour;

            // Every part is padded to two digits to match the sdf pattern: day 5, Month 2 at 9:07
            // gives "05/03/" plus the year and " 09:07".
            if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
                hour = "0" + cal.get(Calendar.HOUR_OF_DAY);
            } else {
                hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
            }

            String mdiaAux, mMesAux;

            if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
                mdiaAux = "0" + cal.get(Calendar.DAY_OF_MONTH);
            } else {
                mdiaAux = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            }

            // Calendar months are 0-based, so one is added before padding.
            if (cal.get(Calendar.MONTH) + 1 < 10) {
                mMesAux = "0" + (cal.get(Calendar.MONTH) + 1);
            } else {
                mMesAux = String.valueOf(cal.get(Calendar.MONTH) + 1);
            }

            String minute;
            if (cal.get(Calendar.MINUTE) < 10) {
                minute = "0" + cal.get(Calendar.MINUTE);
            } else {
                minute = String.valueOf(cal.get(Calendar.MINUTE));
            }

            horas.add(mdiaAux + "/" + mMesAux + "/" + cal.get(Calendar.YEAR) + " " + hour + ":" + minute);
        }

        // valsComp1 is reset for loadChartPressures, and xVals takes the "HH:mm" part of each
        // horas entry, so label index q matches minute q in horas.
        valsComp1 = new ArrayList<>();
        xVals = new ArrayList<>();

        for (int i = 0; i < horas.size(); i++)
            xVals.add(horas.get(i).split(" ")[1]);
    }

}
