package com.dornenor.miriego.model;

/** The reply of registroCliente; nothing in the app reads its fields yet. */
public class RespuestaRegistroCliente {
}
