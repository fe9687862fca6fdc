package com.dornenor.miriego.model;

/** The reply of incidenciasSinValorar (one item); nothing in the app reads its fields yet. */
public class IncidenciaValorar {
}
