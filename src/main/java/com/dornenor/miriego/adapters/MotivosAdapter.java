/*
 * Shows incidence reasons as a list of radio-button rows and collects a free-text observation for
 * them. Each row's checked state and the visibility of its observation box both come from the
 * item's isSeleccionado flag. Text typed into the box is written straight back into the bound
 * MotivoIncidencia through setObservaciones, so the items list doubles as the form's state. Reused
 * rows swap their text watcher on each bind so that input reaches only the item being shown.
 */
package com.dornenor.miriego.adapters;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dornenor.miriego.R;
import com.dornenor.miriego.model.MotivoIncidencia;

import java.util.ArrayList;

public class MotivosAdapter extends ArrayAdapter<MotivoIncidencia> {
    private Activity contexto;
    /**
     * Read to draw each row and written to by the text watchers; callers see typed observations
     * through the list they passed in.
     */
    private ArrayList<MotivoIncidencia> items;

    static class ViewHolder {
        private LinearLayout contenedorObservaciones;
        private EditText editObservacion;
        private RadioButton radioMotivo;
        /**
         * Kept on the holder so the next bind of this row can detach the exact watcher it added.
         */
        private TextWatcher watcherObservacion;
    }

    public MotivosAdapter(Activity context, ArrayList<MotivoIncidencia> items) {
        super(context, R.layout.item_notificacion, items);
        this.contexto = context;
        this.items = items;
    }

    @Override
    public View getView(final int posicion, View view, ViewGroup group) {

        // reuse views
        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = contexto.getLayoutInflater();
            // Each row is inflated from item_motivo_incidencia, and its children are looked up
            // once and cached in the holder.
            rowView = inflater.inflate(R.layout.item_motivo_incidencia, null);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.contenedorObservaciones = rowView.findViewById(R.id.contenedor_observacion);
            viewHolder.radioMotivo = rowView.findViewById(R.id.radio_motivo);
            viewHolder.editObservacion = rowView.findViewById(R.id.edit_observacion);


            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();

        //El area de observaciones solo se muestra en el motivo seleccionado.
        holder.contenedorObservaciones.setVisibility(items.get(posicion).isSeleccionado() ? View.VISIBLE : View.GONE);

        holder.radioMotivo.setText(items.get(posicion).getMotivoIncidencia());
        holder.radioMotivo.setChecked(items.get(posicion).isSeleccionado());
        // A recycled row drops the watcher of the item it showed before, so typed text reaches only
        // the item it shows now.
        holder.editObservacion.removeTextChangedListener(holder.watcherObservacion);
        // Captures the final posicion of this bind, so the watcher always writes into that index
        // of items.
        holder.watcherObservacion = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Stores the whole current text on every change, so the item always holds the
                // latest full observation, including an empty string after the box is cleared.
                items.get(posicion).setObservaciones(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // The watcher is attached only after the row's radio text and checked state have been set.
        holder.editObservacion.addTextChangedListener(holder.watcherObservacion);

        return rowView;
    }

}
