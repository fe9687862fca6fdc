/*
 * Gson-mapped consumption reading with a timestamp string and a float consumo; only Gson sets
 * them, as there are no setters.
 */
package com.dornenor.miriego.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Reserva implements Serializable {

    /** "dd/MM/yyyy HH:mm" */
    @SerializedName("fecha")
    private String fecha;

    @SerializedName("consumo")
    private float consumo;

    public String getFecha() {
        return fecha;
    }

    public float getConsumo() {
        return consumo;
    }
}
