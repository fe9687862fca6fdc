/*
 * Gson-mapped pressure reading: a timestamp string, a float presion and an int dibujar flag. It is
 * Serializable so that Transductor's list of readings can be serialized.
 */
package com.dornenor.miriego.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Pressure implements Serializable {

    /** "dd/MM/yyyy HH:mm" */
    @SerializedName("fecha")
    private String fecha;

    @SerializedName("presion")
    private float presion;

    @SerializedName("dibujar")
    private int dibujar;

    public String getFecha() {
        return fecha;
    }

    public float getPresion() {
        return presion;
    }

    public int getDibujar() {
        return dibujar;
    }
}
