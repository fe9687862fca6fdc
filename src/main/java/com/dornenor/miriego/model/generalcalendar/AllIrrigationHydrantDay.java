package com.dornenor.miriego.model.generalcalendar;

/** The reply of getRiegosDiaTodos (one item); nothing in the app reads its fields yet. */
public class AllIrrigationHydrantDay {
}
