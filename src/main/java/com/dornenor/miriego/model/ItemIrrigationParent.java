package com.dornenor.miriego.model;

import com.google.gson.annotations.SerializedName;
import com.dornenor.miriego.app.EndPoints;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Clase de item que se muestra en el panel de riegos históricos
 */
public class ItemIrrigationParent implements Serializable {

    @SerializedName("irrigations")
    private ArrayList<IrrigationChildv2> irrigationChildren;

    @SerializedName("fechastandard")
    private String fechaParse;
    @SerializedName("consumoT")
    private int consumoT;
    @SerializedName("fecha")
    private String fecha;
    /**
     * These three fields have no JSON key. Their getters recompute them from the children, so
     * values passed to the constructor or setters are overwritten when read.
     */
    private int numRiegos;
    private int duracion;
    private int consumo;

    /**
     * Constructor de ItemIrrigation
     *  @param fecha          Fecha del historico
     * @param fechaParse     Fecha estándar del histórico
     * @param numRiegos      Numero de riegos
     * @param duracion       Duración del riego
     * @param eventItemList  Lista de items
     */
    public ItemIrrigationParent(String fecha, String fechaParse,int numRiegos, int duracion, int consumoT, int consumo , ArrayList<IrrigationChildv2> eventItemList) {
        this.fecha = fecha;
        this.numRiegos = numRiegos;
        this.duracion = duracion;
        this.consumoT = consumoT;
        this.consumo = consumo;
        this.irrigationChildren = eventItemList;
        this.fechaParse = fechaParse;
    }




    public String getFechaParse() {
        return fechaParse;
    }

    public void setFechaParse(String fechaParse) {
        this.fechaParse = fechaParse;
    }



    /**
     * Obtiene la fecha
     *
     * @return String fecha del item de IrrigationParent
     */
    public String getFecha() {
        return fecha;
    }

    /**
     * Establecer la fecha
     *
     * @param fecha Fecha del item de IrrigationParent
     */
    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    /**
     * Obtiene el número de riegos
     *
     * @return int número de riegos del item de IrrigationParent
     */
    public int getNumRiegos() {

        // Counts only the children whose type is not 3.
        int numRiegos = 0;

        for(IrrigationChildv2 item : getIrrigationChildren()) {
            if(item.getType() != 3) {
                numRiegos++;
            }
        }
        // Stores the fresh count so the field matches what is returned.
        setNumRiegos(numRiegos);


        return numRiegos;
    }

    /**
     * Establecer el número de riegos
     *
     * @param numRiegos Número de riegos del item de ItemIrrigationParent
     */
    public void setNumRiegos(int numRiegos) {
        this.numRiegos = numRiegos;
    }

    /**
     * Obtiene la duración del riego
     *
     * @return int duración del riego
     */
    public int getDuracion() {

        duracion = 0;
        for(IrrigationChildv2 item : getIrrigationChildren()) {
            duracion += item.getDuration();
        }
        // Returns the sum of child durations times 60. For example, children with durations 10 and
        // 5 give 900.
        return  duracion * 60;
    }

    /**
     * Establecer la duración del riego
     *
     * @param duracion Duración del riego
     */
    public void setDuracion(int duracion) {
        this.duracion = duracion;
    }

    /**
     * Obtiene el consumo de agua
     *
     * @return int consumo de agua del item de IrrigationParent
     */
    public int getConsumo() {
        consumo = 0;

        // When isHerrin is true, the total comes from the JSON "consumoT" value instead of the
        // children.
        if(EndPoints.isHerrin() ){
            consumo = consumoT;
        } else {
            for(IrrigationChildv2 item : getIrrigationChildren()) {
                consumo += item.getConsumption();

            }
        }
        return consumo;
    }

    /**
     * Establecer el consumo de agua
     *
     * @param consumo Consumo de agua del item de IrrigationParent
     */
    public void setConsumo(int consumo) {
        this.consumo = consumo;
    }

    /**
     * Obtiene el historico hijo
     *
     * @return ArrayList Histórico hijo
     */
    public ArrayList<IrrigationChildv2> getIrrigationChildren() {

        // Never returns null, so callers can iterate without a check. The empty list is new on
        // each call, and changes made to it are not kept.
        return irrigationChildren == null ? new ArrayList<IrrigationChildv2>() : irrigationChildren;
    }

    /**
     * Establecer el historico hijo
     *
     * @param irrigationChildren Lista de histricos hijos
     */
    public void setIrrigationChildren(ArrayList<IrrigationChildv2> irrigationChildren) {
        this.irrigationChildren = irrigationChildren;
    }
}
