/*
 * Lets the user ask for an irrigation inside a shift whose start, end and minutes left arrive as
 * intent extras, along with the hydrant id. onCreate fills the shift labels, loads the hydrant's
 * sectors into the list through leerUdR, and wires a date picker and the send button. Sectors that
 * reach addSector collect in elegidos. enviar checks the form, joins their ids and posts the
 * request with the chosen day, hour, minute and duration. On success the server's text is shown in
 * a toast and the screen closes; any other outcome keeps it open behind a dialog.
 */
package com.dornenor.miriego.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dornenor.miriego.Comunication.Api;
import com.dornenor.miriego.Comunication.ApiCode;
import com.dornenor.miriego.Comunication.LaravelCallback;
import com.dornenor.miriego.R;
import com.dornenor.miriego.adapters.SectorNewAddAdapter;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.model.UnidadRiego;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Requests an irrigation of chosen sectors within a special shift: the shift's start, end and time
 * left are shown, the sectors are tapped in the list, and the start and duration in minutes are
 * sent with crearPeticionBGDrops.
 */
public class PedirRiegoTurnoActivity extends AppCompatActivity {

    /**
     * Read from the intent extra in onCreate, and 0 when the extra is missing; it is sent with
     * both the sector query and the request.
     */
    private long hydrantId;
    /**
     * Backing list handed to the adapter; it is filled only when leerUdR answers OK with a body.
     */
    private final ArrayList<UnidadRiego> sectores = new ArrayList<>();
    /**
     * Sectors picked for the request, unique by id and kept in pick order. The list only grows,
     * and its ids become the udr parameter.
     */
    private final ArrayList<UnidadRiego> elegidos = new ArrayList<>();
    private SectorNewAddAdapter adapter;
    private TextView txtElegidos, txtFecha;
    private EditText editHora, editMinuto, editDuracion;
    /**
     * Starts at the current day and is changed only by the date picker. Its time of day never
     * reaches the server, because formatoFecha keeps only day, month and year.
     */
    private final Calendar fecha = Calendar.getInstance();
    private final SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedir_riego_turno);
        hydrantId = getIntent().getLongExtra("hydrantId", 0);

        setSupportActionBar(findViewById(R.id.tool_bar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ((TextView) findViewById(R.id.txt_inicio_turno)).setText("Inicio: " + getIntent().getStringExtra("fechaInicio"));
        ((TextView) findViewById(R.id.txt_fin_turno)).setText("Fin: " + getIntent().getStringExtra("fechaFin"));
        ((TextView) findViewById(R.id.txt_tiempo_restante)).setText("Tiempo restante: " + getIntent().getLongExtra("tiempoRestante", 0) + " min");
        txtElegidos = findViewById(R.id.txt_sectores_elegidos);
        txtFecha = findViewById(R.id.txt_fecha);
        editHora = findViewById(R.id.edit_hora);
        editMinuto = findViewById(R.id.edit_minuto);
        editDuracion = findViewById(R.id.edit_duracion);
        Button btnEnviar = findViewById(R.id.btn_enviar_peticion);

        RecyclerView recyclerSectores = findViewById(R.id.recycler_sectores);
        recyclerSectores.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SectorNewAddAdapter(sectores, this);
        recyclerSectores.setAdapter(adapter);

        txtFecha.setText(formatoFecha.format(fecha.getTime()));
        // The picker's month is 0-based like Calendar.MONTH, so it goes straight into fecha.set:
        // month 2, day 5 shows as 05/03 followed by the year.
        txtFecha.setOnClickListener(v -> new DatePickerDialog(this, (picker, anno, mes, dia) -> {
            fecha.set(anno, mes, dia);
            txtFecha.setText(formatoFecha.format(fecha.getTime()));
        }, fecha.get(Calendar.YEAR), fecha.get(Calendar.MONTH), fecha.get(Calendar.DAY_OF_MONTH)).show());
        btnEnviar.setOnClickListener(v -> enviar());

        // This call is asynchronous, so the list stays empty until it answers. It also stays empty
        // on any code other than OK or on a null body.
        Api.RaizApi.Normal.post(this).leerUdR(MyPreferences.getToken(this), hydrantId).enqueue(new LaravelCallback<ArrayList<UnidadRiego>>() {
            @Override
            public void onResponse(ApiCode code, Call<ArrayList<UnidadRiego>> call, Response<ArrayList<UnidadRiego>> response, Throwable t, String raw) {
                if (code == ApiCode.OK && response.body() != null) {
                    adapter.addAll(response.body());
                }
            }
        });
    }

    /** Adds a tapped sector to the request; a sector already chosen is not added again. */
    public void addSector(UnidadRiego sector) {
        // The duplicate check compares ids, not objects, so a second instance of the same sector
        // is skipped as well.
        for (UnidadRiego elegido : elegidos) {
            if (elegido.getId() == sector.getId()) return;
        }
        elegidos.add(sector);
        // The label is rebuilt from the whole list each time, with names joined by spaces: picking
        // A and then B shows "Sectores: A B".
        StringBuilder texto = new StringBuilder("Sectores:");
        for (UnidadRiego elegido : elegidos) texto.append(' ').append(elegido.getNombre());
        txtElegidos.setText(texto);
    }

    private void enviar() {
        String hora = editHora.getText().toString().trim();
        String minuto = editMinuto.getText().toString().trim();
        String duracion = editDuracion.getText().toString().trim();
        // All four inputs are required. Fields are compared after trimming, so a field holding
        // only blanks counts as empty.
        if (elegidos.isEmpty() || hora.isEmpty() || minuto.isEmpty() || duracion.isEmpty()) {
            mostrarDialogo("Complete el formulario");
            return;
        }
        // Ids are joined with commas and no spaces: sectors 4 and then 7 give "4,7".
        StringBuilder udr = new StringBuilder();
        for (UnidadRiego elegido : elegidos) {
            if (udr.length() > 0) udr.append(',');
            udr.append(elegido.getId());
        }
        // Hour and minute are sent as ints, so they must be digits; the duration is sent as its
        // trimmed text.
        Api.RaizApi.Normal.post(this).crearPeticionBGDrops(MyPreferences.getToken(this), hydrantId, formatoFecha.format(fecha.getTime()),
                Integer.parseInt(hora), Integer.parseInt(minuto), udr.toString(), duracion).enqueue(new LaravelCallback<String>() {
            @Override
            public void onResponse(ApiCode code, Call<String> call, Response<String> response, Throwable t, String raw) {
                if (code == ApiCode.OK) {
                    Toast.makeText(PedirRiegoTurnoActivity.this, response.body(), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // The dialog shows raw when the callback supplies it, and otherwise a fixed
                    // no-connection message.
                    mostrarDialogo(raw != null ? raw : "No se ha podido contactar con el servidor, pruebe más tarde");
                }
            }
        });
    }

    private void mostrarDialogo(String mensaje) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.atencion)
                .setMessage(mensaje)
                .setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
