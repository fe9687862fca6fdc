/*
 * A request form. onCreate binds the views, shows the current date and loads the hydrant's
 * irrigation units into the spinner with leerUdR. Tapping the date opens a picker that updates the
 * shared Calendar, and the button runs solicitar(). solicitar() validates the form and sends the
 * unit id, hour, date and duration. It then shows the server's answer in a dialog that closes the
 * screen when the result is positive.
 */
package com.dornenor.miriego.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornenor.miriego.Comunication.Api;
import com.dornenor.miriego.Comunication.ApiCode;
import com.dornenor.miriego.Comunication.LaravelCallback;
import com.dornenor.miriego.Comunication.Respuestas.RespuestaSolicitarPeticionDescripcion;
import com.dornenor.miriego.R;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.model.UnidadRiego;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Requests an irrigation of one of the hydrant's irrigation units: a start day and hour and a
 * duration in hours, sent with solicitarPeticionResultado.
 */
public class PedirRiegoActivity extends AppCompatActivity {

    private long hydrantId;
    private Spinner spinnerUdr;
    private TextView txtFecha;
    private EditText editHora, editDuracion;
    /**
     * Holds the chosen date. It starts at the current date and time, and only its day, month and
     * year are read when sending.
     */
    private final Calendar fecha = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedir_riego);
        hydrantId = getIntent().getLongExtra("hydrantId", 0);

        setSupportActionBar(findViewById(R.id.tool_bar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title comes from the nombreEquipo extra; without that extra the title is set to
            // null.
            actionBar.setTitle(getIntent().getStringExtra("nombreEquipo"));
        }

        spinnerUdr = findViewById(R.id.spinner_udr);
        txtFecha = findViewById(R.id.txt_fecha);
        editHora = findViewById(R.id.edit_hora);
        editDuracion = findViewById(R.id.edit_duracion);
        Button btnSolicitar = findViewById(R.id.btn_solicitar);

        mostrarFecha();
        txtFecha.setOnClickListener(v -> new DatePickerDialog(this, (picker, anno, mes, dia) -> {
            fecha.set(anno, mes, dia);
            mostrarFecha();
        }, fecha.get(Calendar.YEAR), fecha.get(Calendar.MONTH), fecha.get(Calendar.DAY_OF_MONTH)).show());
        btnSolicitar.setOnClickListener(v -> solicitar());

        cargarUnidades();
    }

    private void mostrarFecha() {
        // Shown day first, with day and month zero-padded to two digits.
        txtFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(fecha.getTime()));
    }

    private void cargarUnidades() {
        Api.RaizApi.Normal.post(this).leerUdR(MyPreferences.getToken(this), hydrantId).enqueue(new LaravelCallback<ArrayList<UnidadRiego>>() {
            @Override
            public void onResponse(ApiCode code, Call<ArrayList<UnidadRiego>> call, Response<ArrayList<UnidadRiego>> response, Throwable t, String raw) {
                // If the call fails the spinner stays empty, and solicitar() then stops at the
                // null selection. Each row shows the UnidadRiego's toString().
                if (code == ApiCode.OK && response.body() != null) {
                    spinnerUdr.setAdapter(new ArrayAdapter<>(PedirRiegoActivity.this, android.R.layout.simple_spinner_item, response.body()));
                }
            }
        });
    }

    private void solicitar() {
        UnidadRiego unidad = (UnidadRiego) spinnerUdr.getSelectedItem();
        String hora = editHora.getText().toString().trim();
        String duracion = editDuracion.getText().toString().trim();
        // Only emptiness is checked. A null unit means the spinner has no rows, for example when
        // leerUdR failed.
        if (unidad == null || hora.isEmpty() || duracion.isEmpty()) {
            mostrarDialogo("Complete el formulario", false);
            return;
        }
        // The month gets +1 because Calendar months start at 0: March is 2 and is sent as 3. The
        // language is always sent as es.
        Api.RaizApi.Normal.post(this).solicitarPeticionResultado(MyPreferences.getToken(this), unidad.getId(),
                Integer.parseInt(hora), fecha.get(Calendar.DAY_OF_MONTH), fecha.get(Calendar.MONTH) + 1, fecha.get(Calendar.YEAR),
                Integer.parseInt(duracion), "es").enqueue(new LaravelCallback<RespuestaSolicitarPeticionDescripcion>() {
            @Override
            public void onResponse(ApiCode code, Call<RespuestaSolicitarPeticionDescripcion> call, Response<RespuestaSolicitarPeticionDescripcion> response, Throwable t, String raw) {
                if (code == ApiCode.OK && response.body() != null) {
                    RespuestaSolicitarPeticionDescripcion respuesta = response.body();
                    // Falls back to the number when no description came; for example, result 0
                    // with no text shows "Resultado 0".
                    String mensaje = respuesta.getDescripcion() != null ? respuesta.getDescripcion() : "Resultado " + respuesta.getResultado();
                    // Only a result above zero closes the screen after the dialog. Zero or a
                    // negative result keeps the form open for another try.
                    mostrarDialogo(mensaje, respuesta.getResultado() > 0);
                } else {
                    // Transport errors and non-2xx replies both land here, and they never close
                    // the screen.
                    mostrarDialogo("No se ha podido contactar con el servidor, pruebe más tarde", false);
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the accept button is the only way out and the only place
     * where cerrar takes effect.
     */
    private void mostrarDialogo(String mensaje, boolean cerrar) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.atencion)
                .setMessage(mensaje)
                .setPositiveButton(R.string.aceptar, (dialog, which) -> {
                    dialog.dismiss();
                    if (cerrar) finish();
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
