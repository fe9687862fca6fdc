package com.dornenor.miriego.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase de Modelo de Registros Válvulas
 */
public class Valvula implements Serializable {


    @SerializedName(value = "principal")
    private boolean principal;

    /**
     * Most keys accept both a lowercase and a capitalised spelling through alternate. principal
     * and idValvula accept only one key each.
     */
    @SerializedName(alternate = "Nombre", value = "nombre")
    private String nombre;

    @SerializedName("idValvula")
    private long idValvula;

    @SerializedName(alternate = "EstadoApertura", value = "estadoApertura")
    private int estadoApertura;

    @SerializedName(alternate = "EstadoCierre", value = "estadoCierre")
    private int estadoCierre;

    /**
     * This field has no annotation, so Gson binds it by its name, duracion. With no no-arg
     * constructor, Gson builds instances without running this initializer, and the int default is
     * also 0.
     */
    private int duracion = 0;


    /**
     * Constructor general de Valvula
     *  @param idValvula  Identificador de valvula
     * @param nombre Nombre de la valvula
     * @param estadoApertura Estado de apertura común de la valvula
     * @param estadoCierre Estado de cierre común de la valvula
     * @param principal ¿La valvula es principal?
     */
    public Valvula(long idValvula, String nombre, int estadoApertura, int estadoCierre, boolean principal, int duracion) {
        this.idValvula = idValvula;
        this.nombre= nombre;
        this.estadoApertura = estadoApertura;
        this.estadoCierre = estadoCierre;
        this.principal = principal;
        this.duracion = duracion;
    }


    public long getIdValvula() {
        return idValvula;
    }

    public void setIdValvula(long idValvula) {
        this.idValvula = idValvula;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getEstadoApertura() {
        return estadoApertura;
    }

    public void setEstadoApertura(int estadoApertura) {
        this.estadoApertura = estadoApertura;
    }

    public int getEstadoCierre() {
        return estadoCierre;
    }

    public void setEstadoCierre(int estadoCierre) {
        this.estadoCierre = estadoCierre;
    }



    public boolean isPrincipal() {
        return principal;
    }

    public void setPrincipal(boolean principal) {
        this.principal = principal;
    }

    public int getDuracion() {
        return duracion;
    }

    public void setDuracion(int duracion) {
        this.duracion = duracion;
    }
}
