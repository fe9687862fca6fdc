/*
 * Lists the special irrigation turns of one hydrant in a RecyclerView and lets the user open a
 * request screen for a turn. onCreateView reads the hydrant id and connection flag from the
 * arguments, sets up the recycler and its swipe listener, and loads the list at once. Each swipe
 * reloads it. cargarLista posts an authenticated Retrofit request and then, on the UI thread,
 * either feeds the response to TurnosEspecialAdapter or shows the empty view.
 */
package com.dornenor.miriego.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dornenor.miriego.Comunication.Api;
import com.dornenor.miriego.Comunication.ApiCode;
import com.dornenor.miriego.Comunication.LaravelCallback;
import com.dornenor.miriego.R;
import com.dornenor.miriego.activity.PedirRiegoTurnoActivity;
import com.dornenor.miriego.adapters.TurnosEspecialAdapter;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.model.TurnoEspecial;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FragmentTurnosRiego extends Fragment {
    private SwipeRefreshLayout mRefreshLayout;
    private TurnosEspecialAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RelativeLayout emptyView,noConnView;
    private long hydrantId;
    private boolean conectado;

    /**
     * The last non-empty list received, replaced by each successful reply.
     */
    private ArrayList<TurnoEspecial> turnosEspecial;

    LinearLayoutManager mLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_turnos_riego,container,false);
        findViews(view);
        getIntents();
        iniciarRecycler();
        cargarLista();


        return view;
    }

    private void setListeners() {
        mRefreshLayout.setOnRefreshListener(this::cargarLista);
    }

    private void getIntents() {
        if (getArguments()!=null){
            hydrantId=getArguments().getLong("hydrantId");
            conectado=getArguments().getBoolean("conectado");
        }
    }

    /**
     * Also wires swipe-to-refresh to cargarLista, so a pull repeats the whole download.
     */
    private void iniciarRecycler() {

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager=new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRefreshLayout.setOnRefreshListener(this::cargarLista);


    }

    private void findViews(View view) {
        mRecyclerView=view.findViewById(R.id.recyclerViewTurnosRiego);
        mRefreshLayout=view.findViewById(R.id.refresh_turnos_riego);
        emptyView=view.findViewById(R.id.emptyMainTurnosRiego);
        noConnView=view.findViewById(R.id.emptyConexionTurnosRiego);
    }


    /**
     * Opens the request screen for one turn. It passes the hydrant, the connection flag read from
     * the arguments, and the turn's start, end and remaining time.
     */
    public void lanzarPantallaNuevoRiego(long hydrantId, TurnoEspecial turno){
        Intent intent=new Intent(getContext(), PedirRiegoTurnoActivity.class);
        intent.putExtra("hydrantId",hydrantId);
        intent.putExtra("conectado",conectado);
        intent.putExtra("fechaInicio",turno.getFechaInicio());
        intent.putExtra("fechaFin",turno.getFechaFin());
        intent.putExtra("tiempoRestante",turno.getTiempoRestante());
        startActivity(intent);
    }



    public void cargarLista(){
        //DESCARGAR RIEGOS ESPECIALES DE LA API
        if (getActivity()==null) return;
        // The request is built from the stored user token and hydrantId, and enqueue runs it
        // asynchronously.
        Call<ArrayList<TurnoEspecial>> turnoRiegos=Api.RaizApi.Normal.post(getActivity())
                .getListadoTurnosRiego(MyPreferences.getToken(getActivity()),hydrantId);
        turnoRiegos.enqueue(new LaravelCallback<ArrayList<TurnoEspecial>>() {
            @Override
            public void onResponse(ApiCode apiCode, Call<ArrayList<TurnoEspecial>> call, Response<ArrayList<TurnoEspecial>> response, Throwable t, String errorBody) {
                // If the fragment has left its activity while the request ran, the reply is
                // ignored.
                if (getActivity()==null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner stops on every reply, successful or not.
                        mRefreshLayout.setRefreshing(false);
                        if(apiCode==ApiCode.OK && response!=null && response.body()!=null && response.body().size()>0){

                            turnosEspecial=response.body();

                            // The adapter is built only once, with this fragment, the hydrant and
                            // the connection flag. Later replies just hand it the new list.
                            if(mAdapter==null){
                                mAdapter=new TurnosEspecialAdapter(turnosEspecial,FragmentTurnosRiego.this,hydrantId,conectado);
                                mRecyclerView.setAdapter(mAdapter);
                            }else{
                                mAdapter.setData(turnosEspecial);
                            }

                            // A reply that leaves the adapter with no items is shown the same way
                            // as an empty reply.
                            if(mAdapter.getItemCount()<=0){
                                emptyView.setVisibility(View.VISIBLE);
                                noConnView.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.GONE);
                                mRefreshLayout.bringToFront();
                            }else {
                                emptyView.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // An error, a missing body and an empty list all end here. The empty
                            // view replaces the list, the no-connection view stays hidden, and the
                            // refresh layout is brought to the front.
                            emptyView.setVisibility(View.VISIBLE);
                            noConnView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.GONE);
                            mRefreshLayout.bringToFront();
                        }
                    }
                });
            }
        });
    }
}
