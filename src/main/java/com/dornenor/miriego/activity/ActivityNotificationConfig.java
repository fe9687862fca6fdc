/*
 * Edits one hydrant's alarm settings. onCreate binds the views and starts cargar(), whose callback
 * fills the fields from getCnfAlarm. The save button runs guardar(), which checks that every text
 * field has content and then sends all values as strings through setCnfAlarm. Both callbacks run
 * on the main thread, so they write to the views directly. The screen closes only after a 2xx
 * reply to the save.
 */
package com.dornenor.miriego.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.dornenor.miriego.Comunication.Api;
import com.dornenor.miriego.Comunication.ApiCode;
import com.dornenor.miriego.Comunication.LaravelCallback;
import com.dornenor.miriego.Comunication.Respuestas.RespuestaColumnGeneral;
import com.dornenor.miriego.R;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.model.RespuestaGetCnfAlarm;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The pressure-alarm settings of one hydrant: loaded with getCnfAlarm into the form, saved with
 * setCnfAlarm as the form's text.
 */
public class ActivityNotificationConfig extends AppCompatActivity {

    private long hydrantId;
    private EditText editTiempo, editPresion, editHoraIni, editMinIni, editHoraFin, editMinFin;
    private CheckBox checkPresion, checkCierre, checkCompuerta, checkEntreHoras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_config);
        // If the extra is missing the id is 0, and that 0 is still sent to the server.
        hydrantId = getIntent().getLongExtra("hydrantId", 0);

        editTiempo = findViewById(R.id.edit_tiempo_alarma);
        editPresion = findViewById(R.id.edit_presion_limite);
        checkPresion = findViewById(R.id.check_alarma_presion);
        checkCierre = findViewById(R.id.check_alarma_cierre);
        checkCompuerta = findViewById(R.id.check_alarma_compuerta);
        checkEntreHoras = findViewById(R.id.check_entre_horas);
        editHoraIni = findViewById(R.id.edit_hora_ini);
        editMinIni = findViewById(R.id.edit_min_ini);
        editHoraFin = findViewById(R.id.edit_hora_fin);
        editMinFin = findViewById(R.id.edit_min_fin);
        Button btnGuardar = findViewById(R.id.btn_guardar);
        btnGuardar.setOnClickListener(v -> guardar());

        // Loading starts only after every view is bound, because the callback writes into these
        // fields.
        cargar();
    }

    private void cargar() {
        Api.RaizApi.Normal.post(this).getCnfAlarm(MyPreferences.getToken(this), hydrantId).enqueue(new LaravelCallback<RespuestaGetCnfAlarm>() {
            @Override
            public void onResponse(ApiCode code, Call<RespuestaGetCnfAlarm> call, Response<RespuestaGetCnfAlarm> response, Throwable t, String raw) {
                // A failed status and a missing body both lead to the toast, and the form then
                // keeps its layout defaults.
                if (code == ApiCode.OK && response.body() != null) {
                    RespuestaGetCnfAlarm cnf = response.body();
                    editTiempo.setText(String.valueOf(cnf.getTiempoParaAlarmaPresion()));
                    editPresion.setText(String.valueOf(cnf.getPresionLimite()));
                    // A flag counts as on only when it equals exactly 1; any other value leaves
                    // the box unchecked.
                    checkPresion.setChecked(cnf.getEnviarAlarmaPresion() == 1);
                    checkCierre.setChecked(cnf.getEnviarAlarmaCierre() == 1);
                    checkCompuerta.setChecked(cnf.getEnviarAlarmaCompuerta() == 1);
                    checkEntreHoras.setChecked(cnf.getEnviarEntreHoras() == 1);
                    editHoraIni.setText(String.valueOf(cnf.getHoraIni()));
                    editMinIni.setText(String.valueOf(cnf.getMinIni()));
                    editHoraFin.setText(String.valueOf(cnf.getHoraFin()));
                    editMinFin.setText(String.valueOf(cnf.getMinFin()));
                } else {
                    Toast.makeText(ActivityNotificationConfig.this, "No se ha podido contactar con el servidor, prueba más tarde", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void guardar() {
        // Fields are checked in this order. The first one that is empty after trimming gets the
        // error and stops the save; for example, spaces only in editPresion marks that field and
        // nothing is sent.
        for (EditText campo : new EditText[]{editTiempo, editPresion, editHoraIni, editMinIni, editHoraFin, editMinFin}) {
            if (campo.getText().toString().trim().isEmpty()) {
                campo.setError("Campo obligatorio");
                mostrarDialogo("Complete el formulario");
                return;
            }
        }
        // The hydrant id is sent as a string and each check box as "1" or "0". This matches how
        // cargar() reads the flags back by comparing them with 1.
        Api.RaizApi.Normal.post(this).setCnfAlarm(MyPreferences.getToken(this), String.valueOf(hydrantId),
                texto(editTiempo), texto(editPresion), marca(checkPresion), marca(checkCierre), marca(checkCompuerta),
                texto(editHoraIni), texto(editMinIni), texto(editHoraFin), texto(editMinFin), marca(checkEntreHoras))
                .enqueue(new LaravelCallback<RespuestaColumnGeneral>() {
                    @Override
                    public void onResponse(ApiCode code, Call<RespuestaColumnGeneral> call, Response<RespuestaColumnGeneral> response, Throwable t, String raw) {
                        if (code == ApiCode.OK) {
                            Toast.makeText(ActivityNotificationConfig.this, "Configuración guardada", Toast.LENGTH_SHORT).show();
                            // finish() runs only on a 2xx reply. On failure the form stays open
                            // with its input for another try.
                            finish();
                        } else {
                            mostrarDialogo("No se ha podido guardar la configuración, inténtelo otra vez dentro de unos minutos");
                        }
                    }
                });
    }

    /**
     * Values are trimmed, so leading or trailing spaces never reach the server; the app does no
     * numeric parsing of them.
     */
    private static String texto(EditText campo) {
        return campo.getText().toString().trim();
    }

    /**
     * Uses the same encoding that cargar() expects when it compares each flag with 1.
     */
    private static String marca(CheckBox check) {
        return check.isChecked() ? "1" : "0";
    }

    /**
     * Back or outside taps cannot cancel the dialog, so the user must press accept, which only
     * dismisses it.
     */
    private void mostrarDialogo(String mensaje) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.atencion)
                .setMessage(mensaje)
                .setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
