/*
 * Gson-mapped hydrant record: each field is filled from the JSON key in its annotation and read
 * through a getter, and there are no setters, so it is read-only after parsing. Absent keys leave
 * Java defaults: 0, false, or null for nombre and abiertasManual. contratado is an int here, while
 * Transductor maps its own "contratado" key to a boolean.
 */
package com.dornenor.miriego.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Hydrant {

    @SerializedName("idHidrante")
    private long id;

    @SerializedName("nombre")
    private String nombre;

    @SerializedName("contratado")
    private int contratado;

    @SerializedName("superficie")
    private float superficie;

    @SerializedName("consumo")
    private int consumo;

    @SerializedName("cuota")
    private int cuota;

    @SerializedName("abiertasManual")
    private ArrayList<String> abiertasManual;

    @SerializedName("conectado")
    private boolean conectado;

    @SerializedName("esGsm")
    private boolean esGsm;

    /**
     * Gson matches the key exactly as spelled, so "tranductorPresion" must stay as it is.
     */
    @SerializedName("tranductorPresion")
    private boolean tranductorPresion;

    public long getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public int getContratado() {
        return contratado;
    }

    public float getSuperficie() {
        return superficie;
    }

    public int getConsumo() {
        return consumo;
    }

    public int getCuota() {
        return cuota;
    }

    public ArrayList<String> getAbiertasManual() {
        return abiertasManual;
    }

    public boolean isConectado() {
        return conectado;
    }

    public boolean isEsGsm() {
        return esGsm;
    }

    public boolean isTranductorPresion() {
        return tranductorPresion;
    }
}
