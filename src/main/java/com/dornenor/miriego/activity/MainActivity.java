/*
 * Fetches three hydrant lists as a chain of enqueued calls. Each callback appends its body to the
 * shared hydrants list and then starts the next request. The names are bound to the ListView only
 * at the end, or at the first failure. Row positions index straight into hydrants, so the adapter
 * and that list must keep the same order.
 */
package com.dornenor.miriego.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dornenor.miriego.Comunication.Api;
import com.dornenor.miriego.Comunication.ApiCode;
import com.dornenor.miriego.Comunication.ApiMethods;
import com.dornenor.miriego.Comunication.LaravelCallback;
import com.dornenor.miriego.R;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.model.Hydrant;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The user's hydrants: those irrigating now, those irrigating next and those without irrigation,
 * in that order in one list. A tapped row opens the hydrant's screen.
 */
public class MainActivity extends AppCompatActivity {

    // LoginActivity closes an open main screen through these two.
    public static boolean actividadAbierta = false;
    /**
     * Points at the newest instance; onDestroy clears it only while it still refers to that
     * instance.
     */
    public static MainActivity actividad;

    private ListView listHydrants;
    /**
     * Filled only by the chained callbacks, which run one at a time on the main thread, so appends
     * never overlap.
     */
    private final ArrayList<Hydrant> hydrants = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        actividadAbierta = true;
        actividad = this;

        listHydrants = findViewById(R.id.list_hydrants);
        // Rows exist only after mostrarLista() has built the adapter from hydrants, so each
        // position has a matching entry.
        listHydrants.setOnItemClickListener((parent, view, position, id) -> abrirHidrante(hydrants.get(position)));

        ApiMethods.Raiz.Normal.Post api = Api.RaizApi.Normal.post(this);
        String token = MyPreferences.getToken(this);
        // The three lists are asked one after another, so that they are shown in this order.
        descargar(api.getHidrantesRiegoActual(token, ""), () ->
                descargar(api.getHydrantsSiguiente(token, ""), () ->
                        descargar(api.getHydrantsSinRiego(token, "", 0), this::mostrarLista)));
    }

    /**
     * On success the body is appended and siguiente runs. On failure or a missing body, whatever
     * has been gathered is shown and the chain stops; for example, if the second call fails, only
     * the hydrants irrigating now appear.
     */
    private void descargar(Call<ArrayList<Hydrant>> call, Runnable siguiente) {
        call.enqueue(new LaravelCallback<ArrayList<Hydrant>>() {
            @Override
            public void onResponse(ApiCode code, Call<ArrayList<Hydrant>> call, Response<ArrayList<Hydrant>> response, Throwable t, String raw) {
                if (code == ApiCode.OK && response.body() != null) {
                    hydrants.addAll(response.body());
                    siguiente.run();
                } else {
                    mostrarLista();
                    Toast.makeText(MainActivity.this, "No se ha podido contactar con el servidor, prueba más tarde", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void mostrarLista() {
        ArrayList<String> nombres = new ArrayList<>();
        for (Hydrant hydrant : hydrants) nombres.add(hydrant.getNombre());
        listHydrants.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nombres));
    }

    private void abrirHidrante(Hydrant hydrant) {
        // Passes the hydrant's fields as extras. The receiving screen matches keys such as
        // HydrantName and tranductorPresion by exact spelling.
        Intent intent = new Intent(this, ShowHydrantActivity.class);
        intent.putExtra("hydrantId", hydrant.getId());
        intent.putExtra("HydrantName", hydrant.getNombre());
        intent.putExtra("contratado", hydrant.getContratado());
        intent.putExtra("superficie", hydrant.getSuperficie());
        intent.putExtra("consumo", hydrant.getConsumo());
        intent.putExtra("cuota", hydrant.getCuota());
        intent.putExtra("abiertasManual", hydrant.getAbiertasManual());
        intent.putExtra("conectado", hydrant.isConectado());
        intent.putExtra("esGsm", hydrant.isEsGsm());
        intent.putExtra("tranductorPresion", hydrant.isTranductorPresion());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer MainActivity may already have replaced the static reference. This check stops
        // the late destroy of an older one from clearing it.
        if (actividad == this) {
            actividadAbierta = false;
            actividad = null;
        }
    }
}
