/*
 * Lists one hydrant's valves and sends manual open or close orders for them. The hydrant id and
 * the conectado flag come from the fragment arguments. cargarValvulas fetches the valves and puts
 * them in a fresh ValvulaAdapter, which also receives this fragment and the flag. The three
 * confirmarManiobra entry points differ only in the warning placed above the question in one
 * shared dialog. Accepting sends maniobraManual, and a successful order reloads the list.
 */
package com.dornenor.miriego.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dornenor.miriego.Comunication.Api;
import com.dornenor.miriego.Comunication.ApiCode;
import com.dornenor.miriego.Comunication.LaravelCallback;
import com.dornenor.miriego.Comunication.Respuestas.RespuestaColumnGeneral;
import com.dornenor.miriego.R;
import com.dornenor.miriego.adapters.ValvulaAdapter;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.model.Valvula;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The hydrant's valves, opened (orden 1) and closed (orden 0) by hand after a confirmation that
 * ValvulaAdapter chooses.
 */
public class FragmentManual extends Fragment {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private long hydrantId;
    /**
     * Passed unchanged to every ValvulaAdapter built here; this fragment does not read it
     * otherwise.
     */
    private boolean conectado;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual, container, false);
        mRefreshLayout = view.findViewById(R.id.refresh_manual);
        mRecyclerView = view.findViewById(R.id.recyclerViewManual);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Without arguments, hydrantId stays 0 and conectado stays false.
        if (getArguments() != null) {
            hydrantId = getArguments().getLong("hydrantId");
            conectado = getArguments().getBoolean("conectado");
        }
        // Pull to refresh and the first load go through the same method, and its callback ends the
        // refresh spinner.
        mRefreshLayout.setOnRefreshListener(this::cargarValvulas);
        cargarValvulas();
        return view;
    }

    public void cargarValvulas() {
        // Skipped when the fragment is detached, since both the API client and the token need the
        // activity.
        if (getActivity() == null) return;
        Api.RaizApi.Normal.post(getActivity()).getValvulas(MyPreferences.getToken(getActivity()), hydrantId)
                .enqueue(new LaravelCallback<ArrayList<Valvula>>() {
                    @Override
                    public void onResponse(ApiCode code, Call<ArrayList<Valvula>> call, Response<ArrayList<Valvula>> response, Throwable t, String raw) {
                        // The answer can arrive after the fragment is detached, and in that case
                        // nothing is touched.
                        if (getActivity() == null) return;
                        mRefreshLayout.setRefreshing(false);
                        if (code == ApiCode.OK && response.body() != null) {
                            // Every successful load replaces the old adapter with a new one
                            // instead of updating it.
                            mRecyclerView.setAdapter(new ValvulaAdapter(response.body(), FragmentManual.this, conectado));
                        } else {
                            Toast.makeText(getActivity(), "No se ha podido contactar con el servidor, prueba más tarde", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void confirmarManiobra(int orden, Valvula valvula) {
        // A null warning makes the dialog show only the question.
        confirmar(orden, valvula, null);
    }

    /** Opening the principal valve with no other valve open or pending, or closing the last open secondary valve while the principal stays open. */
    public void confirmarManiobraSecure(int orden, Valvula valvula) {
        confirmar(orden, valvula, orden == 1
                ? "Ninguna otra válvula está abierta ni pendiente de apertura."
                : "Es la última válvula secundaria abierta y la válvula principal sigue abierta.");
    }

    /** Opening the principal valve while other valves are pending opening. */
    public void confirmarManiobraSecure2(int orden, Valvula valvula) {
        confirmar(orden, valvula, "Hay otras válvulas pendientes de apertura.");
    }

    /**
     * Shared by the three entry points. Any orden other than 1 reads as CERRAR. For example, orden
     * 0 for valve V2 through the secure path gives its closing sentence, a line break, then
     * "¿Desea CERRAR la válvula V2?". The dialog is not cancelable, so the user must choose accept
     * or cancel.
     */
    private void confirmar(int orden, Valvula valvula, String aviso) {
        String mensaje = "¿Desea " + (orden == 1 ? "ABRIR" : "CERRAR") + " la válvula " + valvula.getNombre() + "?";
        new AlertDialog.Builder(requireActivity())
                .setCancelable(false)
                .setTitle(R.string.atencion)
                .setMessage(aviso == null ? mensaje : aviso + "\n" + mensaje)
                .setPositiveButton(R.string.aceptar, (dialog, which) -> enviarManiobra(orden, valvula))
                .setNegativeButton(R.string.cancelar, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void enviarManiobra(int orden, Valvula valvula) {
        Api.RaizApi.Normal.post(getActivity()).maniobraManual(MyPreferences.getToken(getActivity()), hydrantId, valvula.getIdValvula(), orden)
                .enqueue(new LaravelCallback<RespuestaColumnGeneral>() {
                    @Override
                    public void onResponse(ApiCode code, Call<RespuestaColumnGeneral> call, Response<RespuestaColumnGeneral> response, Throwable t, String raw) {
                        if (getActivity() == null) return;
                        // Only an OK code counts as sent, and the list is then fetched again from
                        // the server.
                        if (code == ApiCode.OK) {
                            Toast.makeText(getActivity(), "Orden enviada", Toast.LENGTH_SHORT).show();
                            cargarValvulas();
                        } else {
                            // Unlike the confirmation dialog, this one is cancelable.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.atencion)
                                    .setMessage("No se ha podido enviar la orden, inténtelo otra vez dentro de unos minutos")
                                    .setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss())
                                    .show();
                        }
                    }
                });
    }
}
