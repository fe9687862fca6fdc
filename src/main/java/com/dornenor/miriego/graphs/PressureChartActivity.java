/*
 * Plots the pressure readings of several transducers, passed as intent extras, as a landscape line
 * chart against a shared list of time labels. For each transducer, the readings are indexed by
 * date and the labels are walked in order to build the entries. The walk stops at the present, at
 * a label that cannot be parsed, or at a reading flagged not to be drawn.
 */
package com.dornenor.miriego.graphs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageButton;

import com.dornenor.miriego.R;
import com.dornenor.miriego.model.Pressure;
import com.dornenor.miriego.model.Transductor;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Draws the "transductors" of the launching intent full screen over its "horas" labels, one line
 * per transducer with readings: each reading at the label equal to its date, the previous value
 * held between readings up to the current time, the line ending at a reading not to be drawn.
 */
public class PressureChartActivity extends AppCompatActivity {

    private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    /**
     * Line colours in the order the sets are drawn; a fifth line reuses the first colour.
     */
    private final String[] colorsBase = {"#2196f3", "#ff9800", "#004d40", "#e65100"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_chart_landscape);
        Date now = new Date();

        ArrayList<Transductor> transductors = (ArrayList<Transductor>) getIntent().getSerializableExtra("transductors");
        ArrayList<String> horas = getIntent().getStringArrayListExtra("horas");
        ArrayList<LineDataSet> sets = new ArrayList<>();
        if (transductors != null && horas != null) {
            for (Transductor transductor : transductors) {
                if (transductor.getPressures() == null || transductor.getPressures().isEmpty()) continue;
                HashMap<String, Pressure> lecturas = new HashMap<>();
                // Keyed by the exact label text; when two readings share a date, the later one is
                // kept.
                for (Pressure pressure : transductor.getPressures()) lecturas.put(pressure.getFecha(), pressure);
                ArrayList<Entry> entries = new ArrayList<>();
                for (int hora = 0; hora < horas.size(); hora++) {
                    try {
                        // Labels must be in dd/MM/yyyy HH:mm form. The first label at or after now
                        // ends this transducer's line.
                        if (!sdf.parse(horas.get(hora)).before(now)) break;
                    } catch (ParseException e) {
                        break;
                    }
                    Pressure lectura = lecturas.get(horas.get(hora));
                    if (lectura != null && lectura.getDibujar() == 0) break;
                    if (lectura != null) {
                        // Negative pressures are drawn as 0.
                        entries.add(new Entry(Math.max(0f, lectura.getPresion()), hora));
                    } else if (!entries.isEmpty()) {
                        entries.add(new Entry(entries.get(entries.size() - 1).getVal(), hora));
                    }
                }
                LineDataSet set = new LineDataSet(entries, transductor.getName());
                // The colour depends on how many sets were already added, so a transducer skipped
                // for having no readings uses up no colour.
                set.setColor(Color.parseColor(colorsBase[sets.size() % colorsBase.length]));
                set.setAxisDependency(YAxis.AxisDependency.LEFT);
                sets.add(set);
            }
        }

        LineChart graph = findViewById(R.id.lineChartLandscape);
        graph.setData(new LineData(horas, sets));
        graph.setDescription("");
        graph.getAxisRight().setEnabled(false);

        ImageButton btnBack = findViewById(R.id.imageButtonBackPresiones);
        btnBack.setOnClickListener(v -> onBackPressed());
    }
}
