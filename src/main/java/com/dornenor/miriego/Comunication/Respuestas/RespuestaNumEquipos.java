package com.dornenor.miriego.Comunication.Respuestas;

/** The reply of getNumHidrantes; nothing in the app reads its fields yet. */
public class RespuestaNumEquipos {
}
