/*
 * Shows the consumption of a list of reservations, passed in the intent, as a landscape bar chart
 * with a back button.
 */
package com.dornenor.miriego.graphs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageButton;

import com.dornenor.miriego.R;
import com.dornenor.miriego.model.Reserva;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;

/**
 * Draws the "reservas" of the launching intent full screen, one bar per reservation labelled with
 * its hour.
 */
public class GraficoConsumoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_chart_landscape);

        // When the extra is missing, both lists stay empty and the chart has no bars.
        ArrayList<Reserva> reservas = (ArrayList<Reserva>) getIntent().getSerializableExtra("reservas");
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<String> horas = new ArrayList<>();
        if (reservas != null) {
            for (int i = 0; i < reservas.size(); i++) {
                // The x index is the list position, so bars keep the order of the extra and line
                // up with the labels in horas.
                entries.add(new BarEntry(reservas.get(i).getConsumo(), i));
                // Each fecha must contain a space. The label is the text between the first and
                // second space, such as the time part of "date time".
                horas.add(reservas.get(i).getFecha().split(" ")[1]);
            }
        }
        BarDataSet set = new BarDataSet(entries, "Consumos");
        set.setColor(getResources().getColor(R.color.colorPrimaryBright));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        ArrayList<BarDataSet> sets = new ArrayList<>();
        sets.add(set);

        BarChart graph = findViewById(R.id.barChartLandscape);
        graph.setData(new BarData(horas, sets));
        graph.setDescription("");
        // Only the left axis is drawn, matching the data set's axis dependency.
        graph.getAxisRight().setEnabled(false);

        ImageButton btnBack = findViewById(R.id.imageButtonBackConsumos);
        btnBack.setOnClickListener(v -> onBackPressed());
    }
}
