/*
 * Gson-mapped reply with a numeric result and an optional description. PedirRiegoActivity closes
 * its screen when the result is above zero.
 */
package com.dornenor.miriego.Comunication.Respuestas;

import com.google.gson.annotations.SerializedName;

public class RespuestaSolicitarPeticionDescripcion {

    @SerializedName("resultado")
    private int resultado;

    @SerializedName("descripcion")
    private String descripcion;

    public int getResultado() {
        return resultado;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
