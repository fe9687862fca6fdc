/*
 * Gson-mapped named series of Caudal readings from the "nombre" and "caudales" keys; the list
 * stays null when the JSON lacks the key.
 */
package com.dornenor.miriego.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Counter implements Serializable {

    @SerializedName("nombre")
    private String name;

    @SerializedName("caudales")
    private List<Caudal> caudals;

    public String getName() {
        return name;
    }

    public List<Caudal> getCaudals() {
        return caudals;
    }
}
