/*
 * Shows one hydrant across five tabs in a ViewPager, with a tab strip, an options menu and an
 * optional incident shortcut. onCreate sets up the toolbar, binds views, reads the hydrant's data
 * from the intent extras, and then builds the pager adapter from those values. The order matters
 * because getIntents sets the toolbar title and the adapter is built from the extras. The selected
 * page index is kept in pageSelected and decides which menu items are visible. onResume decides
 * whether the incident container is shown and wires it to MotivoIncidenciaActivity.
 */
package com.dornenor.miriego.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornenor.miriego.R;
import com.dornenor.miriego.adapters.HidranteViewPagerAdapter;
import com.dornenor.miriego.app.EndPoints;
import com.dornenor.miriego.fragments.ConsultaFragment;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.helpers.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class ShowHydrantActivity extends AppCompatActivity implements ConsultaFragment.OnFragmentInteractionListener {

    public ViewPager pager;
    public long hydrantId;
    private String nombreEquipo;
    private float superficie;
    private int consumo;
    private ArrayList<String> abiertasManual;
    private int cuota;
    private ActionBar mActionBar;
    private SlidingTabLayout tabs;
    public HidranteViewPagerAdapter adapter;
    private Calendar calInicio;
    public boolean conectado = false;
    public boolean gsm = false;
    /**
     * Not read from the intent in getIntents; when it is true at build time, the pager opens on
     * the Consulta tab.
     */
    public boolean presion = false;
    public int contratado = 0;

    private LinearLayout contenedor_incidencia;
    private TextView estado_incidencia_text;
    /**
     * Whether the hydrant has a pressure transducer; it gates the notification-settings menu item.
     */
    private boolean tranductorPresion;

    /**
     * Index of the visible page, 0 until the user changes page.
     */
    private int pageSelected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_hydrant);
        // Must run before getIntents, which sets the title on mActionBar.
        instanciarToolbar();
        findViews();
        getIntents();
        iniciarFechas();
        // Runs last because the adapter is built from the values getIntents stored.
        iniciarElementos();
    }

    private void instanciarToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hydrant, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_groupBy: {
                // The dialog opens with the stored filter preselected; its item listener is null,
                // so a tap only moves the check mark until OK is pressed.
                int filter = MyPreferences.getFilter(this);
                AlertDialog.Builder adb = new AlertDialog.Builder(this)
                        .setSingleChoiceItems(R.array.groupBy, filter, null)
                        .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> {
                            dialog.dismiss();
                            // Reads the checked row after the dialog is dismissed, saves it as the
                            // order preference, and asks the fragment from
                            // getFragmentProgramDanube to reload.
                            int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                            MyPreferences.setOrderBy(ShowHydrantActivity.this, position);
                            adapter.getFragmentProgramDanube().rechargeData();
                        })
                        .setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> dialog.dismiss());
                adb.show();
                break;
            }
            case R.id.action_notification_config:
                // Without a pressure transducer the settings screen is not opened, and an alert
                // explains why.
                if (tranductorPresion){
                    Intent intent = new Intent(this, ActivityNotificationConfig.class);
                    intent.putExtra("hydrantId", hydrantId);
                    startActivity(intent);
                }else{
                    AlertDialog.Builder adb = new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle("Atención")
                            .setMessage("El hidrante seleccionado no tiene transductor de presión")
                            .setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss());
                    adb.show();
                }
                break;
            case R.id.action_notification_list:
                Intent intent = new Intent(this, ActivityNotifications.class);
                intent.putExtra("hydrantId",hydrantId);
                intent.putExtra("filtered", ActivityNotifications.FILTERED);
                startActivity(intent);
                break;
            default:
                break;
        }

        // Every branch still delegates to super, whether or not it handled the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Page 2 is Riegos in the titles array, so grouping is offered only there; for example,
        // swiping to Turnos (3) hides it again.
        if (pageSelected == 2) {
            menu.findItem(R.id.action_groupBy).setVisible(true);
        } else {
            menu.findItem(R.id.action_groupBy).setVisible(false);
        }

        // The calendar action comes from the menu resource but is always hidden here.
        menu.findItem(R.id.action_calendar).setVisible(false);

        return true;
    }

    private void getIntents() {
        Bundle bundle = getIntent().getExtras();

        // With no extras, every field keeps its default of 0, null or false; missing keys likewise
        // give the type's default.
        if (bundle != null) {
            contratado = bundle.getInt("contratado");
            hydrantId = bundle.getLong("hydrantId");
            nombreEquipo = bundle.getString("HydrantName");
            superficie = bundle.getFloat("superficie");
            consumo = bundle.getInt("consumo");
            cuota = bundle.getInt("cuota");
            mActionBar.setTitle(nombreEquipo);
            abiertasManual = bundle.getStringArrayList("abiertasManual");
            conectado = bundle.getBoolean("conectado");
            gsm= bundle.getBoolean("esGsm");
            tranductorPresion = bundle.getBoolean("tranductorPresion");
        }
    }

    private void findViews() {
        pager = findViewById(R.id.pagerTarjeta);
        tabs = findViewById(R.id.tabsTarjeta);

        contenedor_incidencia = findViewById(R.id.contenedor_incidencia);
        estado_incidencia_text = findViewById(R.id.estado_incidencia_text);

    }


    public void iniciarElementos() {

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.v("AVISO3", "Página: " + position);
                pageSelected = position;
                // Forces onPrepareOptionsMenu to run again so the groupBy item follows the new
                // page.
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Indicator and divider use the same color for every tab position.
        tabs.setDistributeEvenly(false);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }

        });

        // Tab order fixes the page indexes used elsewhere: 1 is Consulta and 2 is Riegos.
        CharSequence titles[] = {"Calendario", "Consulta", "Riegos", "Turnos", "Manual"};

        adapter = new HidranteViewPagerAdapter(this, titles, getSupportFragmentManager(), hydrantId, superficie, consumo, cuota, nombreEquipo, conectado,gsm);

        // Lets the adapter switch the visible page by passing a tab index.
        adapter.setOnRiegosChange(position -> ShowHydrantActivity.this.pager.setCurrentItem(position));

        // With five pages, a limit of 4 on each side keeps every page alive from any position, so
        // switching tabs does not rebuild their fragments.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(adapter);

        // presion is reset after use, so a later call to iniciarElementos does not jump again.
        if (presion){
            pager.setCurrentItem(1);
            presion = false;
        }

        // Bound after setAdapter so the strip is attached to a pager that already has its pages.
        tabs.setViewPager(pager);
    }


    public void iniciarFechas() {
        // Yesterday at the current time; for example, on the 1st of a month the add rolls back to
        // the last day of the previous month.
        calInicio = Calendar.getInstance();
        calInicio.add(Calendar.DATE, -1);
    }

    /**
     * Delegates to the calendar page's fragment held by the adapter.
     */
    public void reloadCalendar() {
        adapter.getFragmentCalendar().reloadCalendar();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The status text is hidden on every resume.
        estado_incidencia_text.setVisibility(View.GONE);

        // The incident shortcut appears only in the two EndPoints configurations checked here.
        if (EndPoints.isParamoMedio() || EndPoints.isCanalParamo()){
            contenedor_incidencia.setVisibility(View.VISIBLE);
        }else{
            contenedor_incidencia.setVisibility(View.GONE);
        }

        // Reassigned on each resume, replacing the previous listener. It asks for confirmation
        // first, then opens MotivoIncidenciaActivity with the hydrantId and HydrantName keys that
        // screen reads.
        contenedor_incidencia.setOnClickListener(v -> {
            AlertDialog.Builder adb = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(R.string.atencion)
                    .setMessage("¿Desea crear una incidencia para el hidrante "+nombreEquipo+"?")
                    .setPositiveButton(R.string.aceptar, (dialog, which) -> {
                        dialog.dismiss();
                        Intent intent = new Intent(this,MotivoIncidenciaActivity.class);
                        intent.putExtra("hydrantId",hydrantId);
                        intent.putExtra("HydrantName",nombreEquipo);
                        startActivity(intent);
                    })
                    .setNegativeButton(R.string.cancelar, (dialog, which) -> dialog.dismiss());
            adb.show();


        });

    }
}
