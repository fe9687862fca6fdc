/*
 * Gson-mapped incident reason (its id and text) that also carries two client-side values: a
 * selection flag and free-text observations. Both are changed through setters as the user edits
 * the list.
 */
package com.dornenor.miriego.model;

import com.google.gson.annotations.SerializedName;

public class MotivoIncidencia {

    @SerializedName("idMotivoIncidencia")
    private long idMotivoIncidencia;

    @SerializedName("motivoIncidencia")
    private String motivoIncidencia;

    // Client-side state of the reasons list; transient keeps it out of Gson.
    private transient boolean seleccionado;
    private transient String observaciones;

    public long getIdMotivoIncidencia() {
        return idMotivoIncidencia;
    }

    public String getMotivoIncidencia() {
        return motivoIncidencia;
    }

    public boolean isSeleccionado() {
        return seleccionado;
    }

    /**
     * Every object Gson builds starts unselected with null observations, since transient fields
     * keep their defaults.
     */
    public void setSeleccionado(boolean seleccionado) {
        this.seleccionado = seleccionado;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }
}
