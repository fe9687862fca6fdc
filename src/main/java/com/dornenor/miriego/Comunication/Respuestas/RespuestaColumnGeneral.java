package com.dornenor.miriego.Comunication.Respuestas;

/** The reply of continuarConcesion, controlVersionPosicion, detenerConcesion, maniobraManual, setCnfAlarm and solicitarPeticion; nothing in the app reads its fields yet. */
public class RespuestaColumnGeneral {
}
