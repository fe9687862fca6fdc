/*
 * Renders Valvula items as cards with open and close buttons whose tint, tick icon and status text
 * reflect two state codes, and sends button taps to FragmentManual confirmation methods. Binding
 * maps estadoApertura (0, 1, 2) and estadoCierre (0, 1) to a status circle colour and a text. An
 * open tap on the principal valve scans the whole list to choose one of three confirmation calls.
 * A close tap scans it to see whether only the principal valve would remain open. When the
 * constructor's connected flag is false, a tap only shows a toast. setData swaps the list, while
 * addAll and clear change it in place, and each refreshes every row.
 */
package com.dornenor.miriego.adapters;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornenor.miriego.R;
import com.dornenor.miriego.fragments.FragmentManual;
import com.dornenor.miriego.model.Valvula;

import java.util.List;

/***
 * Adaptador de la lista de válvulas disponibles para realizar maniobras manuales
 */
public class ValvulaAdapter extends RecyclerView.Adapter<ValvulaAdapter.ValvulasViewHolder>
        implements View.OnClickListener {

    static class ValvulasViewHolder extends RecyclerView.ViewHolder {

        AppCompatButton btnOpen, btnClose;
        TextView txtValveName, txtValveStatus;
        ImageView imgValveStatus;
        CardView contenedorValvula;
        LinearLayout contenedorBotones;

        ValvulasViewHolder(View itemView) {
            super(itemView);

            btnOpen = itemView.findViewById(R.id.buttonManualOpen);
            btnClose = itemView.findViewById(R.id.buttonManualClose);
            txtValveName = itemView.findViewById(R.id.textViewManualValveName);
            txtValveStatus = itemView.findViewById(R.id.textViewValveStatus);
            imgValveStatus = itemView.findViewById(R.id.imageViewValveStatus);

            contenedorValvula = itemView.findViewById(R.id.contenedor_valvula);
            contenedorBotones = itemView.findViewById(R.id.contenedor_botones_valvula);

        }
    }

    /**
     * Also read inside the button lambdas at tap time, so a tap scans whatever list this field
     * holds then, including one swapped in by setData after the row was bound.
     */
    private List<Valvula> mDataset;

    // Listener
    private View.OnClickListener listener;

    private FragmentManual fragmentManual;
    /**
     * Checked by both button handlers; it is set once in the constructor and does not follow later
     * connection changes.
     */
    private Boolean connected;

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

    public ValvulaAdapter(List<Valvula> mDataset, FragmentManual fragmentManual, Boolean connected) {
        this.mDataset = mDataset;
        this.fragmentManual = fragmentManual;
        this.connected = connected;
    }

    public void setData(List<Valvula> list) {
        mDataset = list;
        notifyDataSetChanged();
    }

    public void addAll(List<Valvula> list){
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
    public ValvulasViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_manual, parent, false);

        // The adapter listens on each card root and forwards to the listener set through
        // setOnClickListener, if any.
        v.setOnClickListener(this);

        return new ValvulasViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ValvulasViewHolder holder, final int position) {

        // currentItem is captured by both button lambdas below. The tint lists built next read
        // colours through the fragment's resources on every bind.
        final Valvula currentItem = mDataset.get(position);

        //Color de estado ABIERTO. Botón de estado APERTURA en una notificación previa a ABIERTA.
        // A single empty state set makes the colour apply in every state of the button.
        ColorStateList colorBotonApertura = new ColorStateList(
                new int[][]{
                        new int[]{}
                },
                new int[]{
                        fragmentManual.getResources().getColor(R.color.verde)
                }
        );

        //Color de estado PENDIENTE DE APERTURA. Botón de estado CLOSE en una notificación previa a la apertura
        ColorStateList colorBotonNoUsado = new ColorStateList(
                new int[][]{
                        new int[]{}
                },
                new int[]{
                        fragmentManual.getResources().getColor(R.color.rojo_noUsado)
                }
        );

        //Color de estado CERRADO
        ColorStateList colorDisponible = new ColorStateList(
                new int[][]{
                        new int[]{}
                },
                new int[]{
                        fragmentManual.getResources().getColor(R.color.ColorAccent)
                }
        );

        //Actualizar UI

        //Icono de identificación
        if(currentItem.isPrincipal()){
            // The icon is set in both branches so that a recycled holder switches correctly
            // between principal and ordinary valves.
            holder.imgValveStatus.setImageResource(R.drawable.principal_valve_blanco);
        } else {
            holder.imgValveStatus.setImageResource(R.drawable.ic_valve);
        }

        // The branches map states as follows: open 0 / close 0 gives grey and "Cerrado"; 0/1 gives
        // orange and "Pendiente de cierre"; 1/0 gives orange and "Pendiente de apertura"; 1/1
        // gives orange and "Pendiente de varias actuaciones"; 2/0 gives blue and "Abierto"; 2/1
        // gives orange and "Pendiente de cerrado". Any other combination matches no branch and
        // leaves the holder's previous icons, tints and text in place.
        if(currentItem.getEstadoApertura() == 0){

            //Botón de estado APERTURA
            holder.btnOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);//para que no permanezca el tick de estado abierto si se ha cambiado a cerrado
            // Background tint lists are applied only from Lollipop on; below it the buttons keep
            // their layout colours and only the icons and texts change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.btnOpen.setBackgroundTintList(colorDisponible);
            }

            // Inside each open state, both close states set the close button's icon and tint. A
            // recycled holder therefore never keeps the close styling of another row.
            if(currentItem.getEstadoCierre() == 0){

                //Estado CERRADO
                holder.imgValveStatus.setBackgroundResource(R.drawable.circle_grey);

                //Todo normal en el Botón de estado CIERRE
                holder.btnClose.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The accent tint marks a button that is available and not in a pending state.
                    holder.btnClose.setBackgroundTintList(colorDisponible);
                }

                holder.txtValveStatus.setText("Estado: Cerrado");

            }
            else if(currentItem.getEstadoCierre() == 1){

                //Cualquiera - PENDIENTE DE CERRADO
                Drawable iconoTick = fragmentManual.getResources().getDrawable(R.drawable.ic_tick_white);

                //Estado
                holder.imgValveStatus.setBackgroundResource(R.drawable.circle_orange);

                //Botón de estado CIERRE en estado PENDIENTE DE CERRADO
                holder.btnClose.setCompoundDrawablesWithIntrinsicBounds(iconoTick, null, null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // A pending close is drawn as a single tick on a red tint, the same style as a
                    // pending open.
                    holder.btnClose.setBackgroundTintList(colorBotonNoUsado);
                }

                holder.txtValveStatus.setText("Estado: Pendiente de cierre");

            }
        }
        else if (currentItem.getEstadoApertura() == 1){

            //Botón de estado APERTURA en estado PENDIENTE DE ABIERTO
            Drawable iconoTick = fragmentManual.getResources().getDrawable(R.drawable.ic_tick_white);
            // A single tick marks the open request as pending, and the tint matches a pending
            // close.
            holder.btnOpen.setCompoundDrawablesWithIntrinsicBounds(iconoTick, null, null, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.btnOpen.setBackgroundTintList(colorBotonNoUsado);
            }

            if(currentItem.getEstadoCierre() == 0){

                    // Only the open request is pending here, so the close button is reset to its
                    // plain available look.
                    holder.imgValveStatus.setBackgroundResource(R.drawable.circle_orange);
                    holder.txtValveStatus.setText("Estado: Pendiente de apertura");

                    //Todo normal en el Botón de estado CIERRE
                    holder.btnClose.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.btnClose.setBackgroundTintList(colorDisponible);
                    }

                }
            else if(currentItem.getEstadoCierre() == 1){

                //Cualquiera - PENDIENTE DE CERRADO
                holder.btnClose.setCompoundDrawablesWithIntrinsicBounds(iconoTick, null, null, null);
                // Both requests are pending, so both buttons show the tick on the pending tint.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.btnClose.setBackgroundTintList(colorBotonNoUsado);
                }

                //Estado
                holder.imgValveStatus.setBackgroundResource(R.drawable.circle_orange);
                    holder.txtValveStatus.setText("Estado: Pendiente de varias actuaciones");


            }
        }
        else if (currentItem.getEstadoApertura() == 2){

            //Botón de estado APERTURA
            Drawable iconoDobleTick = fragmentManual.getResources().getDrawable(R.drawable.ic_double_tick_white);
            // A double tick with the green tint is used only for estadoApertura 2, which this
            // adapter shows as open.
            holder.btnOpen.setCompoundDrawablesWithIntrinsicBounds(iconoDobleTick, null, null, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.btnOpen.setBackgroundTintList(colorBotonApertura);
            }

            if(currentItem.getEstadoCierre() == 0){

                // Blue is used only when the valve is open and no close is pending.
                holder.imgValveStatus.setBackgroundResource(R.drawable.circle_blue);

                //Todo normal en el Botón de estado CIERRE
                holder.btnClose.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.btnClose.setBackgroundTintList(colorDisponible);
                }

                holder.txtValveStatus.setText("Estado: Abierto");

            }
            else if(currentItem.getEstadoCierre() == 1){

                //Cualquiera - PENDIENTE DE CERRADO
                Drawable iconoTick = fragmentManual.getResources().getDrawable(R.drawable.ic_tick_white);
                //Botón de estado CIERRE en estado PENDIENTE DE CERRADO
                holder.btnClose.setCompoundDrawablesWithIntrinsicBounds(iconoTick, null, null, null);
                // A close requested on an open valve turns the circle orange and overrides the
                // blue.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.btnClose.setBackgroundTintList(colorBotonNoUsado);
                }

                //Estado
                holder.imgValveStatus.setBackgroundResource(R.drawable.circle_orange);
                holder.txtValveStatus.setText("Estado: Pendiente de cerrado");
            }

        }

        //Botones

        // OPEN
        holder.btnOpen.setOnClickListener(v -> {

            // The tap is checked against the flag fixed at construction, not against a live
            // connection state.
            if (connected) {

                // Only the principal valve looks at the other valves before opening; any other
                // valve goes straight to confirmarManiobra.
                if (currentItem.isPrincipal()){

                    int tipoManiobra = 0;
                    boolean valvulasAbiertasImportantes = false, valvulasPedientesAperturaImportantes = false;
                    // The loop looks only at non-principal valves other than the tapped one,
                    // compared by reference. An open valve (state 2) sets the open flag and stops
                    // the scan. A pending valve (state 1) sets the pending flag, and a closed
                    // valve (state 0) leaves it as it was. The result is "open" if any other valve
                    // is open, "pending" if any is pending and none is open, and neither
                    // otherwise. Example: other states 0, 1, 0 give pending, and 1, 2 stop at 2
                    // with open.
                    for (int i = 0; i < mDataset.size(); i++){
                        if(!mDataset.get(i).isPrincipal() && mDataset.get(i).getEstadoApertura() == 2 && mDataset.get(i) != currentItem){
                            valvulasAbiertasImportantes = true;
                            valvulasPedientesAperturaImportantes = false;
                            break;
                        }else if(!mDataset.get(i).isPrincipal() && mDataset.get(i).getEstadoApertura() == 1 && mDataset.get(i) != currentItem){
                            valvulasAbiertasImportantes = false;
                            valvulasPedientesAperturaImportantes = true;
                        }else if(!mDataset.get(i).isPrincipal() && mDataset.get(i).getEstadoApertura() == 0 && mDataset.get(i) != currentItem){
                            if(valvulasPedientesAperturaImportantes){
                                valvulasAbiertasImportantes = false;
                                valvulasPedientesAperturaImportantes = true;
                            } else {
                                valvulasAbiertasImportantes = false;
                                valvulasPedientesAperturaImportantes = false;
                            }
                        }
                    }

                    // Open outranks pending because the loop never clears the open flag once it is
                    // set.
                    if (valvulasAbiertasImportantes){
                        tipoManiobra = 2; //Hay otras válvulas abiertas.
                    } else if (valvulasPedientesAperturaImportantes){
                        tipoManiobra = 1; //Hay otras válvulas pendientes de apertura.
                    }

                    // The result picks the call: type 0 goes to confirmarManiobraSecure, type 1 to
                    // confirmarManiobraSecure2, and type 2 to confirmarManiobra, the same call
                    // used for ordinary valves. The open handler always passes 1 as the first
                    // argument, and the close handler always passes 0.
                    if(tipoManiobra == 0){
                        fragmentManual.confirmarManiobraSecure(1, currentItem);
                    } else if(tipoManiobra == 1){
                        fragmentManual.confirmarManiobraSecure2(1, currentItem);
                    }
                    else {
                        //Confirmación arriesgada de válvula 00
                        fragmentManual.confirmarManiobra(1, currentItem);
                    }

                } else {
                    //Confirmación no arriesgada de válvulas distintas a la 00
                    fragmentManual.confirmarManiobra(1, currentItem);
                }

            } else {
                // Shown through the fragment's Activity; no request is made while disconnected.
                Toast.makeText(fragmentManual.getActivity(), "No se pueden realizar maniobras en un equipo desconectado", Toast.LENGTH_LONG).show();
            }

        });

        // CLOSE
        holder.btnClose.setOnClickListener(v -> {

            if (connected) {

                //Aviso si sólo queda abierta la válvula principal
                int valvulasAbiertas = 0;
                // Set when a principal valve other than the tapped one is open. Closing the
                // principal valve itself therefore never sets it.
                boolean v00abierta = false;


                // Only open valves (state 2) count, so pending openings are ignored here. The
                // tapped valve is excluded by reference.
                for (int i = 0; i < mDataset.size(); i++){
                    if(!mDataset.get(i).isPrincipal() && mDataset.get(i).getEstadoApertura() == 2 && mDataset.get(i) != currentItem){
                        valvulasAbiertas += 1;
                    }else if(mDataset.get(i).isPrincipal() && mDataset.get(i).getEstadoApertura() == 2 && mDataset.get(i) != currentItem){
                        v00abierta = true;
                    }
                }

                // The secure path is taken only when a principal valve is open and no other
                // ordinary valve is. Example: closing valve A in [principal 2, A 2, B 0] gives a
                // count of 0 with the principal open, so confirmarManiobraSecure(0, A) is called.
                // With B at state 2 the count is 1, so confirmarManiobra is called.
                if (valvulasAbiertas < 1 && v00abierta){
                    fragmentManual.confirmarManiobraSecure(0, currentItem);
                } else {
                    //Confirmación
                    fragmentManual.confirmarManiobra(0, currentItem);
                }

            } else {
                Toast.makeText(fragmentManual.getActivity(), "No se pueden realizar maniobras en un equipo desconectado", Toast.LENGTH_LONG).show();
            }
        });

        // Set on every bind so that a recycled card shows the current valve's name.
        holder.txtValveName.setText(currentItem.getNombre());

    }

}
