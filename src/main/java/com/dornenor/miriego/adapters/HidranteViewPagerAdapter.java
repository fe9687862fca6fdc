/*
 * Builds the tabbed pager for one hydrant. The constructor creates every tab fragment at once and
 * gives each one a Bundle of the hydrant data it is passed. getItem then hands out these same
 * instances by position, and the page count changes with the EndPoints build flags. The
 * constructor also wires the irrigation list to the consultation tab, so that picking a finished
 * irrigation fills the query and notifies an optional change listener. Public getters let the
 * hosting screen reach the fragments directly.
 */
package com.dornenor.miriego.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dornenor.miriego.Listeners.OnRiegosChange;
import com.dornenor.miriego.app.EndPoints;
import com.dornenor.miriego.fragments.CalendarViewFragmentv2;
import com.dornenor.miriego.fragments.ConsultaFragment;
import com.dornenor.miriego.fragments.FragmentIrrigations;
import com.dornenor.miriego.fragments.FragmentManual;
import com.dornenor.miriego.fragments.FragmentTurnos;
import com.dornenor.miriego.fragments.FragmentTurnosRiego;

import java.util.Calendar;

public class HidranteViewPagerAdapter extends FragmentStatePagerAdapter {
    public long hydrantId;
    public String nombreEquipo;
    public float superficie;
    public int consumo;
    public int cuota;
    public Context context;
    /**
     * Read by position in getPageTitle, so the array must hold at least as many titles as getCount
     * returns.
     */
    CharSequence[] titles;

    private FragmentIrrigations fragmentProgramDanube;
    private ConsultaFragment consultaFragment;
    private CalendarViewFragmentv2 fragmentCalendar;
    private FragmentTurnos fragmentTurnos;
    private FragmentTurnosRiego fragmentTurnosRiego;
    private FragmentManual fragmentManual;

    OnRiegosChange onRiegosChange;

    public HidranteViewPagerAdapter(Context context, CharSequence mTitles[],
                                    FragmentManager manager,
                                    long hydrantId,
                                    float superficie,
                                    int consumo,
                                    int cuota,
                                    String nombre,
                                    boolean conectado,
                                    boolean esGsm) {

        super(manager);

        this.context = context;
        this.titles = mTitles;
        this.hydrantId = hydrantId;
        this.superficie = superficie;
        this.consumo = consumo;
        this.cuota = cuota;
        this.nombreEquipo = nombre;

        /* Instanciamos los fragmentos de cada pestaña */
        this.fragmentProgramDanube = new FragmentIrrigations();
        // The irrigation tab gets the full set of hydrant data plus the connection and GSM flags;
        // the other tabs receive only the subsets they are given below.
        Bundle args = new Bundle();
        args.putLong("hydrantId", hydrantId);
        args.putString("nombreEquipo", nombre);
        args.putFloat("superficie", superficie);
        args.putInt("consumo", consumo);
        args.putInt("cuota", cuota);
        args.putBoolean("conectado", conectado);
        args.putBoolean("esGsm", esGsm);

        this.fragmentProgramDanube.setArguments(args);


        this.consultaFragment = new ConsultaFragment();
        Bundle args1 = new Bundle();
        // The consultation tab gets the same hydrant id under the key DeviceId instead of
        // hydrantId.
        args1.putLong("DeviceId", hydrantId);
        this.consultaFragment.setArguments(args1);

        // Calendar.MONTH is zero-based, so a pager built in March passes Month 2 and the calendar
        // opens on the current month and year.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);

        this.fragmentCalendar = new CalendarViewFragmentv2();
        Bundle args2 = new Bundle();
        args2.putInt("Month", month);
        args2.putInt("Year", year);
        args2.putLong("hydrantId", hydrantId);
        args2.putInt("ItemId", 0);
        this.fragmentCalendar.setArguments(args2);


        this.fragmentTurnos = new FragmentTurnos();
        Bundle args3 = new Bundle();
        args3.putLong("hydrantId", hydrantId);
        this.fragmentTurnos.setArguments(args3);

        this.fragmentTurnosRiego = new FragmentTurnosRiego();
        Bundle args4 = new Bundle();
        args4.putLong("hydrantId", hydrantId);
        args4.putBoolean("conectado", conectado);
        this.fragmentTurnosRiego.setArguments(args4);


        this.fragmentManual = new FragmentManual();
        Bundle args5 = new Bundle();
        args5.putLong("hydrantId", hydrantId);
        args5.putBoolean("conectado", conectado);
        this.fragmentManual.setArguments(args5);

        // When a finished irrigation is picked in the list, its hydrant and start are pushed into
        // the consultation tab. The change listener is then told with code 1, but only if
        // setOnRiegosChange has been called first.
        this.fragmentProgramDanube.setOnRiegoSelectEnd((device, horaInicio, diaInicio, mesInicio, annoInicio, consRiego) -> {
            consultaFragment.setDatos(device, horaInicio, diaInicio, mesInicio, annoInicio, consRiego, true);
            // onRiegosChange is read when the callback fires, not when the lambda is made, so a
            // listener set after construction is still used.
            if (onRiegosChange != null) {
                onRiegosChange.onChange(1);
            }
        });
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 are the same on every build: calendar, consultation, irrigations; for
        // example, with three pages those are the only tabs shown.
        switch (position) {
            case 0:
                return fragmentCalendar;

            case 1:
                return consultaFragment;

            case 2:
                return fragmentProgramDanube;
            case 3:
                // At position 3 the Herrin build shows irrigation turns with the connection flag,
                // and other builds with four pages show the plain turns fragment.
                if (EndPoints.isHerrin()) {
                    return fragmentTurnosRiego;
                } else {
                    return fragmentTurnos;
                }
            // Position 4 exists only when getCount returns five, which happens only under
            // isHerrin, so the case has no else branch.
            case 4:
                if (EndPoints.isHerrin()) {
                    return fragmentManual;
                }
        }
        return null;

    }

    @Override
    public int getCount() {
        // isHerrin is tested first, so it decides the count even if another flag is also true; the
        // order of these checks sets which tab set appears.
        if (EndPoints.isHerrin()) {
            return 5;
        } else if (EndPoints.isCanalParamo()
                || EndPoints.isGuma()
                || EndPoints.isPollos()) {
            return 4;
        } else {
            return 3;
        }
    }

    // Fuerza a recrear los fragmentos al notificar cambios
    @Override
    public int getItemPosition(Object object) {
        // Because getItem always returns the same fields, recreating the pages reuses these
        // fragment instances with their original arguments.
        return POSITION_NONE;
    }


    public FragmentTurnos getFragmentTurnos() {
        return fragmentTurnos;
    }


    public CalendarViewFragmentv2 getFragmentCalendar() {
        return fragmentCalendar;
    }


    public ConsultaFragment getConsultaFragment() {
        return consultaFragment;
    }


    public FragmentIrrigations getFragmentProgramDanube() {
        return fragmentProgramDanube;
    }

    public FragmentManual getFragmentManual() {
        return fragmentManual;
    }

    /**
     * Optional; until it is called, selections in the irrigation tab still update the consultation
     * tab but notify no one.
     */
    public void setOnRiegosChange(OnRiegosChange onRiegosChange) {
        this.onRiegosChange = onRiegosChange;
    }
}
