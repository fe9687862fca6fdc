package com.dornenor.miriego.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase de item que se muestra en el panel de riegos históricos
 */
public class IrrigationChildv2 implements Serializable {

    /**
     * Stored as a long, but both constructors and setId take an int.
     */
    @SerializedName(value = "idConcesion")
    private long id;

    /**
     * Each field with an alternate accepts either JSON key spelling, so both response formats map
     * to this class. If both keys appear, Gson keeps the one read last.
     */
    @SerializedName(value = "inicio", alternate = "Inicio")
    private String initHour;

    @SerializedName(value = "duracion", alternate = "Duracion")
    private int duration;

    @SerializedName(value = "consumo", alternate = "Consumo")
    private int consumption;

    /**
     * Filled from "udr" or "NuRiego". The two formats differ in key name here, not only in case.
     */
    @SerializedName(value = "udr", alternate = "NuRiego")
    private String udr;

    @SerializedName(value = "estadoCom", alternate = "EstadoCom")
    private int comStatus;

    @SerializedName(value = "tipo", alternate = "Estado")
    private int type;

    @SerializedName(value = "aportacion", alternate = "Aportacion")
    private float input;

    /**
     * The getParsed date methods split this value on "/". It must hold three numeric parts, with
     * the day first.
     */
    @SerializedName(value = "fechaStandard", alternate = "Finicio")
    private String fechaStandard;


    /**
     * There is no alternate name and no setter, so only the key "puedeReducir" or a constructor
     * sets this field.
     */
    @SerializedName(value = "puedeReducir")
    private int reductionAllowed;

    /**
     * Constructor IrrigationChild
     *
     * @param id      Identificador del registro
     * @param udr     Identificador UdR del registro
     * @param type    Tipo del registro
     * @param initHour Hora de inicio del histórico
     * @param duration Duración del riego
     * @param consumption Consumo de agua
     * @param comStatus Estado de COM
     * @param input Aportación
     * @param reductionAllowed Indica si se puede reducir
     */
    public IrrigationChildv2(int id, String udr, int type, String initHour, int duration, int consumption, int comStatus, float input, int reductionAllowed) {
        this.id = id;
        this.udr = udr;
        this.type = type;
        this.initHour = initHour;
        this.duration = duration;
        this.consumption = consumption;
        this.comStatus = comStatus;
        this.input = input;
        // This constructor leaves no parseable date, so the getParsed date methods throw on
        // objects built here.
        this.fechaStandard = "";
        this.reductionAllowed = reductionAllowed;
    }


    public IrrigationChildv2(int id, String udr, int type, String initHour, int duration, int consumption, int comStatus, float input,  String fechaStandard, int reductionAllowed) {
        this.id = id;
        this.udr = udr;
        this.type = type;
        this.initHour = initHour;
        this.duration = duration;
        this.consumption = consumption;
        this.comStatus = comStatus;
        this.input = input;
        this.fechaStandard = fechaStandard;
        this.reductionAllowed = reductionAllowed;
    }

    /**
     * Constructor de IrrigationChild
     */
    public IrrigationChildv2(){}

    /**
     * Obtiene el identificador del registro
     *
     * @return Long identificador del registro
     */
    public long getId() { return id; }

    /**
     * Establece el identificador del registro
     *
     * @param id Identificador del registro
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Obtiene la hora de inicio del histórico
     *
     * @return String hora de inicio
     */
    public String getInitHour() { return initHour; }

    /**
     * Establece la hora de inicio del histórico
     *
     * @param initHour Hora de incio
     */
    public void setInitHour(String initHour) {
        this.initHour = initHour;
    }

    /**
     * Obtiene la duración del histórico
     *
     * @return int duración de historico
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Establece la duración del histórico
     *
     * @param duration Duración del histórico
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Obtiene el consumo total del histórico
     *
     * @return int consumo total del histórico
     */
    public int getConsumption() {
        return consumption;
    }

    /**
     * Establece el consumo total del histórico
     *
     * @param consumption Consumo total del histórico
     */
    public void setConsumption(int consumption) {
        this.consumption = consumption;
    }

    /**
     * Obtiene el identificador UdR del registro
     *
     * @return String identificador UdR del registro
     */
    public String getUdr() {
        return udr;
    }

    /**
     * Establece el identificador UdR del registro
     *
     * @param udr Identificador UdR del registro
     */
    public void setUdr(String udr) {
        this.udr = udr;
    }

    /**
     * Obtiene el estado COM del registro
     *
     * @return int Estado COM del registro
     */
    public int getComStatus() {
        return comStatus;
    }

    /**
     * Establece el estado COM del registro
     *
     * @param comStatus Estado COM del registro
     */
    public void setComStatus(int comStatus) {
        this.comStatus = comStatus;
    }

    /**
     * Obtiene el tipo del histórico
     *
     * @return int Tipo del histórico
     */
    public int getType() {
        return type;
    }

    /**
     * Establece el tipo del histórico
     *
     * @param type Tipo del histórico
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Obtiene la aportación del histórico
     *
     * @return float Aportación del histórico
     */
    public float getInput() {
        return input;
    }

    /**
     * Establece la aportación del histórico
     *
     * @param input Aportación del histórico
     */
    public void setInput(float input) {
        this.input = input;
    }

    /**
     * Obtiene la fecha estándar
     *
     * @return String Fecha estándar
     */
    public String getFechaStandard() {
        return fechaStandard;
    }

    /**
     * Establece la fecha estándar
     *
     * @param fechaStandard Fecha estándar (formato dd/mm/yyyy)
     */
    public void setFechaStandard(String fechaStandard) {
        this.fechaStandard = fechaStandard;
    }

    public int getReductionAllowed() {
        return reductionAllowed;
    }

    /**
     * Parsea la hora de inicio del histórico
     *
     * @return int hora parseada de inicio del histórico
     * @throws NumberFormatException Excepción parseo hora
     */
    public int getParsedHourInit() throws NumberFormatException {
        // Only the text before the first ':' is parsed and trimmed. For example, "08:30" gives 8,
        // " 7:05" gives 7, and "8" gives 8. Any failure comes out as a NumberFormatException with
        // no message.
        try {
            if(initHour == null) {
                // Replaces a null start time in the field itself, so getInitHour returns ""
                // afterwards instead of null.
                initHour = "";
            }
            return Integer.parseInt(initHour.split(":")[0].trim());
        }
        catch(Exception e) {
            throw new NumberFormatException();
        }
    }

    public int getParsedDayInit() {
        // Field 0 is the day, and parseInt accepts leading zeros, so "07" gives 7. A null
        // fechaStandard throws NullPointerException here; unlike getParsedHourInit, nothing wraps
        // it.
        return Integer.parseInt(fechaStandard.split("/")[0]);
    }

    public int getParsedMonthInit() {
        // Field 1 is the month. With no '/' the split has one part, and this throws
        // ArrayIndexOutOfBoundsException.
        return Integer.parseInt(fechaStandard.split("/")[1]);

    }

    public int getParsedYearInit() {
        // Field 2 is the year. It must be digits only, so a trailing time part makes parseInt
        // throw.
        return Integer.parseInt(fechaStandard.split("/")[2]);

    }


}
