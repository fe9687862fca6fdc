/*
 * Gson-mapped irrigation turn with a description and start and end dates kept as raw strings;
 * nothing here parses them or checks that the end follows the start.
 */
package com.dornenor.miriego.model;

import com.google.gson.annotations.SerializedName;

public class TurnoRiego {

    @SerializedName("descripcion")
    private String descripcion;

    @SerializedName("fechaInicio")
    private String fechaInicio;

    @SerializedName("fechaFin")
    private String fechaFin;

    public String getDescripcion() {
        return descripcion;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public String getFechaFin() {
        return fechaFin;
    }
}
