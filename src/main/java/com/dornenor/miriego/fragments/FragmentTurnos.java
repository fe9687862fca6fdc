/*
 * Shows one hydrant's irrigation shifts as plain text rows, loaded through getTurnosRiego when the
 * view is created and on each pull to refresh. The hydrant id comes from the fragment arguments,
 * and each answer rebuilds the whole list.
 */
package com.dornenor.miriego.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornenor.miriego.Comunication.Api;
import com.dornenor.miriego.Comunication.ApiCode;
import com.dornenor.miriego.Comunication.LaravelCallback;
import com.dornenor.miriego.R;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.model.TurnoRiego;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The hydrant's irrigation shifts, a row each; the empty message shows when there are none or the
 * call failed.
 */
public class FragmentTurnos extends Fragment {

    private SwipeRefreshLayout mRefreshLayout;
    private ListView listTurnos;
    private TextView emptyView;
    private long hydrantId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_turnos, container, false);
        mRefreshLayout = view.findViewById(R.id.refresh_turnos);
        listTurnos = view.findViewById(R.id.list_turnos);
        emptyView = view.findViewById(R.id.empty_turnos);
        // Without arguments, the query is made for hydrant 0.
        if (getArguments() != null) {
            hydrantId = getArguments().getLong("hydrantId");
        }
        mRefreshLayout.setOnRefreshListener(this::cargarLista);
        cargarLista();
        return view;
    }

    public void cargarLista() {
        if (getActivity() == null) return;
        Api.RaizApi.Normal.post(getActivity()).getTurnosRiego(MyPreferences.getToken(getActivity()), hydrantId, "es")
                .enqueue(new LaravelCallback<ArrayList<TurnoRiego>>() {
                    @Override
                    public void onResponse(ApiCode code, Call<ArrayList<TurnoRiego>> call, Response<ArrayList<TurnoRiego>> response, Throwable t, String raw) {
                        // Skips the update when the answer arrives after the fragment is detached.
                        if (getActivity() == null) return;
                        // The spinner is stopped on every answer, whether it succeeded or not.
                        mRefreshLayout.setRefreshing(false);
                        // Rows start empty on each answer, so a failed call ends in the empty
                        // state instead of keeping the old rows.
                        ArrayList<String> filas = new ArrayList<>();
                        if (code == ApiCode.OK && response.body() != null) {
                            for (TurnoRiego turno : response.body()) {
                                // Each row has three lines: the description, then "Inicio: " and
                                // "Fin: " with the dates exactly as the server sends them.
                                filas.add(turno.getDescripcion() + "\nInicio: " + turno.getFechaInicio() + "\nFin: " + turno.getFechaFin());
                            }
                        }
                        listTurnos.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, filas));
                        // After each load, exactly one of the empty message and the list is
                        // visible.
                        emptyView.setVisibility(filas.isEmpty() ? View.VISIBLE : View.GONE);
                        listTurnos.setVisibility(filas.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                });
    }
}
