package com.dornenor.miriego.model;

/** The reply of getEstacionesHidrante (one item); nothing in the app reads its fields yet. */
public class MeteoStation {
}
