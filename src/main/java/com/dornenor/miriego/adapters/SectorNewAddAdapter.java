/*
 * Shows UnidadRiego items as cards with the item's name and numeric id, and passes a tapped item
 * to PedirRiegoTurnoActivity.addSector. The adapter changes the list given to its constructor
 * through addAll and clear, and each change refreshes the whole list. A tap on the card root goes
 * to an optional outside listener, while a tap on the inner layout adds the sector.
 */
package com.dornenor.miriego.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornenor.miriego.R;
import com.dornenor.miriego.activity.PedirRiegoTurnoActivity;
import com.dornenor.miriego.model.UnidadRiego;

import java.util.List;

/***
 * Adaptador del listado de sectores único
 */
public class SectorNewAddAdapter extends RecyclerView.Adapter<SectorNewAddAdapter.SectorViewHolder>
implements  View.OnClickListener{

    /**
     * Held by reference and not copied, so addAll and clear also change the caller's list.
     */
    private List<UnidadRiego> mDataset;

    // Listener
    private View.OnClickListener listener;

    /**
     * Receives each sector picked from a row, so it must be set before any row's inner layout is
     * tapped.
     */
    private PedirRiegoTurnoActivity pedirRiegoTurnoActivity;

    static class SectorViewHolder extends RecyclerView.ViewHolder{

        TextView txtSectorName, txtValves;

        RelativeLayout relLaySector;
        ImageView imgSector;

        SectorViewHolder(View itemView) {
            super (itemView);
            txtSectorName = itemView.findViewById(R.id.textViewSectorItem);
            txtValves = itemView.findViewById(R.id.textViewSectorItemValves);

            relLaySector = itemView.findViewById(R.id.relativeLayoutSelectSector);
            imgSector = itemView.findViewById(R.id.imageViewSectorItem);
        }
    }

    // Listener
    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    /**
     * Relays taps from the card roots wired in onCreateViewHolder; with no listener registered the
     * tap is simply dropped.
     */
    @Override
    public void onClick(View v) {
        if(listener != null){
            listener.onClick(v);
        }
    }

    public SectorNewAddAdapter(List<UnidadRiego> mDataset, PedirRiegoTurnoActivity pedirRiegoTurnoActivity) {

        this.mDataset = mDataset;
        this.pedirRiegoTurnoActivity = pedirRiegoTurnoActivity;
    }

    public void addAll(List<UnidadRiego> list){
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
    public SectorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_sector, parent, false);
            // The adapter itself listens on each root, so a listener set later through
            // setOnClickListener also covers rows created before it was set.
            v.setOnClickListener(this);

            return new SectorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final SectorViewHolder holder, final int position) {


        final UnidadRiego currentItem = mDataset.get(position);

                // Update Views with the new data
                holder.imgSector.setBackgroundResource(R.drawable.circle_green);

                holder.txtSectorName.setText(currentItem.getNombre());
                // Concatenating with an empty string turns the id into a String, so setText
                // receives text rather than a number.
                holder.txtValves.setText(currentItem.getId() + "");

                // Reassigned on every bind so that a recycled holder adds the item now at this
                // position, captured in currentItem, and not the item it showed before.
                holder.relLaySector.setOnClickListener(v -> {

                    pedirRiegoTurnoActivity.addSector(currentItem);
                });
    }

}
