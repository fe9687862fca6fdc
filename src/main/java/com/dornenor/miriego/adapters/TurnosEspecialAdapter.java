/*
 * Lists TurnoEspecial items for one hydrant as cards with the turn id, start, end, duration, time
 * left and a shared marker, and starts a new irrigation request from a button on each card. The
 * hydrant id and the connection flag are fixed at construction. When connected, the button calls
 * FragmentTurnosRiego.lanzarPantallaNuevoRiego with that id and the item; otherwise it shows a
 * notice dialog. Minute counts are turned into day, hour and minute text by setDuration. setData
 * swaps the list while addAll and clear change the current one, and all three refresh every row.
 */
package com.dornenor.miriego.adapters;

import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornenor.miriego.R;
import com.dornenor.miriego.fragments.FragmentTurnosRiego;
import com.dornenor.miriego.model.TurnoEspecial;

import java.util.List;
import java.util.Objects;

/***
 * Adaptador del listado de turnos de riego disponibles para el hidrante seleccionado
 */
public class TurnosEspecialAdapter extends RecyclerView.Adapter<TurnosEspecialAdapter.TurnoEspecialViewHolder>
        implements View.OnClickListener {

    static class TurnoEspecialViewHolder extends RecyclerView.ViewHolder {

        TextView textViewTurnoRiegoName;
        TextView textViewTurnoRiegoStart;
        TextView textViewTurnoRiegoEnd;
        TextView textViewTurnoRiegoDuration;
        TextView textViewTurnoRiegoLeft;
        TextView textViewTurnoRiegoShared;

        LinearLayout contenedorBotones;

        FloatingActionButton btnPedirRiegoTurno;

        TurnoEspecialViewHolder(View itemView) {
            super(itemView);

            textViewTurnoRiegoName = itemView.findViewById(R.id.textViewTurnoRiegoName);
            textViewTurnoRiegoStart = itemView.findViewById(R.id.textViewTurnoRiegoStart);
            textViewTurnoRiegoEnd = itemView.findViewById(R.id.textViewTurnoRiegoEnd);
            textViewTurnoRiegoDuration = itemView.findViewById(R.id.textViewTurnoRiegoDuration);
            textViewTurnoRiegoLeft = itemView.findViewById(R.id.textViewTurnoRiegoLeft);
            textViewTurnoRiegoShared = itemView.findViewById(R.id.textViewTurnoRiegoShared);

            contenedorBotones = itemView.findViewById(R.id.contenedor_botones_turno_riego);

            btnPedirRiegoTurno = itemView.findViewById(R.id.pedir_riego_turno);

        }
    }

    private List<TurnoEspecial> mDataset;

    // Listener
    private View.OnClickListener listener;

    private FragmentTurnosRiego fragmentTurnosRiego;
    /**
     * Read only when a request button is tapped. It is a snapshot taken by the constructor, so a
     * later change of connection is not seen by this adapter.
     */
    private Boolean connected;
    /**
     * Passed unchanged with every request, so all rows request on this same hydrant.
     */
    private long hydrantId;

    // Listener
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        if(listener != null){
            listener.onClick(v);
        }
    }


    public TurnosEspecialAdapter(List<TurnoEspecial> mDataset, FragmentTurnosRiego fragmentTurnosRiego, long hydrantId, Boolean connected) {
        this.mDataset = mDataset;
        this.fragmentTurnosRiego = fragmentTurnosRiego;
        this.connected = connected;
        this.hydrantId = hydrantId;
    }


    /**
     * Replaces the reference, so later addAll and clear calls act on this new list rather than the
     * constructor's list.
     */
    public void setData(List<TurnoEspecial> list) {
        mDataset = list;
        notifyDataSetChanged();
    }
    public void addAll(List<TurnoEspecial> list){
        mDataset.addAll(list);
        notifyDataSetChanged();
    }

    public void clear(){
        mDataset.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @NonNull
    @Override
    public TurnoEspecialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_turno_riego, parent, false);
        // Every card root reports to this adapter, which forwards to whatever listener is set at
        // tap time.
        v.setOnClickListener(this);

        return new TurnoEspecialViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final TurnoEspecialViewHolder holder, final int position) {

            // Get current item
            final TurnoEspecial currentItem = mDataset.get(position);

            // Update Views with the new data
            holder.textViewTurnoRiegoName.setText("Turno #" + currentItem.getIdTurno() );
            holder.textViewTurnoRiegoStart.setText("Inicio: " + currentItem.getFechaInicio());
            holder.textViewTurnoRiegoEnd.setText("Fin: " + currentItem.getFechaFin());
            // The duration is passed to setDuration as a minute count cast to int.
            setDuration(holder.textViewTurnoRiegoDuration, (int)currentItem.getDuracion(), "Duración: ");
            // Only exactly 0 counts as not shared. The text is cleared explicitly so that a
            // recycled card does not keep an old marker.
            if(currentItem.getCompartido() == 0){
                holder.textViewTurnoRiegoShared.setText("");
            }
            else{
                holder.textViewTurnoRiegoShared.setText("COMPARTIDO");
            }

            // With no time left the request buttons are hidden and a fixed zero text is shown.
            // Visibility is set in both branches because a recycled holder may carry the other
            // state.
            if(currentItem.getTiempoRestante() <= 0){
                holder.contenedorBotones.setVisibility(View.GONE);
                holder.textViewTurnoRiegoLeft.setText("Tiempo restante: 0 minutos");
            }else {
                holder.contenedorBotones.setVisibility(View.VISIBLE);
                setDuration(holder.textViewTurnoRiegoLeft, (int)currentItem.getTiempoRestante(), "Tiempo restante: ");
            }

            //Botón Pedir riego

        //Botón para pedir riego turno
        holder.btnPedirRiegoTurno.setOnClickListener(v -> {
                    if (connected) {
                        fragmentTurnosRiego.lanzarPantallaNuevoRiego(hydrantId, currentItem);
                    } else {
                        // The dialog is built on the fragment's Activity, and requireNonNull
                        // throws at once if there is none. Because the dialog is not cancelable,
                        // only the accept button closes it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(fragmentTurnosRiego.getActivity()));
                        builder.setCancelable(false)
                                .setTitle("Atención")
                                .setMessage("Equipo no conectado. No es posible realizar peticiones.")
                                .setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss())
                                .show();
                    }
                }
        );
    }

    /**
     * Splits a minute count into days of 1440 minutes, hours and leftover minutes, and leaves out
     * zero days or hours, while minutes always show. Example: 1505 gives 1 day, then 65 % 60 gives
     * 1 h 5 min, which is "1d 1h 5min"; 1445 gives "1d 5min"; 45 gives "45min". Math.max turns
     * negative parts into 0, so -30 gives 0 days, 0 hours and -30 minutes, shown as "0min".
     */
    private void setDuration(TextView textView, int minutos, String inicio) {

        String texto = "";
        int dias = minutos / 1440;
        int horas = minutos % 1440 / 60;
        int mins = minutos % 1440 % 60;

        // The branch depends only on which of days and hours are zero, so the minutes part is
        // present in every output.
        if (dias == 0 && horas == 0) {
            texto = inicio + Math.max(0, mins) + "min";
        } else if (dias == 0){
            texto = inicio + Math.max(0, horas) + "h " + Math.max(0, mins) + "min";
        } else if (horas == 0){
            texto = inicio + Math.max(0, dias) + "d " + Math.max(0, mins) + "min";
        } else {
            texto = inicio + Math.max(0, dias) + "d " + Math.max(0, horas) + "h " + Math.max(0, mins) + "min";
        }
        textView.setText(texto);
    }
}
