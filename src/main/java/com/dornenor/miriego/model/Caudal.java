/*
 * Gson-mapped flow reading: a timestamp string, a float read from the JSON key "valor" and an int
 * dibujar flag. It is Serializable so that Counter's list of readings can be serialized.
 */
package com.dornenor.miriego.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Caudal implements Serializable {

    /** "dd/MM/yyyy HH:mm" */
    @SerializedName("fecha")
    private String fecha;

    @SerializedName("valor")
    private float value;

    @SerializedName("dibujar")
    private int dibujar;

    public String getFecha() {
        return fecha;
    }

    public float getValue() {
        return value;
    }

    public int getDibujar() {
        return dibujar;
    }
}
