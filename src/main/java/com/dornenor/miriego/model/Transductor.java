/*
 * Gson-mapped named pressure series: the name from "nombre", a boolean from "contratado" and the
 * Pressure readings from "presiones". It is Serializable, which needs Pressure to be Serializable
 * too.
 */
package com.dornenor.miriego.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Transductor implements Serializable {

    @SerializedName("nombre")
    private String name;

    @SerializedName("contratado")
    private boolean contract;

    @SerializedName("presiones")
    private List<Pressure> pressures;

    public String getName() {
        return name;
    }

    public boolean isContract() {
        return contract;
    }

    public List<Pressure> getPressures() {
        return pressures;
    }
}
