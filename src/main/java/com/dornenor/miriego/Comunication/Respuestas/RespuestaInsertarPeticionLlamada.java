package com.dornenor.miriego.Comunication.Respuestas;

/** The reply of insertarPeticionLLamada; nothing in the app reads its fields yet. */
public class RespuestaInsertarPeticionLlamada {
}
