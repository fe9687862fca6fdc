/*
 * Holds one record of a special valve shift read from JSON, with Gson filling each field from the
 * key named in its annotation. Every field has a plain getter and setter and no checks. Being
 * Serializable, a record can travel in Bundle extras.
 */
package com.dornenor.miriego.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TurnoEspecial implements Serializable {


    /**
     * Keys have no alternate names, so JSON using other casing leaves the field at 0 or null.
     */
    @SerializedName("idTurnoValvula")
    private long idTurnoValvula;

    @SerializedName("idTurno")
    private long idTurno;

    @SerializedName("tipoTurno")
    private long tipoTurno;

    @SerializedName("idValvula")
    private long idValvula;

    @SerializedName("idHidrante")
    private long idHidrante;

    /**
     * Names are kept as the text received and are not looked up against the ids here.
     */
    @SerializedName("nombreHidrante")
    private String nombreHidrante;

    @SerializedName("ramal")
    private String ramal;

    @SerializedName("idSector")
    private long idSector;

    @SerializedName("sector")
    private String sector;

    /**
     * Start and end are raw strings; no parsing or ordering between them happens in this class.
     */
    @SerializedName("fechaInicio")
    private String fechaInicio;

    @SerializedName("fechaFin")
    private String fechaFin;

    /**
     * Duration and remaining time are plain longs with no unit applied or converted here.
     */
    @SerializedName("duracion")
    private long duracion;

    @SerializedName("tiempoRestante")
    private long tiempoRestante;

    /**
     * Stored as a long, not a boolean, so any numeric value the JSON holds is kept as is.
     */
    @SerializedName("compartido")
    private long compartido;


    public long getIdTurnoValvula() {
        return idTurnoValvula;
    }

    public void setIdTurnoValvula(long idTurnoValvula) {
        this.idTurnoValvula = idTurnoValvula;
    }

    public long getIdTurno() {
        return idTurno;
    }

    public void setIdTurno(long idTurno) {
        this.idTurno = idTurno;
    }

    public long getTipoTurno() {
        return tipoTurno;
    }

    public void setTipoTurno(long tipoTurno) {
        this.tipoTurno = tipoTurno;
    }

    public long getIdValvula() {
        return idValvula;
    }

    public void setIdValvula(long idValvula) {
        this.idValvula = idValvula;
    }

    public long getIdHidrante() {
        return idHidrante;
    }

    public void setIdHidrante(long idHidrante) {
        this.idHidrante = idHidrante;
    }

    public String getNombreHidrante() {
        return nombreHidrante;
    }

    public void setNombreHidrante(String nombreHidrante) {
        this.nombreHidrante = nombreHidrante;
    }

    public String getRamal() {
        return ramal;
    }

    public void setRamal(String ramal) {
        this.ramal = ramal;
    }

    public long getIdSector() {
        return idSector;
    }

    public void setIdSector(long idSector) {
        this.idSector = idSector;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(String fechaFin) {
        this.fechaFin = fechaFin;
    }

    public long getDuracion() {
        return duracion;
    }

    public void setDuracion(long duracion) {
        this.duracion = duracion;
    }

    public long getTiempoRestante() {
        return tiempoRestante;
    }

    public void setTiempoRestante(long tiempoRestante) {
        this.tiempoRestante = tiempoRestante;
    }

    public long getCompartido() {
        return compartido;
    }

    public void setCompartido(long compartido) {
        this.compartido = compartido;
    }
}
