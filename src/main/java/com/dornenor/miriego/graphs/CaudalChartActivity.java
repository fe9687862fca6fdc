/*
 * Draws a landscape line chart of flow readings, one series per counter, against a shared list of
 * time labels received in the launching intent. onCreate first passes the extras to cargarDatos,
 * which fills mCounters and horas, and then calls showData, which reads both, so that order must
 * hold. showData walks the labels for each counter, places each reading at the label equal to its
 * date and repeats the last drawn value at labels in between. It stops at the current time or at a
 * reading marked not to draw. Tapping a point shows its value in l/s with its label.
 */
package com.dornenor.miriego.graphs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dornenor.miriego.R;
import com.dornenor.miriego.model.Counter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CaudalChartActivity extends AppCompatActivity {


    Thread timer;
    /**
     * X-axis labels shared by every series; each must parse with sdf and match reading dates as
     * exact text.
     */
    private ArrayList<String> horas = new ArrayList<>();
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    private LineChart graph;
    private ArrayList<Entry> valsComp1;
    /**
     * Reused across taps so a new value replaces the one on screen instead of stacking toasts.
     */
    private Toast myToast = null;
    private ImageButton btnBack;
    private ArrayList<Counter> mCounters = new ArrayList<>();
    /**
     * One colour per counter index; a fifth and later counters take the colours again from the
     * first.
     */
    private String[] colorsBase = {"#2196f3","#ff9800", "#004d40" , "#e65100"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_chart_landscape);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cargarDatos(bundle);
            showData();
        }

        btnBack = findViewById(R.id.imageButtonBackPresiones);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        myToast = new Toast(getApplicationContext());

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    /**
     * Carga los contadores y las horas recibidos por la actividad
     */
    public void cargarDatos(Bundle bundle) {
        // A missing "counters" key leaves mCounters null, which showData checks before drawing any
        // series.
        mCounters = (ArrayList<Counter>) bundle.getSerializable("counters");
        horas = bundle.getStringArrayList("horas");

    }


    public void showData() {
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        graph = findViewById(R.id.lineChartLandscape);

        Date t1 = null;
        Calendar mCurrentTime = Calendar.getInstance();

        try {
            // Labels at or after this instant end each series, so the chart never extends past the
            // present.
            Date c = mCurrentTime.getTime();


            if (mCounters != null) {
                for (int counter = 0; counter < mCounters.size(); counter++) {
                    if (mCounters.get(counter) != null && mCounters.get(counter).getCaudals() != null
                            && mCounters.get(counter).getCaudals().size() != 0) {
                        // indice points at the next reading still to be placed; dibujar stays 1
                        // while drawing and becomes 0 to end the series.
                        int indice = 0;
                        int dibujar = 1;

                        valsComp1 = new ArrayList<Entry>();
                        // The reading list is assumed to be in the same order as horas, since only
                        // the next unplaced reading's date is compared.
                        String fecha  = mCounters.get(counter).getCaudals().get(0).getFecha();
                        for (int hora = 0; hora < horas.size(); hora++) {
                            try {
                                t1 = sdf.parse(horas.get(hora));
                            } catch (Exception e) {
                                // si no se puede parsear se conserva la fecha anterior
                            }
                            try {
                                // se deja de dibujar al llegar a horas futuras o a un caudal que no se dibuja
                                if (!t1.before(c) || dibujar == 0) {
                                    break;
                                }

                                Log.d("HORA", horas.get(hora));
                                Log.d("FECHA", fecha);
                                if (horas.get(hora).equals(fecha)){
                                    if (indice < mCounters.get(counter).getCaudals().size()) {
                                        // A reading flagged 0 ends the series here: nothing is
                                        // added and the next label hits the break above.
                                        if (mCounters.get(counter).getCaudals().get(indice).getDibujar() == 0) {
                                            dibujar = 0;
                                        } else {
                                            // Negative readings are clamped to 0, and the x index
                                            // is the label position, so points line up with horas.
                                            Entry entry = new Entry(Math.max(0f, mCounters.get(counter).getCaudals().get(indice).getValue()), hora);
                                            valsComp1.add(entry);
                                            indice++;
                                            // After the last reading fecha keeps its old value, so
                                            // later labels fall into the else branch and repeat
                                            // the final value.
                                            if ( indice < mCounters.get(counter).getCaudals().size() ) {
                                                fecha = mCounters.get(counter).getCaudals().get(indice).getFecha();
                                            }
                                        }
                                    }

                                } else {
                                    if (dibujar==1) {
                                        // Carry-forward: with readings 3 at label 0 and 5 at label
                                        // 2, label 1 gets 3, giving a stepped line with no gaps.
                                        Entry entry = new Entry(valsComp1.get(valsComp1.size() - 1).getVal(), hora);
                                        valsComp1.add(entry);
                                    }
                                }


                            } catch (Exception e) {

                                if (e.getMessage() != null) {
                                    Log.e("Error: ", e.getClass().getName() + " " + e.getMessage());
                                } else {
                                    Log.e("Error: ", e.getClass().getName() + " nulo ");
                                }
                            }
                        }


                        LineDataSet setComp1 = new LineDataSet(valsComp1, mCounters.get(counter).getName());
                        // Zero text size and circle size hide the per-point values and markers,
                        // leaving only the line.
                        setComp1.setValueTextSize(0f);
                        setComp1.setDrawCircleHole(false);
                        setComp1.setCircleSize(0f);
                        setComp1.setLineWidth(2f);
                        // The counter index picks the colour, so a counter keeps its colour
                        // wherever it sits in the list.
                        setComp1.setColor(Color.parseColor(colorsBase[counter % colorsBase.length]));
                        setComp1.setCircleColor(Color.parseColor(colorsBase[counter % colorsBase.length]));
                        setComp1.setAxisDependency(YAxis.AxisDependency.LEFT);
                        dataSets.add(setComp1);


                    }

                }
            }

        }
        catch (Exception e ) {
            Log.e("CAUDALES", e.getMessage());
        }

        // All series share horas as x labels, so an entry's x index also indexes horas in the tap
        // listener.
        LineData data = new LineData(horas, dataSets);
        graph.setData(data);
        graph.setDescription("");
        graph.getAxisRight().setShowOnlyMinMax(true);
        graph.setDoubleTapToZoomEnabled(true);
        graph.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // A Toast built with its constructor has no view, so the first tap creates one
                // with makeText and later taps reuse it through setText.
                if (myToast.getView() != null) {
                    myToast.setText(e.getVal() + " l/s "+ horas.get(e.getXIndex()));
                    myToast.show();
                } else {
                    myToast = Toast.makeText(getApplicationContext(), e.getVal() + " l/s "+ horas.get(e.getXIndex()) , Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });


        graph.getAxisRight().setEnabled(false);
        // A slightly negative floor keeps clamped zero values visible just above the bottom edge
        // instead of on it.
        graph.getAxisLeft().setAxisMinValue(-0.5f);

    }

}
