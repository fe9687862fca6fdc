package com.dornenor.miriego.model;

/** The reply of getPermisosHidrante (one item); nothing in the app reads its fields yet. */
public class PermisosHidrante {
}
