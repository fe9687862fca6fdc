package com.dornenor.miriego.Comunication.Respuestas;

/** The reply of changePassword; nothing in the app reads its fields yet. */
public class RespuestaCambiarPass {
}
