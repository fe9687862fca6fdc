/*
 * Gson-mapped totals. consumoTotal and aguaConsumida are ints while superficieTotal and
 * mediaConsumo are floats, so a JSON value with a fraction fits only the float fields.
 */
package com.dornenor.miriego.model;

import com.google.gson.annotations.SerializedName;

public class Resumen {

    @SerializedName("consumoTotal")
    private int consumoTotal;

    @SerializedName("superficieTotal")
    private float superficieTotal;

    @SerializedName("mediaConsumo")
    private float mediaConsumo;

    @SerializedName("aguaConsumida")
    private int aguaConsumida;

    public int getConsumoTotal() {
        return consumoTotal;
    }

    public float getSuperficieTotal() {
        return superficieTotal;
    }

    public float getMediaConsumo() {
        return mediaConsumo;
    }

    public int getAguaConsumida() {
        return aguaConsumida;
    }
}
