package com.dornenor.miriego.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dornenor.miriego.Comunication.Api;
import com.dornenor.miriego.Comunication.ApiCode;
import com.dornenor.miriego.Comunication.LaravelCallback;
import com.dornenor.miriego.Comunication.Respuestas.RespuestaSolicitarPeticionDescripcion;
import com.dornenor.miriego.R;
import com.dornenor.miriego.app.EndPoints;
import com.dornenor.miriego.fragments.FragmentIrrigations;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.model.IrrigationChildv2;
import com.dornenor.miriego.model.ItemIrrigationParent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

public class RiegosAdapter extends BaseExpandableListAdapter {

    private static final int TYPE_SHARED = 0;
    private static final int TYPE_NORMAL = 1;
    private ArrayList<ItemIrrigationParent> irrigationParents;
    private Activity contexto;
    private FragmentIrrigations Fragment;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    public RiegosAdapter(FragmentActivity contexto, ArrayList<ItemIrrigationParent> irrigationParents, FragmentIrrigations Fragment) {
        this.contexto = contexto;
        this.irrigationParents = irrigationParents;
        this.Fragment = Fragment;
    }

    /*RETREIVE CHILD*/
    @Override
    public IrrigationChildv2 getChild(int groupPosition, int childPosition) {
        // Both positions must be in range. The group's child list is indexed directly.
        return irrigationParents.get(groupPosition).getIrrigationChildren().get(childPosition);
    }

    /*RETREIVE NUMBER OF CHILDS*/
    @Override
    public int getChildrenCount(int groupPosition) {
        return irrigationParents.get(groupPosition).getIrrigationChildren().size();
    }

    /*SETUP VIEW*/
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final IrrigationChildv2 irrigationChild = getChild(groupPosition, childPosition);

        final IrrigationChildViewHolder irrigationViewHolder;
        // One-element array so the listeners below can change the chosen hours. It is created
        // fresh on every bind and starts at the child's stored duration.
        final int[] horasRiego = {irrigationChild.getDuration()};

        //INFLATE LAYOUT
        if (convertView == null) {
            convertView = contexto.getLayoutInflater().inflate(R.layout.item_irrigation_child_v2,
                    null);

            irrigationViewHolder = new IrrigationChildViewHolder(convertView);
            convertView.setTag(irrigationViewHolder);
        } else {
            irrigationViewHolder = (IrrigationChildViewHolder) convertView.getTag();
        }

        // Listeners are set again on every bind because convertView is recycled across rows. Each
        // new listener captures this row's child and its own horasRiego.
        irrigationViewHolder.imgIrrigationEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("MIRIEGOMAP"," click on edit irrigation");
                //TAKE INIT VALUES
                irrigationViewHolder.imgIrrigationEdit.setVisibility(View.GONE);
                irrigationViewHolder.lLayoutSave.setVisibility(View.VISIBLE);
                irrigationViewHolder.linLayEditIrrigation.setVisibility(View.VISIBLE);
                // Reopening the editor shows the stored duration again, replacing any value left
                // by an earlier edit that was abandoned.
                irrigationViewHolder.txtIrrigationDuration.setText(irrigationChild.getDuration()+" h");
                irrigationViewHolder.txtIrrigationDurationEdit.setText("Horas de riego: "+ irrigationChild.getDuration()+" h");
                irrigationViewHolder.seekBar.setProgress(irrigationChild.getDuration());
            }
        });
        irrigationViewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               // Progress 0 means cancel the irrigation. Any value from 1 up to the stored
               // duration means reduce it to that many hours.
               horasRiego[0] = progress;
               irrigationViewHolder.txtIrrigationDurationEdit.setText("Horas de riego: "+ progress+" h");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        /*RECEIVED PETITION DENIED -> BLUE DOT*/
        if (irrigationChild.getType() == 2) {

            //SET COLORS
            irrigationViewHolder.relLayIrrigation.setBackgroundColor(contexto.getResources().getColor(R.color.colorLightBlue));
            irrigationViewHolder.imgIrrigation.setBackgroundResource(R.drawable.circle_blue);

            //SET CONTAINER
            setupContainer(irrigationViewHolder, irrigationChild, groupPosition);
            // Order matters. setupVisibility makes the edit icon follow the state (VISIBLE here),
            // so the two lines below must run after it to hide the icon again. It also always
            // hides the edit panel and save button, which collapses an edit left open in a
            // recycled view.
            setupVisibility(irrigationViewHolder, View.VISIBLE);
            irrigationViewHolder.linLayEditIrrigation.setVisibility(View.GONE);
            irrigationViewHolder.imgIrrigationEdit.setVisibility(View.GONE);

            /*SENDED IRRIGATION -> GREEN DOT*/
        } else if (irrigationChild.getType() == 1) {
            //SET COLORS
            irrigationViewHolder.relLayIrrigation.setBackgroundColor(contexto.getResources().getColor(R.color.colorGreenTransparent));
            irrigationViewHolder.imgIrrigation.setBackgroundResource(R.drawable.circle_green);

            //SET CONTAINER

            setupContainer(irrigationViewHolder, irrigationChild, groupPosition);
            setupVisibility(irrigationViewHolder, View.VISIBLE);
            // Only a value of 1 shows the edit icon. 0 and any other value hide it.
            if(irrigationChild.getReductionAllowed()==0){
                irrigationViewHolder.imgIrrigationEdit.setVisibility(View.GONE);
            }else if(irrigationChild.getReductionAllowed()==1){
                irrigationViewHolder.imgIrrigationEdit.setVisibility(View.VISIBLE);
            }else{
                irrigationViewHolder.imgIrrigationEdit.setVisibility(View.GONE);
            }



            //USER CLICK CONFIRM -> REQUEST ANULATION WF
            irrigationViewHolder.lLayoutSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //ALERT DIALOG PARAMETERS
                    Log.v("MIRIEGOMAP"," click on save irrigation");
                    AlertDialog.Builder dialogo = new AlertDialog.Builder(contexto);

                    //USER CLICKED SAME TIME
                    if(horasRiego[0]==irrigationChild.getDuration()){
                        dialogo.setTitle("Aviso");
                        dialogo.setMessage("No se ha modificado la duración del riego.");
                        DialogInterface.OnClickListener ok = (dialog, which) -> {
                            irrigationViewHolder.lLayoutSave.setVisibility(View.GONE);
                            irrigationViewHolder.imgIrrigationEdit.setVisibility(View.VISIBLE);
                            irrigationViewHolder.linLayEditIrrigation.setVisibility(View.GONE);
                        };
                        dialogo.setPositiveButton(contexto.getResources().getString(R.string.aceptar),ok);
                        dialogo.show();
                    }else{
                       // Chosen hours of 0 ask to confirm a cancellation. Any other value asks to
                       // confirm a reduction to that many hours.
                       if(horasRiego[0]==0){
                           dialogo.setTitle("CONFIRMAR ANULACIÓN");
                           dialogo.setMessage("¿Desea ANULAR el riego con fecha " + irrigationChild.getFechaStandard() + " " + irrigationChild.getInitHour() + "?");
                       }else{
                           dialogo.setTitle("CONFIRMAR REDUCCIÓN");
                           dialogo.setMessage("¿Desea REDUCIR el riego con fecha " + irrigationChild.getFechaStandard() + " " + irrigationChild.getInitHour() + " a "+ horasRiego[0]+" hora(s)?");
                       }

                        DialogInterface.OnClickListener yes = (dialog, which) -> {
                            irrigationViewHolder.lLayoutSave.setVisibility(View.GONE);
                            irrigationViewHolder.imgIrrigationEdit.setVisibility(View.VISIBLE);
                            irrigationViewHolder.linLayEditIrrigation.setVisibility(View.GONE);

                          reducirConcesion(irrigationChild.getId(),horasRiego[0]);
                        };

                        DialogInterface.OnClickListener no = (dialog, which) -> {
                            irrigationViewHolder.lLayoutSave.setVisibility(View.GONE);
                            irrigationViewHolder.imgIrrigationEdit.setVisibility(View.VISIBLE);
                            irrigationViewHolder.linLayEditIrrigation.setVisibility(View.GONE);
                            // Cancelling resets the chosen hours to the stored duration, so the
                            // next save compares from the original value. The yes branch keeps the
                            // chosen value and sends it.
                            horasRiego[0] =irrigationChild.getDuration();
                        };

                        dialogo.setPositiveButton(contexto.getResources().getString(R.string.si), yes);
                        dialogo.setNegativeButton(contexto.getResources().getString(R.string.no), no);
                        dialogo.show();
                    }
                }
            });


            /*PENDING PETITION TO BE RECEIVED -> YELLOW DOT*/
        } else if (irrigationChild.getType() == 0) {
            //SET COLORS
            irrigationViewHolder.relLayIrrigation.setBackgroundColor(contexto.getResources().getColor(R.color.colorYellowPast));
            irrigationViewHolder.imgIrrigation.setBackgroundResource(R.drawable.circle_yellow);

            //SET CONTAINER
            setupContainer(irrigationViewHolder, irrigationChild, groupPosition);
            setupVisibility(irrigationViewHolder, View.VISIBLE);
            irrigationViewHolder.linLayEditIrrigation.setVisibility(View.GONE);
            irrigationViewHolder.imgIrrigationEdit.setVisibility(View.GONE);

            /*HERRIN CONCESION*/
        } else if (irrigationChild.getType() == 3) {
            //SET COLORS
            irrigationViewHolder.relLayIrrigation.setBackgroundColor(contexto.getResources().getColor(R.color.colorPurpleLight));
            irrigationViewHolder.imgIrrigation.setBackgroundResource(R.drawable.circle_purple);

            //SET CONTAINER
            setupVisibility(irrigationViewHolder, View.GONE);
            irrigationViewHolder.txtIrrigationInitDate.setText(irrigationChild.getFechaStandard());
            irrigationViewHolder.txtIrrigationUdr.setText(irrigationChild.getUdr());
            irrigationViewHolder.txtIrrigationUdr.setVisibility(View.VISIBLE);
            irrigationViewHolder.txtIrrigationInitDate.setVisibility(View.VISIBLE);
            irrigationViewHolder.linLayEditIrrigation.setVisibility(View.GONE);

        }




        return convertView;
    }

    public void  setupVisibility(IrrigationChildViewHolder holder, int state){
        holder.txtIrrigationUdr.setVisibility(state);
        holder.txtIrrigationInitDate.setVisibility(state);
        holder.txtIrrigationInput.setVisibility(state);
        holder.imgIrrigationTick.setVisibility(state);
        holder.txtIrrigationConsumption.setVisibility(state);
        holder.imageViewHijoClock.setVisibility(state);
        holder.imageViewCaudal.setVisibility(state);
        holder.imageViewInput.setVisibility(state);
        holder.txtIrrigationDuration.setVisibility(state);
        holder.linLayEditIrrigation.setVisibility(View.GONE);
        holder.imgIrrigationEdit.setVisibility(state);
        holder.lLayoutSave.setVisibility(View.GONE);

        // This runs after the state is applied, so these fields stay hidden even when state is
        // VISIBLE.
        if (EndPoints.isHerrin()) {

            //HIDE CONSUMPTION AND INPUT FIELDS
            holder.imageViewCaudal.setVisibility(View.GONE);
            holder.txtIrrigationConsumption.setVisibility(View.GONE);
            holder.imageViewInput.setVisibility(View.GONE);
            holder.txtIrrigationInput.setVisibility(View.GONE);
        }
    }

    public void setupContainer(IrrigationChildViewHolder holder,IrrigationChildv2 childv,int groupPosition){
        String fechafinal = childv.getFechaStandard() + " " + childv.getInitHour();
        holder.txtIrrigationUdr.setText(childv.getUdr());
        holder.txtIrrigationInitDate.setText(fechafinal);
        // Html.fromHtml renders the unit with a superscript 2, as l/m².
        holder.txtIrrigationInput.setText(Html.fromHtml(childv.getInput() + " l/m<sup><small>2</small></sup>"));

        //SET TICK
        if (childv.getComStatus() == 0) {
            holder.imgIrrigationTick.setImageResource(R.drawable.ic_tick);
        } else if (childv.getComStatus() == 1) {
            holder.imgIrrigationTick.setImageResource(R.drawable.ic_double_tick);
        } else {
            holder.imgIrrigationTick.setImageResource(R.drawable.ic_double_tick_rec);
        }

        // When the id is 0, consumption, duration, the edit text and the seek bar are left as they
        // were in the view.
        if(childv.getId()!=0){
            holder.txtIrrigationConsumption.setText(Html.fromHtml(childv.getConsumption() + " m<sup><small>3</small></sup>"));
            holder.txtIrrigationDuration.setText(childv.getDuration()+" h");
            holder.txtIrrigationDurationEdit.setText("Horas de riego: "+ childv.getDuration()+" h");
            // Max is set before progress so the new progress is not clamped to an older, smaller
            // max left by a recycled view. With an old max of 2 and a duration of 5, setting
            // progress first would stop at 2. The max equals the stored duration, so the bar can
            // only pick 0 up to the current hours, which means reduce or cancel, never extend.
            holder.seekBar.setMax(childv.getDuration());
            holder.seekBar.setProgress(childv.getDuration());

        }

    }

    /*ANULATION WORKFLOW*/
    private void reducirConcesion(long id, int horasRiego) {

        //ADD SPINNER
        ProgressDialog pDialog = new ProgressDialog(contexto);
        pDialog.setMessage("Enviando...");
        pDialog.show();

        //CALL API POST
        Api.RaizApi.Normal.post(contexto).reducirConcesion(MyPreferences.getToken(contexto),id,horasRiego).enqueue(new LaravelCallback<RespuestaSolicitarPeticionDescripcion>() {
            @Override
            public void onResponse(@NonNull ApiCode apiCode, @Nullable Call<RespuestaSolicitarPeticionDescripcion> call, @Nullable Response<RespuestaSolicitarPeticionDescripcion> response, @Nullable Throwable throwable, @Nullable String request) {

                // Dialogs and toasts are built inside runOnUiThread, so they run on the main
                // thread whichever thread invokes the callback.
                contexto.runOnUiThread(() -> {
                    try {
                        //STOP LOADING
                        pDialog.dismiss();

                        switch (apiCode) {
                            case OK: {
                                //RESPONSE
                                if (response != null && response.body() != null) {
                                    int resultado = response.body().getResultado();
                                    String Descripcion = response.body().getDescripcion();


                                    //SHOW FEEDBACK BASED ON RESULT
                                    if (resultado < 0) {

                                        //SHOW MESSAGE FROM API
                                        android.support.v7.app.AlertDialog.Builder dialogo1 = new android.support.v7.app.AlertDialog.Builder(contexto);
                                        dialogo1.setCancelable(false);
                                        dialogo1.setTitle("ERROR");
                                        DialogInterface.OnClickListener clickok = (dialog, which) -> {
                                            dialog.dismiss();
                                        };

                                        dialogo1.setPositiveButton("Aceptar", clickok);

                                        if (Descripcion != null) {
                                            dialogo1.setMessage(Descripcion);
                                        } else if(horasRiego==0){
                                            dialogo1.setMessage("NO SE HA PODIDO ANULAR EL RIEGO. ERROR " + resultado + ".");
                                        }else if(horasRiego>0){
                                            dialogo1.setMessage("NO SE HA PODIDO REDUCIR EL RIEGO. ERROR " + resultado + ".");
                                        }
                                        dialogo1.show();
                                        //NOT ALLOWED ANULATION
                                    } else if (resultado == 0) {
                                        //SHOW MESSAGE FROM API
                                        android.support.v7.app.AlertDialog.Builder dialogo1 = new android.support.v7.app.AlertDialog.Builder(contexto);
                                        dialogo1.setCancelable(false);
                                        dialogo1.setTitle("ERROR");
                                        DialogInterface.OnClickListener clickok = (dialog, which) -> {
                                            dialog.dismiss();
                                        };

                                        dialogo1.setPositiveButton("Aceptar", clickok);

                                        if (Descripcion != null) {
                                            dialogo1.setMessage(Descripcion);
                                        }else if(horasRiego==0){
                                            dialogo1.setMessage("NO SE HA PODIDO ANULAR EL RIEGO. ERROR " + resultado + ".");
                                        }else if(horasRiego>0){
                                            dialogo1.setMessage("NO SE HA PODIDO REDUCIR EL RIEGO. ERROR " + resultado + ".");
                                        }

                                        dialogo1.show();
                                        //ALLOWED ANULATION
                                    } else if (resultado > 0) {

                                        //SHOW MESSAGE FROM API
                                        android.support.v7.app.AlertDialog.Builder dialogo1 = new android.support.v7.app.AlertDialog.Builder(contexto);
                                        dialogo1.setCancelable(false);
                                        dialogo1.setTitle("AVISO");
                                        DialogInterface.OnClickListener clickok = (dialog, which) -> {
                                            dialog.dismiss();
                                        };
                                        dialogo1.setPositiveButton("Aceptar", clickok);



                                        if (Descripcion != null) {
                                            dialogo1.setMessage(Descripcion);
                                        } else if(horasRiego==0){
                                            dialogo1.setMessage("SE HA ANULADO EL RIEGO.");
                                        }else if(horasRiego>0){
                                            dialogo1.setMessage("SE HA REDUCIDO EL RIEGO.");
                                        }
                                        dialogo1.show();

                                        //RELOAD CALENDAR, ONCE THE SERVER HAS APPLIED THE CHANGE
                                        Fragment.rechargeData();
                                        Fragment.reloadCalendar();
                                    }
                                }
                                ;
                                break;
                            }
                            case FAIL:
                                Toast.makeText(contexto, "No se ha podido contactar con el servidor, pruebe más tarde", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }

                    } catch (Exception ignored) {
                    }
                });

            }
        });

    }

    /*RETREIVE NUMBER OF PARENTS*/
    @Override
    public int getGroupCount() {
        return irrigationParents.size();
    }

    /*RETREIVE PARENT ITEM TYPE*/
    @Override
    public ItemIrrigationParent getGroup(int groupPosition) {
        return irrigationParents.get(groupPosition);
    }


    /*RETREIVE PARENT VIEW*/
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             ViewGroup parent) {
        //RETREIVRE AND INFLATE PARENT VIEW
        ItemIrrigationParent irrigationParent = getGroup(groupPosition);
        final ViewHolderIrrigationParent viewHolderIrrigationParent;
        if (convertView == null) {
            // Inflating with a null parent means the layout's root layout params are not applied.
            convertView = contexto.getLayoutInflater().inflate(R.layout.item_irrigation_parent, null);
            viewHolderIrrigationParent = new ViewHolderIrrigationParent(convertView);
            convertView.setTag(viewHolderIrrigationParent);
        } else {
            viewHolderIrrigationParent = (ViewHolderIrrigationParent) convertView.getTag();
        }

        //SET DATE
        viewHolderIrrigationParent.fecha.setText(irrigationParent.getFecha());

        //SETUP DURATION LAYOUT
        int auxiliar_duracion = irrigationParent.getDuracion();
        // Duration is in minutes and is split into hours and remaining minutes. For example, 135
        // gives "2h 15min", 120 gives "2h " and 45 gives "45min".
        auxiliar_duracion = auxiliar_duracion % 60;
        int auxiliar_horas = 0;
        if (irrigationParent.getDuracion() >= 60) {
            // The guard keeps the hours at 0 below 60 minutes. Integer division would give 0 there
            // anyway.
            auxiliar_horas = irrigationParent.getDuracion() / 60;
        }
        if (auxiliar_horas != 0) {
            viewHolderIrrigationParent.duracion.setText(auxiliar_horas + "h " + auxiliar_duracion + "min");
            // When the minutes are exactly 0, the text drops the "0min" part and shows hours only.
            if (auxiliar_duracion == 0) {
                viewHolderIrrigationParent.duracion.setText(auxiliar_horas + "h ");
            }
        } else {
            viewHolderIrrigationParent.duracion.setText(irrigationParent.getDuracion() + "min");
        }

        //SETUP CONSUMO LAYOUT
        if (irrigationParent.getConsumo() < 0) {
            viewHolderIrrigationParent.linLayConsum.setVisibility(View.GONE);
        } else {
            viewHolderIrrigationParent.linLayConsum.setVisibility(View.VISIBLE);
            viewHolderIrrigationParent.consumo
                    .setText(Html.fromHtml(irrigationParent.getConsumo() + " m<sup><small>3</small></sup>"));
        }

        //SETUP HAS ANY CHILD BLUE DOT LAYOUT
        boolean hasBlueDot = false;
        // A type 2 child (blue) takes priority for the whole group. Without one, any type 1 child
        // (green) wins, otherwise the dot is yellow.
        for (int i = 0; i < irrigationParent.getIrrigationChildren().size(); i++) {
            if (irrigationParent.getIrrigationChildren().get(i).getType() == 2) {
                hasBlueDot = true;
                break;
            }
        }
        /*HAS PETITION DENIED*/
        if (hasBlueDot) {
            viewHolderIrrigationParent.relLayContainer.setBackgroundColor(contexto.getResources().getColor(R.color.colorLightBlue));
            viewHolderIrrigationParent.imgDanube.setImageResource(R.drawable.circle_stroke_blue);

        } else {
            /*HAS NORMAL IRRIGATIONS -> IF YES GREEN DOT ELSE YELLOW DOT*/
            boolean hasIrrigation = false;
            for (int i = 0; i < irrigationParent.getIrrigationChildren().size(); i++) {
                if (irrigationParent.getIrrigationChildren().get(i).getType() == 1) {
                    hasIrrigation = true;
                    break;
                }
            }
            if (hasIrrigation) {
                viewHolderIrrigationParent.imgDanube.setImageResource(R.drawable.circle_stroke_green);
            } else {
                viewHolderIrrigationParent.imgDanube.setImageResource(R.drawable.circle_stroke_yellow);
            }
            // The background is set back to white explicitly, because a recycled group view may
            // still carry the blue background.
            viewHolderIrrigationParent.relLayContainer.setBackgroundColor(contexto.getResources().getColor(R.color.colorWhite));
        }

        viewHolderIrrigationParent.numRiegos.setText(String.valueOf(irrigationParent.getNumRiegos()));
        return convertView;
    }

    /**
     * Parses text in "dd/MM/yyyy HH:mm". On a parse failure the calendar keeps the current time,
     * so the current moment is formatted instead.
     */
    private String setInitDate(String dateInit) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(dateInit));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Output looks like a short weekday, day, short month and time, using the device's default
        // locale.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("EEE.dd.MMM HH:mm");
        String fd = dateFormat.format(calendar.getTime());
        Log.e("FINALDATE", dateInit);
        Log.e("FINALDATE", fd);
        return fd;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the child row's views after a single findViewById pass. It is stored in the view's tag
     * and fetched again when the view is recycled.
     */
    public class IrrigationChildViewHolder {
        protected TextView txtIrrigationUdr;
        protected TextView txtIrrigationInitDate;
        protected TextView txtIrrigationDuration;
        protected TextView txtIrrigationDurationEdit;
        protected TextView txtIrrigationConsumption;
        protected TextView txtIrrigationInput;
        protected TextView txtDuracionRiegoHidrante;
        protected ImageView imgIrrigationTick;
        protected ImageView imgIrrigation;
        protected ImageView imgIrrigationEdit;
        protected LinearLayout lLayoutSave;
        protected LinearLayout relLayIrrigation;
        protected RelativeLayout relLayData;
        protected LinearLayout linLayEditIrrigation;
        protected SeekBar seekBar;
        protected ImageView imageViewHijoClock;
        protected ImageView imageViewCaudal;
        protected ImageView imageViewInput;


        public IrrigationChildViewHolder(View view) {
            txtIrrigationUdr = view.findViewById(R.id.textViewUdr);
            txtIrrigationInitDate = view.findViewById(R.id.textViewRiegoDate);
            txtIrrigationDuration = view.findViewById(R.id.txtDuracionRiegoHidrante);
            txtIrrigationDurationEdit = view.findViewById(R.id.txtDuracionEditRiego);
            txtIrrigationConsumption = view.findViewById(R.id.txtConsumoRiegoHidrante);
            txtIrrigationInput = view.findViewById(R.id.txtInputRiegoHidrante);
            imgIrrigationTick = view.findViewById(R.id.imageViewTickEstado);
            imgIrrigation = view.findViewById(R.id.imageViewItemStatus);
            imgIrrigationEdit = view.findViewById(R.id.imageViewEdit);
            lLayoutSave = view.findViewById(R.id.lLayoutSave);
            relLayIrrigation = view.findViewById(R.id.ll_contenedorIrrigationChild);
            relLayData = view.findViewById(R.id.relativeLayout2);
            linLayEditIrrigation = view.findViewById(R.id.linearLayoutEditIrrigation);
            seekBar = view.findViewById(R.id.seekBarIrrigationEdit);
            imageViewHijoClock = view.findViewById(R.id.imageViewHijoClock);
            imageViewCaudal= view.findViewById(R.id.imageViewCaudal);
            imageViewInput= view.findViewById(R.id.imageViewInput);

        }
    }

    public class IrrigationChildViewHolderShared {
        protected TextView txt_name;
        protected TextView txt_init_hour;
        protected TextView txt_end_hour;

        public IrrigationChildViewHolderShared(View view) {
            txt_name = view.findViewById(R.id.txt_name);
            txt_init_hour = view.findViewById(R.id.txt_init_hour);
        }
    }

    public class ViewHolderIrrigationParent {
        protected TextView fecha;
        protected TextView consumo;
        protected TextView numRiegos;
        protected TextView duracion;
        protected LinearLayout linLayConsum;
        protected ImageView imgDanube;
        protected RelativeLayout relLayContainer;


        public ViewHolderIrrigationParent(View view) {
            // The parent row caches its views once per inflated layout. Every bind afterwards
            // reuses these references through the tag.
            fecha = view.findViewById(R.id.txt_parent_fecha);
            consumo = view.findViewById(R.id.txt_parent_consumo);
            numRiegos = view.findViewById(R.id.textViewDanubeParentTotalNum);
            duracion = view.findViewById(R.id.txt_parent_duracion);
            linLayConsum = view.findViewById(R.id.linearLayoutDanubeParentConsumption);
            relLayContainer=view.findViewById(R.id.relativeLayoutParentDanube);
            imgDanube = view.findViewById(R.id.imageViewDaysDanube);
        }
    }
}
