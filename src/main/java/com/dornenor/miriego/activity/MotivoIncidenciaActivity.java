/*
 * Lets the user pick one incident reason for a hydrant and submit it to the API. onCreate reads
 * the hydrant id and name from the intent, sets the toolbar title, binds views and listeners, and
 * then loads the reason list with the stored token. Tapping a row marks that reason as selected
 * and records its index in posicion. The send button refuses to submit while posicion is -1 and
 * otherwise posts the chosen reason's id and observations. Both network calls show a
 * non-cancelable progress dialog that the callback dismisses on the UI thread.
 */
package com.dornenor.miriego.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dornenor.miriego.Comunication.Api;
import com.dornenor.miriego.Comunication.ApiCode;
import com.dornenor.miriego.Comunication.LaravelCallback;
import com.dornenor.miriego.R;
import com.dornenor.miriego.adapters.MotivosAdapter;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.model.MotivoIncidencia;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class MotivoIncidenciaActivity extends AppCompatActivity {

    private Button btn_enviar;
    private ListView rv_motivos;
    private String nombreEquipo;
    /**
     * Defaults to 0 when the intent carries no hydrantId extra.
     */
    private long hydrantId;
    private ActionBar mActionBar;
    /**
     * Null until the reason list loads; the send handler indexes it with posicion.
     */
    private ArrayList<MotivoIncidencia> motivos;
    /**
     * Index of the chosen row in motivos, or -1 while nothing is selected.
     */
    private int posicion=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_motivo_incidencia);

        // Read before instanciarToolbar runs, because the toolbar title uses nombreEquipo.
        hydrantId = getIntent().getLongExtra("hydrantId",0);
        nombreEquipo = getIntent().getStringExtra("HydrantName");

        instanciarToolbar();
        findViews();
        crearListeners();
        obtenerDatos();
    }

    private void obtenerDatos() {

        //mostrar Spinner

        ProgressDialog pd = new ProgressDialog(this);
        // Non-cancelable, so the screen stays blocked until the callback dismisses it.
        pd.setCancelable(false);
        pd.setMessage("Obteniendo datos");
        pd.show();

        Api.RaizApi.Normal.post(this).motivosIncidencia(MyPreferences.getToken(this)).enqueue(new LaravelCallback<ArrayList<MotivoIncidencia>>() {
            @Override
            public void onResponse(ApiCode code, Call<ArrayList<MotivoIncidencia>> call, Response<ArrayList<MotivoIncidencia>> response, Throwable t, String raw) {

                // All view work in the callback, including the dismiss, is posted to the UI
                // thread.
                runOnUiThread(() -> {


                    pd.dismiss();

                    // An OK code alone is not enough: a missing response or a null body also takes
                    // the error path.
                    if (code == ApiCode.OK && response != null && response.body() != null) {
                        motivos = response.body();

                        MotivosAdapter adapter = new MotivosAdapter(MotivoIncidenciaActivity.this, motivos);

                        // A transparent divider 20 pixels tall spaces out the rows.
                        rv_motivos.setDivider(getResources().getDrawable(R.drawable.transperent_color));
                        rv_motivos.setDividerHeight(20);

                        rv_motivos.setOnItemClickListener((parent, view, position, id) -> {
                            // Selection is by reason id, not by row: every item whose id equals
                            // the tapped one is marked, and all others are cleared.
                            for (MotivoIncidencia item : motivos)
                                item.setSeleccionado(item.getIdMotivoIncidencia() == motivos.get(position).getIdMotivoIncidencia());
                            posicion = position;
                            // Clears every item's observations, including the one just tapped, so
                            // text attached to a previously chosen reason is dropped.
                            for (MotivoIncidencia item : motivos)
                                item.setObservaciones("");
                            runOnUiThread(() -> adapter.notifyDataSetChanged());
                            hideKeyboard(MotivoIncidenciaActivity.this);
                        });
                        rv_motivos.setAdapter(adapter);
                    } else {
                        // Accepting this dialog also finishes the activity, so the user never
                        // stays on an empty list.
                        AlertDialog.Builder adb = new AlertDialog.Builder(MotivoIncidenciaActivity.this)
                                .setCancelable(false)
                                .setTitle(R.string.atencion)
                                .setMessage("Ha ocurrido un error inesperado, inténtelo otra vez dentro de unos minutos")
                                .setPositiveButton(R.string.aceptar, (dialog, which) -> {
                                    dialog.dismiss();
                                    finish();
                                });
                        adb.show();
                    }

                });
            }
        });
    }


    private void findViews() {
        btn_enviar = findViewById(R.id.btn_enviar);

        rv_motivos = findViewById(R.id.rv_motivos);
    }

    /**
     * Public and static, taking the activity as an argument; the list click handler calls it after
     * each selection.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private void crearListeners() {

        btn_enviar.setOnClickListener(v -> {
            // posicion stays -1 until a row is tapped, so sending without a choice only shows this
            // prompt.
            if (posicion == -1){
                AlertDialog.Builder adb = new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(R.string.atencion)
                        .setMessage("Complete el formulario")
                        .setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss());
                adb.show();
            }else {

                //mostrar spinner

                ProgressDialog pd = new ProgressDialog(this);
                pd.setCancelable(false);
                pd.setMessage("Enviando incidencia");
                pd.show();


                // Sends the stored token, the hydrant id, and the selected reason's id and
                // observations; the Integer body of the reply is not read.
                Api.RaizApi.Normal.post(this).crearIncidencia(MyPreferences.getToken(this), hydrantId, motivos.get(posicion).getIdMotivoIncidencia(), motivos.get(posicion).getObservaciones()).enqueue(new LaravelCallback<Integer>() {
                    @Override
                    public void onResponse(ApiCode code, Call<Integer> call, Response<Integer> response, Throwable t, String raw) {

                        runOnUiThread(() -> {

                            //ocultar spinner

                            pd.dismiss();

                            // Only the code decides success: on OK the activity closes, and
                            // otherwise the dialog leaves the selection in place so the user can
                            // try again.
                            if (code == ApiCode.OK) {
                                Toast.makeText(MotivoIncidenciaActivity.this,"Incidencia enviada con éxito.",Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                AlertDialog.Builder adb = new AlertDialog.Builder(MotivoIncidenciaActivity.this)
                                        .setCancelable(false)
                                        .setTitle(R.string.atencion)
                                        .setMessage("No se ha podido enviar su incidencia, inténtelo otra vez dentro de unos minutos")
                                        .setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss());
                                adb.show();
                            }

                        });

                    }
                });

            }

        });
    }

    /**
     * Needs nombreEquipo, so it must run after the intent extras are read.
     */
    private void instanciarToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();

        if (mActionBar != null){
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle(nombreEquipo);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, and the call still falls through to super.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
