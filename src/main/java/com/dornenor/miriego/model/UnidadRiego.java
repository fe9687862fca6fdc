/*
 * Gson-mapped unit with an id and a name; toString returns the name, which is null when the JSON
 * lacks "nombre".
 */
package com.dornenor.miriego.model;

import com.google.gson.annotations.SerializedName;

public class UnidadRiego {

    @SerializedName("id")
    private long id;

    @SerializedName("nombre")
    private String nombre;

    public long getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    // The spinner of PedirRiegoActivity shows this text.
    @Override
    public String toString() {
        return nombre;
    }
}
