/*
 * Shows three charts for one device over a 24-hour window: pressure lines per contracted
 * transducer, consumption bars from reservations, and flow lines per counter. onCreateView finds
 * the views, reads the start from the arguments, sets up the dates and installs the click
 * handlers. onViewCreated, setDatos, the date and time pickers, the arrows and swipe refresh all
 * go through downloadData. downloadData builds the 1440 per-minute labels and then runs the
 * pressure, reservation and flow downloads one after another, each started from the previous
 * callback. The flow callback draws pressures, which calls cargarConsumos, which calls
 * loadChartCaudals. The start date lives either in calInic with yearI, monthI, dayI and hourI, or
 * in the static ...Inicio fields, depending on whether ConsRiego is 0 or 1.
 */
package com.dornenor.miriego.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.dornenor.miriego.Downloads.DownloadCaudalsAsync;
import com.dornenor.miriego.Downloads.DownloadPressuresAsync;
import com.dornenor.miriego.Downloads.DownloadReservasEntreFechasAsync;
import com.dornenor.miriego.R;
import com.dornenor.miriego.activity.ShowHydrantActivity;
import com.dornenor.miriego.app.Config;
import com.dornenor.miriego.graphs.CaudalChartActivity;
import com.dornenor.miriego.graphs.GraficoConsumoActivity;
import com.dornenor.miriego.graphs.PressureChartActivity;
import com.dornenor.miriego.model.Counter;
import com.dornenor.miriego.model.Pressure;
import com.dornenor.miriego.model.Reserva;
import com.dornenor.miriego.model.Transductor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;

public class ConsultaFragment extends Fragment {

    private ScrollView mScrollView;

    private TextView txtFechaFinal, txtHoraFinal, txtCaudal, txtConsumo, txtPressure,txtNoCaudal,txtNoConsum,txtNoPressure, txtToday;

    private ImageView imgBack, imgForward;

    private Button btnConsulta;

    /**
     * Parses and formats the per-minute labels in horas, e.g. "05/03/2024 14:07". Sample dates
     * from the downloads are matched against these labels as plain text, so only samples written
     * in this same layout can be plotted.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    private LineChart graphPres, caudalChart;

    private BarChart graphConsum;

    /**
     * calInic is the start used for display and labels in mode 0. calFinal is put 24 hours after a
     * picked start, stepped by the arrows, and compared with calCheck so that browsing cannot pass
     * today.
     */
    private Calendar calInic, calFinal;

    /**
     * Today at 23:59, taken when the view is created; the arrows refuse to go on when calFinal is
     * after it.
     */
    Calendar calCheck;

    /**
     * Start of the window in mode 0. monthI is 1-based (January is 1), unlike Calendar.MONTH. minI
     * is kept from the time picker but never shown or used for a request.
     */
    private int yearI, monthI, dayI, hourI, minI;

    private DownloadReservasEntreFechasAsync downloadDataConsumos;

    private DownloadCaudalsAsync caudalsTask;

    /**
     * Last flag passed to downloadData, reused by the arrows and swipe refresh. When true, a start
     * that is not today is requested without the backward shift of Config.HORAS_MENOS_GRAFICAS
     * hours.
     */
    boolean auxDeRiego = false;

    /**
     * horas holds 1440 "dd/MM/yyyy HH:mm" labels, one per minute of the window, and xVals holds
     * the "HH:mm" part of each. Chart entries refer to them by index, so an entry with x index j
     * is drawn under xVals.get(j).
     */
    private ArrayList<String> horas, xVals;

    private ArrayList<ArrayList<Entry>> valuesPressures;

    /**
     * Static, so every instance of this fragment shares one start date. setDatos, getIntents, the
     * pickers and the arrows write these fields, and mode 1 reads them for display, labels and
     * requests.
     */
    public static int diaInicio, mesInicio, annoInicio, horaInicio,minutoInicio;

    /**
     * Static mode switch. downloadData takes the static start only when it is 1. The display, the
     * pickers and the arrows use the static fields for any value other than 0, and calInic with
     * yearI, monthI, dayI and hourI for 0.
     */
    public static int ConsRiego;

    private float maxPresion;

    private ShowHydrantActivity parentHydrantActivity;

    private OnFragmentInteractionListener mListener;


    /**
     * Transducers from the last pressure download. Each successful download replaces the list, and
     * each new download clears it before the data arrives.
     */
    private ArrayList<Transductor> mTransductors;

    /**
     * Reservations from the last download. cargarConsumos draws them as bars, and a click passes
     * them to GraficoConsumoActivity.
     */
    private ArrayList<Reserva> reservas;

    /**
     * Scratch list for one series at a time. Each LineDataSet takes the list just filled, and a
     * new list is made before the next series, so earlier sets keep their own entries.
     */
    private ArrayList<Entry> valsComp1;

    private DownloadPressuresAsync pressuresTask;

    /**
     * Counters from the last flow download. They are cleared when the reservations arrive and
     * replaced by a new list when the flows arrive.
     */
    private ArrayList<Counter> mCounters;


    private int code;

    /**
     * Device whose data is requested. It comes from the "DeviceId" argument or from setDatos, and
     * stays 0 if neither has happened.
     */
    private long DeviceId;

    /**
     * horas is created once here and afterwards only cleared and refilled, so setXvalsPressure can
     * clear it on the very first download.
     */
    public ConsultaFragment() {

        horas = new ArrayList<>();
    }

    /**
     * Set at the end of onCreateView. The flow callback draws the charts only when this is true.
     */
    public boolean created = false;
    private String colorTransparent = "#ffffffff";

    /**
     * Indexed by the list position of a transducer or counter; a fifth and later series take the
     * colours again from the first.
     */
    private String[] colorsBase = {"#2196f3", "#ff9800", "#004d40", "#e65100"};

    /**
     * Spinner started by prepararGraficosParaDescarga and stopped when a download step fails or
     * the flow callback finishes.
     */
    private SwipeRefreshLayout mSwiper;

    /**
     * Set at the start of downloadData and cleared in cargarConsumos or when a download fails. While
     * it is true, the date, hour and arrow clicks do nothing. Swipe refresh does not check it.
     */
    public boolean running = false;

    /**
     * True until the first cargarConsumos. While true, a start that is today is moved back one
     * extra day in downloadData.
     */
    private boolean isFirstTime=true;

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_consulta, container, false);
        findViews(rootView);
        getIntents();
        iniciarFechas();
        mostrarFechaInic();
        mostrarHoraInicial();
        crearEventos();
        created = true;


        return rootView;
    }


    /**
     * Sets the device and the static start and downloads at once; the minutes are left as they
     * were. prepararGraficosParaDescarga uses mSwiper, so this may be called only after
     * onCreateView.
     */
    public void setDatos(long device, int horaInicio, int diaInicio, int mesInicio, int annoInicio, int ConsRiego, boolean auxDeRiego) {

        this.DeviceId = device;
        this.horaInicio = horaInicio;
        this.diaInicio = diaInicio;
        this.mesInicio = mesInicio;
        this.annoInicio = annoInicio;
        this.ConsRiego = ConsRiego;
        downloadData(auxDeRiego);
    }

    /**
     * Same as the other overload with auxDeRiego false, so downloadData applies its usual backward
     * shift to the start.
     */
    public void setDatos(long device, int horaInicio, int diaInicio, int mesInicio, int annoInicio, int ConsRiego) {
        this.DeviceId = device;
        this.horaInicio = horaInicio;
        this.diaInicio = diaInicio;
        this.mesInicio = mesInicio;
        this.annoInicio = annoInicio;
        this.ConsRiego = ConsRiego;
        downloadData(false);
    }

    /**
     * When arguments exist, the static start defaults to the current date and hour with mode 0.
     * With more than two keys, the start hour, day, month, year and ConsRiego come from the
     * arguments instead, and minutoInicio is set to 0. Without arguments nothing changes here.
     */
    private void getIntents() {
        if(this.getArguments() != null){
            Log.e("ARGUMENTOS", "" + this.getArguments().size());
            this.DeviceId = getArguments().getLong("DeviceId");
            this.ConsRiego = 0;
            Calendar calendar = Calendar.getInstance();
            this.annoInicio = calendar.get(Calendar.YEAR);
            this.mesInicio = calendar.get(Calendar.MONTH) + 1;
            this.diaInicio = calendar.get(Calendar.DATE);
            this.horaInicio = calendar.get(Calendar.HOUR_OF_DAY);
            if (this.getArguments().size() > 2) {
                this.minutoInicio = 0;
                this.horaInicio = this.getArguments().getInt("HoraInicio");
                this.diaInicio = this.getArguments().getInt("DiaInicio");
                this.mesInicio = this.getArguments().getInt("MesInicio");
                this.annoInicio = this.getArguments().getInt("AñoInicio");
                this.ConsRiego = this.getArguments().getInt("ConsRiego");
            }
        }
    }

    /**
     * Date and hour taps open pickers only while no download runs. Each arrow moves the window by
     * one day and downloads again.
     */
    private void crearEventos() {

        txtFechaFinal.setOnClickListener(v -> {
            if(!running){
                solicitarFechaInicial();
            }
        });

        txtHoraFinal.setOnClickListener(v -> {
            if(!running){
                solicitarHoraInicial();
            }
        });


        imgBack.setOnClickListener(v -> {
            if(!running) {
                // Mode 0 moves both calendars and copies the new date into the static fields, so
                // both date sources agree after the step.
                if (ConsRiego == 0) {
                    calInic.add(Calendar.DATE, -1);
                    calFinal.add(Calendar.DATE, -1);
                    yearI = calInic.get(Calendar.YEAR);
                    monthI = calInic.get(Calendar.MONTH) + 1;
                    dayI = calInic.get(Calendar.DATE);
                    yearI = calInic.get(Calendar.YEAR);
                    ConsultaFragment.diaInicio = dayI;
                    ConsultaFragment.mesInicio = monthI;
                    ConsultaFragment.annoInicio = yearI;

                } else {
                    // Mode 1 steps the static date by hand and only mirrors it into calFinal.
                    // calInic, and so dayI, monthI and yearI, keep their values.
                    Calendar calendar_Aux = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                            "dd/MM/yyyy");
                    Date d = null;
                    try {
                        // Text such as "1/3/2024" parses with the dd/MM/yyyy pattern because
                        // numeric fields accept fewer digits.
                        d = simpleDateFormat.parse(ConsultaFragment.diaInicio + "/" + ConsultaFragment.mesInicio + "/" + ConsultaFragment.annoInicio);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    calendar_Aux.setTime(d);
                    Log.e("CALFINALMIN", "" + calendar_Aux.getActualMinimum(Calendar.DATE));
                    // Stepping back from the first of a month: 1/3/2024 gives month 2 and
                    // calendar_Aux in February 2024, whose last day is 29. From 1/1/2024 the month
                    // becomes 0, then 12 of 2023, and the day becomes 31.
                    if (ConsultaFragment.diaInicio <= 1) {
                        ConsultaFragment.mesInicio -= 1;
                        calendar_Aux.add(Calendar.MONTH, -1);
                        ConsultaFragment.diaInicio = calendar_Aux.getActualMaximum(Calendar.DATE);
                        if (ConsultaFragment.mesInicio == 0) {
                            ConsultaFragment.mesInicio = 12;
                            ConsultaFragment.annoInicio -= 1;
                        }
                    } else {
                        ConsultaFragment.diaInicio -= 1;
                    }
                    // calFinal gets the new day, the month back as 0-based, and the year, keeping
                    // its time of day, so the limit check below sees the stepped date.
                    calFinal.set(Calendar.DATE, ConsultaFragment.diaInicio);
                    calFinal.set(Calendar.MONTH, ConsultaFragment.mesInicio - 1);
                    calFinal.set(Calendar.YEAR, ConsultaFragment.annoInicio);
                    dayI = calInic.get(Calendar.DATE);
                    monthI = calInic.get(Calendar.MONTH) + 1;
                    yearI = calInic.get(Calendar.YEAR);
                }
                mostrarFechaInic();
                // After a step back this check normally passes. The toast appears only when
                // calFinal is still after today's 23:59.
                if (!calFinal.after(calCheck)) {
                    downloadData(auxDeRiego);
                } else {
                    Toast.makeText(getActivity(), "La fecha final no puede ser mayor que la actual", Toast.LENGTH_SHORT).show();
                }
            }
        });


        imgForward.setOnClickListener(v -> {
            if(!running) {
                // The limit is checked on calFinal before the step. A step from any calFinal at or
                // before today's 23:59 is taken, and the download follows without a second check.
                if (!calFinal.after(calCheck)) {
                    if (ConsRiego == 0) {
                        calInic.add(Calendar.DATE, 1);
                        calFinal.add(Calendar.DATE, 1);
                        yearI = calInic.get(Calendar.YEAR);
                        monthI = calInic.get(Calendar.MONTH) + 1;
                        dayI = calInic.get(Calendar.DATE);
                        yearI = calInic.get(Calendar.YEAR);
                        ConsultaFragment.diaInicio = dayI;
                        ConsultaFragment.mesInicio = monthI;
                        ConsultaFragment.annoInicio = yearI;
                    } else {
                        Calendar calendar_Aux = Calendar.getInstance();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                "dd/MM/yyyy");
                        Date d = null;
                        try {
                            d = simpleDateFormat.parse(ConsultaFragment.diaInicio + "/" + ConsultaFragment.mesInicio + "/" + ConsultaFragment.annoInicio);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendar_Aux.setTime(d);
                        Log.e("CALFINALMAX", "" + calendar_Aux.getActualMaximum(Calendar.DATE));
                        // On or past the month's last day, the date moves to the 1st of the next
                        // month: 29/2/2024 gives 1/3/2024, and 31/12/2023 gives 1/1/2024.
                        if (calendar_Aux.getActualMaximum(Calendar.DATE) <= ConsultaFragment.diaInicio) {
                            ConsultaFragment.diaInicio = 1;
                            if (ConsultaFragment.mesInicio < 12) {
                                ConsultaFragment.mesInicio += 1;
                            } else {
                                ConsultaFragment.mesInicio = 1;
                                ConsultaFragment.annoInicio += 1;
                            }

                        } else {
                            ConsultaFragment.diaInicio += 1;
                        }
                        calFinal.set(Calendar.DATE, ConsultaFragment.diaInicio);
                        calFinal.set(Calendar.MONTH, ConsultaFragment.mesInicio - 1);
                        calFinal.set(Calendar.YEAR, ConsultaFragment.annoInicio);
                        dayI = calInic.get(Calendar.DATE);
                        monthI = calInic.get(Calendar.MONTH) + 1;
                        yearI = calInic.get(Calendar.YEAR);
                    }
                    mostrarFechaInic();
                    downloadData(auxDeRiego);
                } else {
                    Toast.makeText(getActivity(), "La fecha final no puede ser mayor que la actual", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Refresh repeats the request with the stored auxDeRiego.
        mSwiper.setOnRefreshListener(() -> downloadData(auxDeRiego));
    }

    /**
     * Finds only the date, hour, arrow and swipe views. Charts and their texts are looked up when
     * they are drawn, so they stay null until the first draw.
     */
    private void findViews(View rootView) {
        txtFechaFinal = rootView.findViewById(R.id.textViewConsultaDate);
        txtHoraFinal = rootView.findViewById(R.id.textViewConsultaClock);

        imgBack = rootView.findViewById(R.id.imageViewConsultaBack);
        imgForward = rootView.findViewById(R.id.imageViewConsultaForward);

        mSwiper = rootView.findViewById(R.id.swiperGraphs);
    }

    /**
     * Opens a date picker at the current start. Choosing a date sets calInic, the day fields and
     * the static date, puts calFinal 24 hours after calInic, and downloads again.
     */
    public void solicitarFechaInicial() {


        DatePickerDialog dialog = null;

        // Both branches do the same thing. With ConsRiego neither 0 nor 1, only the download and
        // the display run.
        DatePickerDialog.OnDateSetListener listener= (view, anno, mes, dia) -> {

                if (ConsRiego == 0) {
                    calInic.set(Calendar.YEAR, anno);
                    calInic.set(Calendar.MONTH, mes);
                    calInic.set(Calendar.DATE, dia);
                    yearI = anno;
                    monthI = mes + 1;
                    dayI = dia;
                    annoInicio = anno;
                    mesInicio = monthI;
                    diaInicio = dayI;
                    calFinal.setTime(calInic.getTime());
                    calFinal.add(Calendar.HOUR_OF_DAY, 24);
                } else if (ConsRiego == 1) {
                    calInic.set(Calendar.YEAR, anno);
                    calInic.set(Calendar.MONTH, mes);
                    calInic.set(Calendar.DATE, dia);
                    yearI = anno;
                    monthI = mes + 1;
                    dayI = dia;
                    annoInicio = anno;
                    mesInicio = monthI;
                    diaInicio = dayI;
                    calFinal.setTime(calInic.getTime());
                    calFinal.add(Calendar.HOUR_OF_DAY, 24);
                }
                // Passing false also overwrites the stored auxDeRiego for later arrow steps and
                // refreshes.
                downloadData(false);
                mostrarFechaInic();
        };

        if (ConsRiego == 0) {
            // DatePickerDialog months are 0-based, hence monthI - 1; e.g. March, stored as 3,
            // opens as 2.
            dialog=new DatePickerDialog(getActivity(), listener, yearI, monthI - 1, dayI);
            Log.e("FECHAS", "" + yearI +
                    (monthI - 1) + dayI);
            dialog.show();
        } else {
            dialog=new DatePickerDialog(getActivity(), listener, annoInicio, mesInicio - 1, diaInicio);
            Log.e("FECHAS!", "" + annoInicio +
                    mesInicio + diaInicio);
            dialog.show();
        }


    }

    public void solicitarHoraInicial() {



        // The hour goes to calInic, hourI and the static horaInicio. calInic's minute is set to 0,
        // while the picked minute is only kept in minI. calFinal moves to 24 hours later, and the
        // download passes false.
        TimePickerDialog.OnTimeSetListener listener = (picker, hora, minuto) -> {

            Log.e("HORAST", "Hora establecida: " + hora);
            calInic.set(Calendar.HOUR_OF_DAY, hora);
            calInic.set(Calendar.MINUTE, 0);
            hourI = hora;
            horaInicio = hora;
            minI = minuto;
            calFinal.setTime(calInic.getTime());
            calFinal.add(Calendar.HOUR_OF_DAY, 24);
            downloadData(false);
            mostrarHoraInicial();

        };

        TimePickerDialog timePickerDialog=null;

        // Mode 0 opens at hourI and other modes at the static horaInicio, both in 24-hour format.
        if (ConsRiego == 0) {

            timePickerDialog=new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT, listener, hourI, minI, true);
            timePickerDialog.show();
        } else {
            timePickerDialog=new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT, listener, horaInicio, minI, true);
            timePickerDialog.show();
        }


    }

    /**
     * Must run after getIntents, so that mode 1 copies the static start already read from the
     * arguments.
     */
    public void iniciarFechas(){
        // End of today, the upper limit for calFinal. Seconds are not cleared, so it keeps the
        // current seconds.
        calCheck = Calendar.getInstance();
        calCheck.set(Calendar.HOUR_OF_DAY, 23);
        calCheck.set(Calendar.MINUTE, 59);

        calInic = Calendar.getInstance();
        // Mode 0 starts from this moment yesterday; e.g. at 14:30 on 5 March the fields become 4
        // March, hour 14.
        calInic.add(Calendar.DATE, -1);

        yearI = calInic.get(Calendar.YEAR);
        monthI = calInic.get(Calendar.MONTH) + 1;
        hourI = calInic.get(Calendar.HOUR_OF_DAY);
        dayI = calInic.get(Calendar.DATE);

        // Only the fields take the static start here; calInic itself stays at yesterday.
        if (ConsRiego == 1) {
            yearI = annoInicio;
            monthI = mesInicio;
            dayI = diaInicio;
            hourI = horaInicio;
        }

        minI = 0;
        // calFinal starts at now, normally before calCheck, so the first forward step is allowed.
        calFinal = Calendar.getInstance();
    }

    /**
     * Returns the Spanish weekday abbreviation of calInic. Monday has no case and keeps the
     * initial "lun.".
     */
    public String diaSemana() {

        int dia = calInic.get(Calendar.DAY_OF_WEEK);
        String diaS = "lun.";

        switch (dia) {

            case Calendar.SUNDAY:
                diaS = "dom.";
                break;

            case Calendar.TUESDAY:
                diaS = "mar.";
                break;

            case Calendar.WEDNESDAY:
                diaS = "mie.";
                break;

            case Calendar.THURSDAY:
                diaS = "jue.";
                break;

            case Calendar.FRIDAY:
                diaS = "vie.";
                break;

            case Calendar.SATURDAY:
                diaS = "sab.";
                break;
        }
        return diaS;
    }


    /**
     * Same weekday names as diaSemana, but for a day, 1-based month and year given as numbers
     * instead of calInic.
     */
    public String diaSemanaConsulta(int dia, int mes, int a) {


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "dd/MM/yyyy");

        Date date = null;


        try {
            date = simpleDateFormat.parse(dia + "/" + mes + "/" + a);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);


        int dia_mes = cal.get(Calendar.DAY_OF_WEEK);
        String diaS = "lun.";

        switch (dia_mes) {

            case Calendar.SUNDAY:
                diaS = "dom.";
                break;

            case Calendar.TUESDAY:
                diaS = "mar.";
                break;

            case Calendar.WEDNESDAY:
                diaS = "mie.";
                break;

            case Calendar.THURSDAY:
                diaS = "jue.";
                break;

            case Calendar.FRIDAY:
                diaS = "vie.";
                break;

            case Calendar.SATURDAY:
                diaS = "sab.";
                break;
        }
        return diaS;
    }

    /**
     * Month abbreviation from calInic's 0-based Calendar.MONTH, e.g. 2 gives "Mar.". The initial
     * value stays only if no case matches.
     */
    public String mes() {
        String mes = "Ene.";

        switch (calInic.get(Calendar.MONTH)) {

            case 0:
                mes = "Ene";
                break;
            case 1:
                mes = "Feb";
                break;
            case 2:
                mes = "Mar.";
                break;
            case 3:
                mes = "Abr";
                break;
            case 4:
                mes = "May.";
                break;

            case 5:
                mes = "Jun.";
                break;
            case 6:
                mes = "Jul";
                break;

            case 7:
                mes = "Ago";
                break;

            case 8:
                mes = "Sep";
                break;
            case 9:
                mes = "Oct";
                break;
            case 10:
                mes = "Nov";
                break;
            case 11:
                mes = "Dic";
                break;

        }
        return mes;
    }

    /**
     * Same names as mes, for a date given as day, 1-based month and year. The text is parsed to
     * get the 0-based month back.
     */
    public String mesConsulta(int dia, int mes, int a) {

        String mesS = "Ene.";


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "dd/MM/yyyy");

        Date date = null;


        try {
            date = simpleDateFormat.parse(dia + "/" + mes + "/" + a);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);


        switch (cal.get(Calendar.MONTH)) {

            case 0:
                mesS = "Ene";
                break;
            case 1:
                mesS = "Feb";
                break;
            case 2:
                mesS = "Mar.";
                break;
            case 3:
                mesS = "Abr";
                break;
            case 4:
                mesS = "May.";
                break;

            case 5:
                mesS = "Jun.";
                break;
            case 6:
                mesS = "Jul";
                break;

            case 7:
                mesS = "Ago";
                break;

            case 8:
                mesS = "Sep";
                break;
            case 9:
                mesS = "Oct";
                break;
            case 10:
                mesS = "Nov";
                break;
            case 11:
                mesS = "Dic";
                break;

        }
        return mesS;
    }

    /**
     * Mode 0 shows calInic's weekday and month with dayI; other modes show the static date. For
     * example, Tuesday 5 March 2024 reads "mar.05.Mar.".
     */
    public void mostrarFechaInic() {


        if (ConsRiego == 0) {

            String d = (dayI < 10) ? "0" + dayI : String.valueOf(dayI);

            txtFechaFinal.setText(diaSemana() + d + "." + mes());

        } else {

            String dc = (ConsultaFragment.diaInicio < 10) ? "0" + ConsultaFragment.diaInicio : String.valueOf(ConsultaFragment.diaInicio);

            txtFechaFinal.setText(diaSemanaConsulta(ConsultaFragment.diaInicio, ConsultaFragment.mesInicio, ConsultaFragment.annoInicio) + dc + "." + mesConsulta(ConsultaFragment.diaInicio, ConsultaFragment.mesInicio, ConsultaFragment.annoInicio));

        }
    }

    /**
     * Shows only the hour, zero-padded, with ":00" for the minutes in both modes; e.g. hour 7
     * becomes "07:00".
     */
    public void mostrarHoraInicial() {
        if (ConsRiego == 0) {
            String m = String.valueOf(hourI);
            m = (hourI < 10) ? "0" + hourI : m;
            txtHoraFinal.setText(m + ":00");
        } else {
            String m = String.valueOf(horaInicio);
            m = (horaInicio < 10) ? "0" + horaInicio : m;
            txtHoraFinal.setText(m + ":00");
        }
    }

    /**
     * True when the day, month and year equal the current date, whatever the time.
     */
    private boolean esHoy(Calendar c) {
        Calendar fechaAhora = Calendar.getInstance();


        return c.get(Calendar.DAY_OF_MONTH) == fechaAhora.get(Calendar.DAY_OF_MONTH) &&
                c.get(Calendar.MONTH) == fechaAhora.get(Calendar.MONTH) &&
                c.get(Calendar.YEAR) == fechaAhora.get(Calendar.YEAR);
    }

    /**
     * Downloads the 24-hour window as a chain: pressures, then reservations, then flows, each
     * started from the previous one's callback. Charts are drawn only after all three succeed. A
     * null result stops the chain with a toast, the spinner and running.
     */
    public void downloadData(boolean auxDeRiego) {
        // Stored so the arrows and swipe refresh reuse this flag.
        this.auxDeRiego=auxDeRiego;

        //Para la descarga borramos los graficos
        prepararGraficosParaDescarga();

        //Variable para saber si esta en modo de carga
        running=true;

        Log.e("DIALOG", "Mostramos dialogo");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            //Con los calendar obtendremos las fechas iniciales: en modo 1, las de inicio que fijan setDatos y getIntents
            boolean modoRiego = ConsRiego == 1;
            // Mode 1 reads the static start; any other mode reads the instance fields.
            int anno = modoRiego ? annoInicio : yearI, mes = modoRiego ? mesInicio : monthI, dia = modoRiego ? diaInicio : dayI, hora = modoRiego ? horaInicio : hourI;
            // Builds text such as "2024-03-05 07:00:00" with zero-padded month, day and hour.
            // Minutes and seconds are always zero.
            d = simpleDateFormat.parse("" + anno + "-" + ((mes < 10) ? "0" + mes : mes) + "-" + ((dia < 10) ? "0" + dia : dia) + " " + ((hora<10) ? "0" + hora : hora) + ":00:00");
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        int horaPedida,mesPedido,annoPedido,diaPedido;

        if (d != null) {
            Calendar calendar_aux = Calendar.getInstance();
            calendar_aux.setTime(d);
            // First load with a start of today: the request moves back Config.HORAS_MENOS_GRAFICAS
            // hours and one more day, whatever auxDeRiego says.
            if (esHoy(calendar_aux) && isFirstTime) {
                calendar_aux.add(Calendar.HOUR_OF_DAY, -Config.HORAS_MENOS_GRAFICAS);
                calendar_aux.add(Calendar.DATE,-1);
                horaPedida=calendar_aux.get(Calendar.HOUR_OF_DAY);
                diaPedido=calendar_aux.get(Calendar.DATE);
                mesPedido=calendar_aux.get(Calendar.MONTH) + 1;
                annoPedido=calendar_aux.get(Calendar.YEAR);
            } else {
                // Other loads move back the same number of hours unless auxDeRiego is true; e.g.
                // with a constant of 2, a 10:00 start asks from 08:00 of the same day.
                if (!auxDeRiego) {
                    calendar_aux.add(Calendar.HOUR_OF_DAY, -Config.HORAS_MENOS_GRAFICAS);
                }
                horaPedida=calendar_aux.get(Calendar.HOUR_OF_DAY);
                diaPedido=calendar_aux.get(Calendar.DATE);
                mesPedido=calendar_aux.get(Calendar.MONTH) + 1;
                annoPedido=calendar_aux.get(Calendar.YEAR);
            }
        } else {
            // If parsing failed, the static start is requested unchanged.
            horaPedida=horaInicio;
            diaPedido=diaInicio;
            mesPedido=mesInicio;
            annoPedido=annoInicio;
        }


        // The three downloads receive the same requested hour, day, month and year. The flow
        // download gets no 24 argument.
        pressuresTask = new DownloadPressuresAsync(getContext(), this.DeviceId, horaPedida, diaPedido,mesPedido ,annoPedido, 24);
        // Labels are built now, before any callback, and from calInic or the static start on their
        // own, not from the requested values above.
        setXvalsPressure(auxDeRiego);


        pressuresTask.setOnDownloadPressuresEnd((downloadPressuresAsyncDataList) -> {
                // A callback arriving after the fragment has lost its context does nothing.
                if(getContext()!=null){

                    if(downloadPressuresAsyncDataList!=null){
                            // Copied into a new list, so clearing mTransductors at the next
                            // download leaves the downloaded list alone.
                            mTransductors = new ArrayList<>(downloadPressuresAsyncDataList);
                            downloadDataConsumos = new DownloadReservasEntreFechasAsync(getContext(), this.DeviceId, horaPedida, diaPedido, mesPedido, annoPedido, 24);
                            // Reservations use the same request values. A null result ends the
                            // chain with the toast, the spinner off and running cleared.
                            downloadDataConsumos.setOnDescargaEntreFechasAsyncEnd((downloadReservasEntreFechasAsyncDataArrayList) -> {

                                if(downloadReservasEntreFechasAsyncDataArrayList!=null){
                                    reservas=downloadReservasEntreFechasAsyncDataArrayList;
                                    if(mCounters !=null)
                                        mCounters.clear();

                                    if(getContext()!=null){
                                        // Flows are requested only if the context still exists.
                                        caudalsTask = new DownloadCaudalsAsync(getContext(), DeviceId, horaPedida, diaPedido, mesPedido, annoPedido);
                                        caudalsTask.setOnDownloadCaudalsAsynsEnd(downloadCaudalsAsyncArrayList ->{
                                            if(getActivity()!=null){
                                                if(downloadCaudalsAsyncArrayList!=null){
                                                        mCounters=new ArrayList<>();
                                                        mCounters.addAll(downloadCaudalsAsyncArrayList);
                                                        // Drawing starts with pressures. loadChartPressures
                                                        // then calls cargarConsumos, which calls
                                                        // loadChartCaudals, all inside this callback.
                                                        if (created) {
                                                            loadChartPressures(auxDeRiego);
                                                        }
                                                }
                                                else{
                                                    running=false;
                                                    Toast.makeText(getActivity().getApplicationContext(),"No se ha podido contactar con el servidor, prueba más tarde", Toast.LENGTH_SHORT).show();
                                                }
                                                // The date and hour texts are refreshed after both
                                                // success and failure.
                                                mostrarFechaInic();
                                                mostrarHoraInicial();

                                            }
                                            // Runs every time the flow callback fires, with or
                                            // without an activity, so the spinner stops once the
                                            // whole chain has ended.
                                            mSwiper.setRefreshing(false);
                                        });
                                        caudalsTask.ejecutar();
                                    }

                                } else {
                                    running=false;
                                    mSwiper.setRefreshing(false);
                                    Toast.makeText(getContext(),"No se ha podido contactar con el servidor, prueba más tarde", Toast.LENGTH_SHORT).show();
                                }
                            });
                            downloadDataConsumos.ejecutar();

                    }
                    else {
                        running=false;
                        mSwiper.setRefreshing(false);
                        Toast.makeText(getContext(),"No se ha podido contactar con el servidor, prueba más tarde",Toast.LENGTH_SHORT).show();
                    }



                }

            });

        // Only the pressure download starts here; each later download starts inside the previous
        // callback.
        pressuresTask.ejecutar();
    }


    /**
     * Hides every chart and text found so far; they are null before the first draw, hence the
     * checks. It also starts the spinner and empties the transducer list.
     */
    private void prepararGraficosParaDescarga() {



        //Ponemos invisible los graficos
        if (graphConsum != null)
            graphConsum.setVisibility(View.GONE);
        if (txtConsumo != null)
            txtConsumo.setVisibility(View.GONE);
        if (graphPres != null)
            graphPres.setVisibility(View.GONE);
        if (txtPressure != null)
            txtPressure.setVisibility(View.GONE);
        if (caudalChart != null)
            caudalChart.setVisibility(View.GONE);
        if (txtCaudal != null)
            txtCaudal.setVisibility(View.GONE);
        if (txtNoCaudal != null)
            txtNoCaudal.setVisibility(View.GONE);
        if (txtNoConsum != null)
            txtNoConsum.setVisibility(View.GONE);
        if (txtNoPressure != null)
            txtNoPressure.setVisibility(View.GONE);

        //Indicamos SwipeRefresh
        if(isFirstTime){
            // Both branches start the spinner.
            mSwiper.setRefreshing(true);
        }else{
            mSwiper.setRefreshing(true);
        }


        //Limpiamos valores
        if (mTransductors != null)
            mTransductors.clear();

    }

    /**
     * Draws one line per contracted transducer that has pressures, or a faded placeholder, then
     * continues with cargarConsumos. It does this only while the fragment has a view.
     */
    public void loadChartPressures(boolean auxDeRiego) {
        if(getView()!=null){

            graphPres = getView().findViewById(R.id.chartPressureDates);
            graphPres.invalidate();
            txtNoPressure = getView().findViewById(R.id.textViewConsultaPressure);
            txtPressure = getView().findViewById(R.id.textViewPressure);
            Date today = Calendar.getInstance().getTime();


            ArrayList<LineDataSet> sets = new ArrayList<>();

            boolean noData=false;
            boolean noContract=true;

            // A missing or empty transducer list goes straight to the placeholder.
            if (mTransductors != null && mTransductors.size() > 0) {

                Date fecha = null;

                for (int i = 0; i < mTransductors.size(); i++) {
                    if (mTransductors.get(i) != null) {
                        // Transducers without a contract produce no series.
                        if (mTransductors.get(i).isContract()) {
                            if (mTransductors.get(i).getPressures() != null && mTransductors.get(i).getPressures().size() != 0) {

                                int cont = 0;
                                valsComp1 = new ArrayList<>();
                                boolean succed = true;
                                // fechapre is the date of the next unplotted sample. Samples are
                                // consumed in list order, so a sample whose date matches no label
                                // holds back every later one.
                                String fechapre = mTransductors.get(i).getPressures().get(0).getFecha();
                                // Walks every minute label. Only labels before now and before a
                                // stop produce entries.
                                for (int j = 0; j < horas.size(); j++) {
                                    try {
                                        // If parsing fails, fecha keeps the previous label's date.
                                        // On the first label it stays null, so the next block
                                        // throws and the catch logs it.
                                        fecha = sdf.parse(horas.get(j));
                                    } catch (Exception ex) {
                                        // Excepcion
                                    }
                                    try {
                                        if (fecha.before(today) && succed) {
                                            if (horas.get(j).equals(fechapre)) {
                                                if (cont < mTransductors.get(i).getPressures().size()) {
                                                    // A sample with dibujar 0 ends the series there;
                                                    // that minute and every later label get no entry.
                                                    if (mTransductors.get(i).getPressures().get(cont).getDibujar() == 0) {
                                                        succed = false;
                                                    } else {
                                                        // Negative pressures are drawn as 0, and the entry's
                                                        // x index is the label index j.
                                                        Entry e = new Entry(Math.max(0, mTransductors.get(i).getPressures().get(cont).getPresion()), j);
                                                        valsComp1.add(e);
                                                        cont++;
                                                        if (cont < mTransductors.get(i).getPressures().size()) {
                                                            fechapre = mTransductors.get(i).getPressures().get(cont).getFecha();
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (succed) {
                                                    // Between samples the last value is repeated, giving
                                                    // a step line; e.g. samples of 2.5 at 10:00 and 3.0
                                                    // at 10:05 give 2.5 for every minute from 10:00 to
                                                    // 10:04. Before the first sample the list is empty,
                                                    // get(-1) throws and the catch logs it, so those
                                                    // minutes get no entry.
                                                    Entry e = new Entry(valsComp1.get(valsComp1.size() - 1).getVal(), j);

                                                    valsComp1.add(e);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {

                                        Log.e("PRESIONES", "PRESIONES");
                                        if (e.getMessage() != null)
                                            Log.e("Error: ", e.getClass().getName() + " " + e.getMessage());
                                        else
                                            Log.e("Error: ", e.getClass().getName() + " nulo ");

                                    }
                                }

                                Log.d("DATASET", String.valueOf(valsComp1.size()));
                                LineDataSet set1 = new LineDataSet(valsComp1, mTransductors.get(i).getName());
                                set1.setValueTextSize(0);
                                set1.setDrawCircleHole(false);
                                set1.setCircleSize(0f);
                                set1.setLineWidth(2f);
                                // The colour follows the list index i, so transducers skipped
                                // above still use up a colour.
                                set1.setColor(Color.parseColor(colorsBase[i % colorsBase.length]));
                                set1.setCircleColor(Color.parseColor(colorsBase[i % colorsBase.length]));
                                set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                                sets.add(set1);
                                noData=false;

                            } else {
                                noData=true;
                            }
                            // noData and noContract are overwritten for every transducer; after the
                            // loop noData is set again from the series drawn, and noContract
                            // describes only the last one examined.
                            noContract=false;
                        } else {
                            noContract=true;
                            noData=true;
                        }
                    } else {
                        noData=true;
                    }
                }
                // noData ends true exactly when no series was built.
                noData = sets.isEmpty();
            }else {
                noData=true;
            }

            Log.d("DATA", String.valueOf(sets.size()));

            Legend legend=graphPres.getLegend();

            if(noData) {

                legend.setEnabled(false);
                Log.e("FALLO", "FALLO");
                valsComp1 = new ArrayList<>();

                // Placeholder line: every 20th minute gets a random 3 or 4, since nextInt(2) is 0
                // or 1. The minutes between re-add that same Entry object, so its x index stays at
                // the multiple of 20.
                for (int i = 0; i < xVals.size(); i++) {
                    if (i % 20 == 0)
                        valsComp1.add(new Entry(3 + new Random().nextInt(2), i));
                    else
                        valsComp1.add(valsComp1.get(valsComp1.size() - 1));
                }


                LineDataSet set1 = new LineDataSet(valsComp1, "");
                set1.setValueTextSize(0);
                set1.setDrawCircleHole(false);
                set1.setCircleSize(0f);
                set1.setLineWidth(2f);
                set1.setColor(Color.parseColor(colorsBase[0]));
                set1.setCircleColor(Color.parseColor(colorsBase[0]));
                set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                sets.add(set1);



                // Half transparency together with the visible no-data text marks the placeholder.
                graphPres.setAlpha(0.5f);

                if(noContract) {
                    graphPres.setClickable(false);
                    graphPres.setVisibility(View.VISIBLE);
                    txtNoPressure.setVisibility(View.VISIBLE);
                    txtPressure.setVisibility(View.VISIBLE);
                }else{
                    graphPres.setClickable(false);
                    graphPres.setVisibility(View.VISIBLE);
                    txtNoPressure.setVisibility(View.VISIBLE);
                    txtPressure.setVisibility(View.VISIBLE);
                }



            }else {

                legend.setEnabled(true);

                Log.e("SINFALLO", "SINFALLO");
                graphPres.setVisibility(View.VISIBLE);
                txtNoPressure.setVisibility(View.GONE);
                txtPressure.setVisibility(View.VISIBLE);
                graphPres.setAlpha(1);


                // A click opens PressureChartActivity with the transducers and the minute labels.
                graphPres.setOnClickListener((v) -> {
                    Intent i = new Intent(getActivity(), PressureChartActivity.class);
                    Bundle extras = new Bundle();
                    extras.putSerializable("transductors", mTransductors);
                    extras.putStringArrayList("horas", horas);
                    i.putExtras(extras);
                    startActivity(i);
                });

            }

            // With this chart API each Entry's x index points into xVals, so entries land on their
            // minute label.
            LineData data = new LineData(xVals, sets);


            graphPres.setData(data);

            /**
             * Pressures y consumos.
             */
            graphPres.setScaleEnabled(false);
            graphPres.getAxisRight().setShowOnlyMinMax(true);
            graphPres.setDescription("");
            graphPres.setScaleEnabled(false);
            // With 1440 labels, skipping 239 after each drawn label shows one every 240 minutes,
            // six in all; e.g. a window from 08:00 shows 08:00, 12:00, 16:00, 20:00, 00:00 and
            // 04:00.
            graphPres.getXAxis().setLabelsToSkip(239);
            Log.e("VALOR MAXIMO FINAL", String.valueOf(maxPresion));
            graphPres.getAxisRight().setEnabled(false);
            // A minimum slightly below 0 keeps a line at 0 off the bottom edge.
            graphPres.getAxisLeft().setAxisMinValue(-0.5f);
            graphPres.setHighlightPerDragEnabled(false);
            graphPres.setHighlightPerTapEnabled(false);
            graphPres.refreshDrawableState();

            // Continues the drawing chain only after the pressure chart has its data.
            cargarConsumos();
        }
    }



    /**
     * Rebuilds horas and xVals. The start is calInic in mode 0 or the static start in mode 1,
     * moved back Config.HORAS_MENOS_GRAFICAS hours when auxDeRiego is false or the static start is
     * today.
     */
    public void setXvalsPressure(boolean auxDeRiego) {
        horas.clear();

        Calendar con = Calendar.getInstance();
        if (ConsRiego == 1) {
            try {
                // sdf accepts the unpadded text, e.g. "5/3/2024 7:00".
                con.setTime(sdf.parse(diaInicio + "/" + mesInicio + "/" + annoInicio + " " + horaInicio + ":00"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            con.setTime(calInic.getTime());
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        // This date is always built from the static start and only decides the shift; con keeps
        // the start chosen above.
        try {
            //Con los calendar obtendremos las fechas iniciales
            d = simpleDateFormat.parse("" + annoInicio + "-" + ((mesInicio < 10) ? "0" + mesInicio : mesInicio) + "-" + ((diaInicio < 10) ? "0" + diaInicio : diaInicio) + " " + ((horaInicio<10) ? "0" + horaInicio : horaInicio) + ":00:00");
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        if (d != null) {
            Calendar calendar_aux = Calendar.getInstance();
            calendar_aux.setTime(d);
            if (!auxDeRiego || esHoy(calendar_aux)) {
                con.add(Calendar.HOUR_OF_DAY, -Config.HORAS_MENOS_GRAFICAS);
            }
        }

        // The minute is zeroed so labels begin on the hour. Seconds do not matter because labels
        // stop at minutes.
        con.set(Calendar.MINUTE, 0);

        // One label per minute over 24 hours
        for (int i = 0; i < 60 * 24; i++) {
            // The first label is the start itself and each later one is a minute on, so the last
            // is 23:59 after the start; e.g. 08:00 runs to 07:59 the next day.
            if (i > 0) {
                con.add(Calendar.MINUTE, 1);
            }
            String h = (con.get(Calendar.HOUR_OF_DAY) < 10) ? "0" + con.get(Calendar.HOUR_OF_DAY) : String.valueOf(con.get(Calendar.HOUR_OF_DAY));
            String dia = (con.get(Calendar.DATE) < 10) ? "0" + con.get(Calendar.DATE) : String.valueOf(con.get(Calendar.DATE));
            String mes = (con.get(Calendar.MONTH) + 1 < 10) ? "0" + (con.get(Calendar.MONTH) + 1) : String.valueOf(con.get(Calendar.MONTH) + 1);
            String a = String.valueOf(con.get(Calendar.YEAR));
            String m = (con.get(Calendar.MINUTE) < 10) ? "0" + con.get(Calendar.MINUTE) : String.valueOf(con.get(Calendar.MINUTE));
            horas.add(dia + "/" +
                    mes + "/" +
                    a + " " +
                    h +
                    ":" +
                    m);
        }

        // valsComp1 is emptied so no series from the previous window is reused.
        valsComp1 = new ArrayList<>();

        // A new list is made, so the chart from the previous load keeps its own labels. Only the
        // time part of each label is kept.
        xVals = new ArrayList<>();
        for(int i=0;i<horas.size();i++){
            xVals.add(horas.get(i).split(" ")[1]);
        }

    }

    /**
     * Draws the consumption bars, clears running and continues to loadChartCaudals. It is reached
     * only from loadChartPressures.
     */
    public void cargarConsumos() {

        // The bar chart is looked up on the activity, while the texts are looked up on this
        // fragment's view.
        graphConsum = getActivity().findViewById(R.id.graphConsumos);
        txtNoConsum = getView().findViewById(R.id.textViewConsultaReservas);
        txtConsumo = getView().findViewById(R.id.textViewConsumo);


        ArrayList<BarEntry> entries1 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        // With no reservations, 25 random bars labelled 0 to 24 are drawn, faded and not
        // clickable, with the no-data text shown.
        if (reservas == null || reservas.isEmpty()) {
            for (int i = 0; i < 25; i++) {
                // nextInt(21) gives 0 to 20, so the bars range from 130 to 150.
                int j = 130 + new Random().nextInt(21);
                entries1.add(new BarEntry(j, i));
                xVals.add(String.valueOf(i));
            }
            graphConsum.setClickable(false);
            graphConsum.setVisibility(View.VISIBLE);
            graphConsum.setAlpha(0.5f);
            txtNoConsum.setVisibility(View.VISIBLE);
        } else {
            Log.d("RESERVAS", String.valueOf(reservas.size()));
            for (int i = 0; i < reservas.size(); i++) {
                Log.d("Consumo", String.valueOf(reservas.get(i).getConsumo()));
                // A reservation with zero consumption gets no bar but still gets a label, so each
                // bar keeps the index of its reservation.
                if(reservas.get(i).getConsumo()!=0)
                    entries1.add(new BarEntry(reservas.get(i).getConsumo(), i));
                // The label is the second space-separated part of the reservation date, so
                // getFecha must contain a space.
                xVals.add(reservas.get(i).getFecha().split(" ")[1]);
            }

            graphConsum.setOnClickListener((v) -> {
                Bundle b = new Bundle();
                b.putSerializable("reservas", reservas);
                Intent intent = new Intent(getActivity(), GraficoConsumoActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            });
            graphConsum.setVisibility(View.VISIBLE);
            graphConsum.setAlpha(1f);
            txtNoConsum.setVisibility(View.GONE);
        }

        txtConsumo.setVisibility(View.VISIBLE);

        BarDataSet set1 = new BarDataSet(entries1, "Consumos");
        set1.setValueTextSize(0);
        set1.setColor(getResources().getColor(R.color.colorPrimaryBright));

        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        // Bar values are cut to whole numbers, e.g. 12.7 becomes 12; the left axis below does the
        // same.
        set1.setValueFormatter((v, entry, i, viewPortHandler) -> String.valueOf((int) v));

        ArrayList<BarDataSet> barDataSets = new ArrayList<>();
        barDataSets.add(set1);

        BarData data = new BarData(xVals, barDataSets);

        graphConsum.setDrawValueAboveBar(false);
        graphConsum.setData(data);
        graphConsum.setDescription("");
        graphConsum.setHighlightPerDragEnabled(false);
        graphConsum.setHighlightPerTapEnabled(false);
        graphConsum.setScaleEnabled(false);

        graphConsum.getAxisRight().setEnabled(false);

        graphConsum.getAxisLeft().setValueFormatter((value, axis) -> String.valueOf((int) value));

        // Clears running, so date, hour and arrow taps work again once the bars are set.
        running=false;

        // On the first load only isFirstTime is cleared. The flow callback stops the spinner
        // afterwards in both cases.
        if (isFirstTime){
            isFirstTime=false;
        }else {
            mSwiper.setRefreshing(false);
        }

        graphConsum.invalidate();
        // Flows are drawn last, from the same labels.
        loadChartCaudals();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first download runs once the view and the handlers exist, with auxDeRiego false.
        downloadData(false);
    }

    /**
     * Same step-line method as the pressure chart, for every counter that has flows, with no
     * contract check. When data exists, a click opens CaudalChartActivity with the counters and
     * the labels.
     */
    public void loadChartCaudals() {

        caudalChart = getView().findViewById(R.id.chartCaudal);
        caudalChart.invalidate();
        txtNoCaudal = getView().findViewById(R.id.textViewConsultaCaudal);
        txtCaudal = getView().findViewById(R.id.textViewCaudal);
        Date today = Calendar.getInstance().getTime();

        ArrayList<LineDataSet> sets = new ArrayList<>();

        boolean noData = false;

        if (mCounters != null && mCounters.size() > 0) {
            // cont is declared once for all counters and set back to 0 after each series, so every
            // counter reads its flows from the first one.
            int cont = 0;
            boolean succed;
            Date fecha = null;
            for (int i = 0; i < mCounters.size(); i++) {
                // Counters that are null or have no flows are skipped and produce no series.
                if (mCounters.get(i) != null && mCounters.get(i).getCaudals() != null && mCounters.get(i).getCaudals().size() != 0) {

                    valsComp1 = new ArrayList<>();

                    String fechapre = mCounters.get(i).getCaudals().get(0).getFecha();
                    succed = true;
                    for (int j = 0; j < horas.size(); j++) {
                        try {
                            fecha = sdf.parse(horas.get(j));
                        } catch (Exception ex) {
                            //Excepcion date
                        }
                        try {

                            // As for pressures, dibujar 0 stops the series. A label before the
                            // first sample throws on valsComp1.get(-1), and the catch logs it.
                            if (fecha.before(today) && succed) {
                                Log.d("HORAc", horas.get(j));
                                Log.d("FECHAc", fechapre);
                                if (horas.get(j).equals(fechapre)) {
                                    if (cont < mCounters.get(i).getCaudals().size()) {
                                        if (mCounters.get(i).getCaudals().get(cont).getDibujar() == 0) {
                                            succed = false;
                                        } else {
                                            // Negative flows are drawn as 0.
                                            Entry e = new Entry(Math.max(0, mCounters.get(i).getCaudals().get(cont).getValue()), j);
                                            Log.d("VALUEE", "" + e.getVal());
                                            valsComp1.add(e);
                                            cont++;
                                            if (cont < mCounters.get(i).getCaudals().size()) {
                                                fechapre = mCounters.get(i).getCaudals().get(cont).getFecha();
                                            }
                                        }
                                    }
                                } else {
                                    if (succed) {
                                        Entry e = new Entry(valsComp1.get(valsComp1.size() - 1).getVal(), j);
                                        Log.d("VALUE1", "" + e.getVal());
                                        valsComp1.add(e);

                                    }
                                }
                            }

                        } catch (Exception e) {
                            //Excepción
                            if (e.getMessage() != null)
                                Log.e("Error: ", e.getClass().getName() + " " + e.getMessage());
                            else
                                Log.e("Error: ", e.getClass().getName() + " nulo ");
                        }
                    }

                    LineDataSet set1 = new LineDataSet(valsComp1, mCounters.get(i).getName());
                    set1.setValueTextSize(0);
                    set1.setDrawCircleHole(false);
                    set1.setCircleSize(0f);
                    set1.setLineWidth(2f);
                    set1.setColor(Color.parseColor(colorsBase[i % colorsBase.length]));
                    set1.setCircleColor(Color.parseColor(colorsBase[i % colorsBase.length]));
                    set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                    sets.add(set1);

                    cont = 0;
                    noData = false;
                } else {
                    // noData is overwritten per counter, and set again from the series drawn after
                    // the loop.
                    noData = true;
                }
            }
            // As for pressures, no series means the placeholder is drawn.
            noData = sets.isEmpty();

        } else {
            noData = true;
        }

        Legend legend = caudalChart.getLegend();

        if (noData) {
            caudalChart.getLegend().setEnabled(false);
            caudalChart.setAlpha(0.5f);
            txtNoCaudal.setVisibility(View.VISIBLE);
            Log.e("FALLO", "FALLO");
            valsComp1 = new ArrayList<>();

            // Same placeholder as the pressure chart: a random 3 or 4 every 20th minute, held in
            // between.
            for (int i = 0; i < xVals.size(); i++) {
                if (i % 20 == 0) {
                    valsComp1.add(new Entry(3 + new Random().nextInt(2), i));
                } else {
                    valsComp1.add(valsComp1.get(valsComp1.size() - 1));
                }
            }

            LineDataSet set1 = new LineDataSet(valsComp1, "");
            set1.setValueTextSize(0);
            set1.setDrawCircleHole(false);
            set1.setCircleSize(0f);
            set1.setLineWidth(2f);
            set1.setColor(Color.parseColor(colorsBase[0]));
            set1.setCircleColor(Color.parseColor(colorsBase[0]));
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            sets.add(set1);
        } else {
            caudalChart.getLegend().setEnabled(true);
            caudalChart.setAlpha(1f);
            Log.e("SINFALLO", "SINFALLO");
            txtNoCaudal.setVisibility(View.GONE);
            caudalChart.setOnClickListener((v) -> {
                Log.e("SINFALLO", "SINFALLO");
                Intent i = new Intent(getActivity(), CaudalChartActivity.class);
                Bundle extras = new Bundle();
                extras.putSerializable("counters", mCounters);
                extras.putStringArrayList("horas", horas);
                i.putExtras(extras);
                startActivity(i);
            });
        }

        // The chart and its title are shown in both cases, after prepararGraficosParaDescarga has
        // hidden them.
        LineData data = new LineData(xVals, sets);
        caudalChart.setData(data);
        caudalChart.setVisibility(View.VISIBLE);
        txtCaudal.setVisibility(View.VISIBLE);
        caudalChart.setScaleEnabled(false);
        caudalChart.getAxisRight().setShowOnlyMinMax(true);
        caudalChart.setDescription("");
        caudalChart.setScaleEnabled(false);
        caudalChart.getXAxis().setLabelsToSkip(239);
        caudalChart.getAxisRight().setEnabled(false);
        caudalChart.getAxisLeft().setAxisMinValue(-0.5f);
        caudalChart.setHighlightPerDragEnabled(false);
        caudalChart.setHighlightPerTapEnabled(false);
        caudalChart.refreshDrawableState();
    }

    /**
     * Hosts must implement this; onAttach throws otherwise.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * True once onCreateView has built the view.
     */
    public boolean getCreated() {
        return created;
    }

    /**
     * Orders pressures by their date text, compared case-insensitively character by character, so
     * the result is chronological only when that text sorts that way.
     */
    class PressureDateComparator implements Comparator<Pressure> {

        @Override
        public int compare(Pressure d1, Pressure d2) {
            return d1.getFecha().compareToIgnoreCase(d2.getFecha());
        }
    }
}
