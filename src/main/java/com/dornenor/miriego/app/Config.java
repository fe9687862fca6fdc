package com.dornenor.miriego.app;

/**
 * Compile-time constants: javac inlines them into callers, so changing one means recompiling every
 * class that reads it.
 */
public class Config {

    public static final long TIMEOUT = 60; // Tiempo de espera antes de dar timeout
    public static final int HORAS_MENOS_GRAFICAS = 0; // Horas menos que deberá mostrar la gráfica con respecto a la hora actual
    public static final int PRIMER_INTERVALO_PUBLI = 2; // Nº de intentos de conexión fallidas antes de la primera publi
    public static final int SEGUNDO_INTERVALO_PUBLI = 4; // Nº de intentos de conexión fallidas antes de la segunda publi

}
