package com.dornenor.miriego.model;

/** The reply of getTelefonos; nothing in the app reads its fields yet. */
public class RespuestaGetTelefono {
}
