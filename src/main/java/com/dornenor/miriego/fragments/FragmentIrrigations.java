/*
 * Shows a hydrant's irrigations as an expandable list that is fetched page by page, with a
 * consumption summary strip above it. onCreateView reads the hydrant details from the arguments
 * and starts the first page download. Each reply appends to irrigationParents, builds or refreshes
 * RiegosAdapter, and then calls cargarLista, which picks the group to select and installs the
 * scroll, child-click and button listeners. Scrolling to the last row asks for the next page
 * unless parar or comunicando is set, and a swipe refresh restarts from page zero with a new list.
 * Clicking an irrigation that has already ended reports it through OnRiegoSelectEnd.
 */
package com.dornenor.miriego.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dornenor.miriego.Downloads.DownloadListadoPpalAsync;
import com.dornenor.miriego.Downloads.DownloadResumenHidranteAsync;
import com.dornenor.miriego.Listeners.OnRiegoSelectEnd;
import com.dornenor.miriego.R;
import com.dornenor.miriego.activity.PedirRiegoActivity;
import com.dornenor.miriego.activity.ShowHydrantActivity;
import com.dornenor.miriego.adapters.RiegosAdapter;
import com.dornenor.miriego.app.EndPoints;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.model.IrrigationChildv2;
import com.dornenor.miriego.model.ItemIrrigationParent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class FragmentIrrigations extends Fragment{
    private SwipeRefreshLayout mSwiper;
    private ExpandableListView mRiegosListView;
    private FloatingActionButton btnMasRiegos;
    /**
     * The most recent page download, replaced on each request.
     */
    private DownloadListadoPpalAsync descarga;
    private TextView txtAcum,txtArea,txtAverage,txtPercent;
    private TextView txt_decor_percent;

    private RiegosAdapter riegosAdapter;
    private long hydrantId;
    private String nombreEquipo;
    private int consumo,cuota;
    private boolean conectado,gsm;
    private float superficie;
    //PAGINACION
    private int pageNumber=0,index=0;
    private int mPrevTotalItemCount;

    // PARA PARAR LA PAGINACION
    private boolean parar=false,comunicando=false;

    /**
     * Group selected after the first page loads. cargarLista recomputes it as the entry with the
     * nearest upcoming date, and it falls back to 0 when no entry qualifies.
     */
    private int finalIndex=0;
    /**
     * The groups shown by the adapter, which page replies append to. rechargeData swaps in a new
     * instance rather than clearing this one, and replies use that identity to recognise that they
     * are stale.
     */
    private ArrayList<ItemIrrigationParent> irrigationParents=new ArrayList<>();


    /**
     * Only while this is true does a download turn on the refresh spinner itself. It is cleared
     * after the first non-empty page.
     */
    private boolean isFirstTime=true;//primera vez

    private OnRiegoSelectEnd onRiegoSelectEnd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_program_danube,container,false);
        findViews(view);
        getIntents();
        setListeners();


        // The request button appears for the Guma endpoint, or for Xinzo when the stored user is
        // an admin, and is hidden otherwise.
        btnMasRiegos.setVisibility((EndPoints.isGuma() || (EndPoints.isXinzo() &&
                MyPreferences.getUser(getContext()).getAdmin()))? View.VISIBLE:View.GONE);
        descargarRiegosHidrante();
        return view;
    }

    private void setListeners() {
        mSwiper.setOnRefreshListener(this::rechargeData);
    }

    private void getIntents() {
        if (getArguments()!=null){
            hydrantId=getArguments().getLong("hydrantId");
            nombreEquipo=getArguments().getString("nombreEquipo");
            superficie=getArguments().getFloat("superficie");
            consumo=getArguments().getInt("consumo");
            cuota=getArguments().getInt("cuota");
            conectado=getArguments().getBoolean("conectado");
            gsm=getArguments().getBoolean("esGsm");
        }
    }

    private void findViews(View view) {
        mSwiper=view.findViewById(R.id.swiperProgramsDanube);
        btnMasRiegos=view.findViewById(R.id.floating_pedir_riego);
        txtAcum=view.findViewById(R.id.txt_acum);
        txtArea=view.findViewById(R.id.txt_area);
        txtAverage=view.findViewById(R.id.txt_average);
        txtPercent=view.findViewById(R.id.txt_percent);
        mRiegosListView=view.findViewById(R.id.el_irrigationDanube);
        txt_decor_percent=view.findViewById(R.id.txt_decor_percent);
    }



    /**
     * Runs after every page reply. It first finds finalIndex among the groups and then reinstalls
     * the listeners, so each call replaces the previous scroll, child-click and button listeners.
     */
    public void cargarLista(){

        //ENCONTRAR LA FECHA MAS PROXIMA EL SISTEMA, CON FECHA ACTUAL Y METODOS DE COMPARACION DE FECHAS
        ArrayList<String> fechas=new ArrayList<>();
        for(int i=0;i<irrigationParents.size();i++) {
            fechas.add(irrigationParents.get(i).getFechaParse());
        }
        Calendar hoy=Calendar.getInstance();
        Calendar fechaModificada=Calendar.getInstance();
        long proxDistancia=Integer.MIN_VALUE;
        long proxDistanciaPositiva=Integer.MIN_VALUE;




        SimpleDateFormat formatoFecha=new SimpleDateFormat("dd/MM/yyyy");
        finalIndex=0;

        for(int i=0;i<fechas.size();i++){
            try {
                fechaModificada.setTime(formatoFecha.parse(fechas.get(i)));
                // resta is now minus the parsed date at midnight, so a future date gives a
                // negative value and today or an earlier date gives zero or more.
                long resta=hoy.getTimeInMillis()-fechaModificada.getTimeInMillis();
                Log.e("TIME",String.valueOf(resta));
                if(resta>=0 ){
                    if(proxDistanciaPositiva>resta) {
                        proxDistanciaPositiva=resta;
                        finalIndex=i;
                    }
                }else {
                    // Among future dates the largest, least negative resta wins. With now at 10/05
                    // 15:00, 11/05 gives -9 h and 12/05 gives -33 h, so 11/05 is chosen.
                    if(proxDistancia<resta) {
                        proxDistancia=resta;
                        finalIndex=i;
                    }
                }
            } catch (Exception e) {
                // An unparsable date is logged and skipped, leaving finalIndex as it was.
                Log.e("ERROR",e.getMessage());
            }

        }





        /*
         * PAGINACION AL LLEGAR AL FINAL DE LA LISTA
         * */
        mRiegosListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
                // Asks for the next page when the last row is visible, unless the server has run
                // out (parar) or a request is still in flight (comunicando). This keeps a burst of
                // scroll events from firing duplicate page requests.
                if (!parar && !comunicando && mRiegosListView.getLastVisiblePosition()==totalItemCount - 1){
                    pageNumber=pageNumber+1;
                    refreshContent();
                }
            }
        });

        mRiegosListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            try {
                // The child's start day, month, year and hour are rebuilt into a dd/MM/yyyy HH:mm
                // string at the whole hour. A parse failure lands in the catch, and the click then
                // has no effect.
                int hourInit= irrigationParents.get(groupPosition).getIrrigationChildren().get(childPosition).getParsedHourInit();
                int day= irrigationParents.get(groupPosition).getIrrigationChildren().get(childPosition).getParsedDayInit();
                int month= irrigationParents.get(groupPosition).getIrrigationChildren().get(childPosition).getParsedMonthInit();
                int year= irrigationParents.get(groupPosition).getIrrigationChildren().get(childPosition).getParsedYearInit();
                int duracion= irrigationParents.get(groupPosition).getIrrigationChildren().get(childPosition).getDuration();

                Log.e("TODOS LOS VALORES"," "+hourInit+" "+day+" "+month+" "+year);
                String fecha=day+"/"+month+"/"+year+" "+hourInit+":00";
                Log.e("FECHAOBTENER",fecha);
                SimpleDateFormat formatHora=new SimpleDateFormat("dd/MM/yyyy HH:mm");
                Date fechaDate=formatHora.parse(fecha);

                //OBTENER LA FECHA DE FINAL DE RIEGO
                Date fechaRiego=new Date(fechaDate.getTime()+(duracion*3600*1000));
                Log.e("FECHAFIN",fechaRiego.toString());
                // Only an irrigation whose start plus duracion hours is already past gets
                // reported: a 14:00 start lasting 2 h counts once the clock passes 16:00.
                if(fechaRiego.getTime()<System.currentTimeMillis()){
                    Calendar myFecha=Calendar.getInstance();
                    myFecha.setTime(fechaDate);
                    // The reported hour is one before the start, so that example reports 13.
                    // Calendar rolls the day, month and year back when the start is at hour 0.
                    myFecha.add(Calendar.HOUR_OF_DAY,-1);
                    if(onRiegoSelectEnd!=null){
                        // Calendar.MONTH is zero-based, hence the +1. The last argument is always
                        // 1 here.
                        onRiegoSelectEnd.onEnd(hydrantId,myFecha.get(Calendar.HOUR_OF_DAY),
                                myFecha.get(Calendar.DAY_OF_MONTH),myFecha.get(Calendar.MONTH)+1,myFecha.get(Calendar.YEAR),1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false leaves the click unconsumed, so the list's default handling still
            // runs.
            return false;
        });

        btnMasRiegos.setOnClickListener( view -> {//PEDIR RIEGO ADICIONAL O DE TURNO ORDINARIO
            // With neither a connection nor GSM, a non-cancelable dialog is shown and no request
            // screen opens.
            if(!conectado && !gsm){
                new AlertDialog.Builder(Objects.requireNonNull(getContext())).setCancelable(false)
                        .setTitle("Atención")
                        .setMessage("Equipo no conectado. No es posible realizar peticiones.")
                        .setPositiveButton(R.string.aceptar,(DialogInterface dialog, int which) -> dialog.dismiss())
                        .show();
                return;
            }
            Intent intent = new Intent(getContext(), PedirRiegoActivity.class);
            intent.putExtra("nombreEquipo",nombreEquipo);
            intent.putExtra("hydrantId",hydrantId);
            startActivity(intent);
        });

    }

    private void mostrarMarquesina() {
        // Fetches the hydrant summary for the strip above the list. It is requested again after
        // each non-empty page.
        DownloadResumenHidranteAsync hidranteAsync=new DownloadResumenHidranteAsync(getContext(),hydrantId);
        hidranteAsync.setOnDownloadResumenAsynsEnd(resumenHidrante -> {
            if (getContext()!=null && getActivity()!=null){
                // Html.fromHtml renders the unit as m with a superscript 3.
                txtAcum.setText(Html.fromHtml(resumenHidrante.getConsumoTotal()+" m<sup><small>3</small></sup>"));
            }
            txtArea.setText(resumenHidrante.getSuperficieTotal()+" ha");
            txtAverage.setText(Html.fromHtml(resumenHidrante.getMediaConsumo()+" m<sup><small>3</small></sup>/ha"));
            txtPercent.setText(resumenHidrante.getAguaConsumida()+" %");
            txtPercent.setText(resumenHidrante.getAguaConsumida()+" %");
            txt_decor_percent.setText("Agua consumida");

        });
        hidranteAsync.ejecutar();
    }

    /**
     * listViewRiegos scrolls con paginación
     * */
    private void refreshContent(){
        descargarRiegosHidrante();
    }

    /**
     * Swipe-refresh entry point. It resets paging and the stop flag and starts again from page
     * zero.
     */
    public void rechargeData(){
        pageNumber=0;
        index=0;
        parar=false;
        // A new list rather than clear(), so a reply still in flight for the old list fails the
        // identity check in descargarRiegosHidrante and is dropped.
        irrigationParents=new ArrayList<>();
        refreshContent();
    }

    /**
     * FUNCION PARA FRAGMENT COMUNICACION CON CALENDARIO
     * */
    public void reloadCalendar(){//Desde el fragment para que se recargue el calendario
        ((ShowHydrantActivity)getActivity()).reloadCalendar();
    }

    /**
     * DESCARGA DE LA PAGINA ACTUAL DE RIEGOS PARA EL LISTADO
     * */
    public void descargarRiegosHidrante(){
        // This runs before the attach check, so the spinner can be turned on even when the
        // download is then skipped.
        if(isFirstTime) mSwiper.setRefreshing(true);

        if(getContext()==null) return;
        descarga=new DownloadListadoPpalAsync(getContext(),hydrantId,pageNumber);
        // The list this request belongs to, compared by identity when the reply arrives.
        final ArrayList<ItemIrrigationParent> listaPedida=irrigationParents;
        descarga.setOnDescargaListadoPpalAsynsEnd(list -> {
            // A reply for a list that rechargeData has since replaced is dropped.
            if (listaPedida!=irrigationParents) return;
            // Cleared on every response for the current list, before the detach check, so paging can
            // continue.
            comunicando=false;
            if (getContext()!=null && getActivity()!=null){
                if(list !=null && list.size()>0){

                    irrigationParents.addAll(list);


                    // Page zero means a fresh list, so a new adapter is bound. Later pages only
                    // notify the existing one, which must therefore already exist.
                    if(pageNumber==0) {//SI LA PAGINA ES LA PRIMERA SE INICIA EL ADAPTADOR
                        riegosAdapter=new RiegosAdapter(getActivity(), irrigationParents,FragmentIrrigations.this);
                        mRiegosListView.setAdapter(riegosAdapter);
                    }else{//SI NO SE HACE UN REFRESCO
                        riegosAdapter.notifyDataSetChanged();
                    }

                    //PARAR ANIMACION DE RED
                    mSwiper.setRefreshing(false);

                    if(isFirstTime)
                        isFirstTime=false;

                    mostrarMarquesina();

                }else{
                    // An empty reply still binds an adapter over the current list, while a null
                    // reply binds nothing. In both cases paging stops.
                    if(list!=null && list.size()==0){//SI NO HAY RIEGOS DE FORMA COMPLETA (SIN PAGINACION) SE CREA EL ADAPTADOR VACIO
                        riegosAdapter=new RiegosAdapter(getActivity(), irrigationParents,FragmentIrrigations.this);
                        mRiegosListView.setAdapter(riegosAdapter);
                    }
                    parar=true; //SI NO LLEGAN MÁS PARAMOS EL CONTADOR DE PAGINACION
                    mSwiper.setRefreshing(false);
                }
            }
            // Called even when the fragment is detached, and also after empty or null replies.
            cargarLista();
            // The group is selected once cargarLista has computed finalIndex, and on the first page
            // only, so later pages leave the list where the user scrolled it.
            if (pageNumber==0 && list!=null && list.size()>0 && getActivity()!=null) {
                // A non-zero index takes precedence over finalIndex. rechargeData resets it to 0.
                if (index==0){
                    mRiegosListView.setSelectedGroup(finalIndex);
                }else {
                    mRiegosListView.setSelectedGroup(index);
                }
            }
        });
        descarga.ejecutar();
        // Set after the request starts. The reply clears it, which re-enables the scroll trigger.
        comunicando=true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Receives ended irrigations picked in the list. With no listener set, those clicks do
     * nothing.
     */
    public void setOnRiegoSelectEnd(OnRiegoSelectEnd onRiegoSelectEnd) {
        this.onRiegoSelectEnd = onRiegoSelectEnd;
    }
}
