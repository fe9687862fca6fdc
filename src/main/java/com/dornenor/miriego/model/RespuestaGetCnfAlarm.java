/*
 * Gson-mapped alarm settings of one hydrant, readable only through getters once parsed. The four
 * enviar* values are ints rather than booleans, so Gson takes them from numeric JSON values. The
 * sending window is split into four ints, horaIni:minIni to horaFin:minFin, e.g. 7:00 to 22:30.
 */
package com.dornenor.miriego.model;

import com.google.gson.annotations.SerializedName;

public class RespuestaGetCnfAlarm {

    @SerializedName("tiempoParaAlarmaPresion")
    private int tiempoParaAlarmaPresion;

    /**
     * A float keeps fractions such as 2.5, which the int fields would reject during parsing.
     */
    @SerializedName("presionLimite")
    private float presionLimite;

    @SerializedName("enviarAlarmaPresion")
    private int enviarAlarmaPresion;

    @SerializedName("enviarAlarmaCierre")
    private int enviarAlarmaCierre;

    @SerializedName("enviarAlarmaCompuerta")
    private int enviarAlarmaCompuerta;

    @SerializedName("horaIni")
    private int horaIni;

    @SerializedName("minIni")
    private int minIni;

    @SerializedName("horaFin")
    private int horaFin;

    @SerializedName("minFin")
    private int minFin;

    @SerializedName("enviarEntreHoras")
    private int enviarEntreHoras;

    public int getTiempoParaAlarmaPresion() {
        return tiempoParaAlarmaPresion;
    }

    public float getPresionLimite() {
        return presionLimite;
    }

    public int getEnviarAlarmaPresion() {
        return enviarAlarmaPresion;
    }

    public int getEnviarAlarmaCierre() {
        return enviarAlarmaCierre;
    }

    public int getEnviarAlarmaCompuerta() {
        return enviarAlarmaCompuerta;
    }

    public int getHoraIni() {
        return horaIni;
    }

    public int getMinIni() {
        return minIni;
    }

    public int getHoraFin() {
        return horaFin;
    }

    public int getMinFin() {
        return minFin;
    }

    public int getEnviarEntreHoras() {
        return enviarEntreHoras;
    }
}
