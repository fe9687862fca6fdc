/*
 * Declares the Retrofit service contract for the app's backend, with each method mapped to one
 * form-encoded POST route. Retrofit builds an implementation whose methods return a Call, and no
 * request is sent until the caller executes or enqueues it. Methods are grouped only by nesting,
 * Raiz.Normal.Post and Raiz.Centralita.Post, so callers create a proxy for the specific inner
 * interface they need. Every request carries the shared Accept header. The server sees only the
 * string keys in the @Field annotations, so those keys, not the Java parameter names, define the
 * wire format.
 */
package com.dornenor.miriego.Comunication;

import com.dornenor.miriego.Comunication.Respuestas.RespuestaCambiarPass;
import com.dornenor.miriego.Comunication.Respuestas.RespuestaColumnGeneral;
import com.dornenor.miriego.Comunication.Respuestas.RespuestaInsertarPeticionLlamada;
import com.dornenor.miriego.Comunication.Respuestas.RespuestaNumEquipos;
import com.dornenor.miriego.Comunication.Respuestas.RespuestaSolicitarPeticionDescripcion;
import com.dornenor.miriego.model.Counter;
import com.dornenor.miriego.model.Hydrant;
import com.dornenor.miriego.model.IncidenciaValorar;
import com.dornenor.miriego.model.IrrigationChildv2;
import com.dornenor.miriego.model.ItemIrrigationParent;
import com.dornenor.miriego.model.MeteoStation;
import com.dornenor.miriego.model.MotivoIncidencia;
import com.dornenor.miriego.model.PermisosHidrante;
import com.dornenor.miriego.model.Reserva;
import com.dornenor.miriego.model.RespuestaGetCnfAlarm;
import com.dornenor.miriego.model.RespuestaGetTelefono;
import com.dornenor.miriego.model.RespuestaRegistroCliente;
import com.dornenor.miriego.model.Resumen;
import com.dornenor.miriego.model.Transductor;
import com.dornenor.miriego.model.TurnoEspecial;
import com.dornenor.miriego.model.TurnoRiego;
import com.dornenor.miriego.model.UnidadRiego;
import com.dornenor.miriego.model.User;
import com.dornenor.miriego.model.UserData;
import com.dornenor.miriego.model.Valvula;
import com.dornenor.miriego.model.generalcalendar.AllIrrigationHydrantDay;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Only nested interfaces and a constant live here, and the outer interface declares no endpoints
 * of its own, so a proxy of ApiMethods alone has nothing to call.
 */
public interface ApiMethods {

    String HEADER_ACCEPT = "Accept: application/json";

    //Métodos de Raiz
    interface Raiz {

        /**
         * Most endpoints here identify the caller through a session token field, but the key
         * varies between userToken and token by route, so copy the key of the matching server
         * route when adding a method.
         */
        interface Normal{

            interface Get {

            }

            //Métodos POST
            interface Post {

                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("changePassword")
                Call<RespuestaCambiarPass> changePassword(@Field("userToken") String token, @Field("oldPass") String antiguoPass, @Field("pass") String nuevoPass);

                /**
                 * Sends the id under idUriego as an int, while solicitarPeticion sends the same
                 * key from a long; both are written as decimal text, so the wire value matches for
                 * ids within int range.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("continuarConcesion")
                Call<RespuestaColumnGeneral> continuarConcesion(@Field("userToken") String token, @Field("idUriego") int id);

                /**
                 * Latitude, longitude and version are passed as strings, so the caller fixes their
                 * formatting, such as the decimal separator and precision, before the call;
                 * nothing here converts them.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("controlVersionPosicion")
                Call<RespuestaColumnGeneral> controlVersionPosicion(@Field("userToken") String token,@Field("lat") String lat, @Field("lon") String longitud,@Field("version") String version);

                /**
                 * Uses the key token rather than userToken; both ids are longs written as decimal
                 * text, and the Call<Integer> type means the response body must parse as a single
                 * number.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("crearIncidencia")
                Call<Integer> crearIncidencia(@Field("token") String token, @Field("idHidrante") long idHidrante,@Field("idMotivoIncidencia") long idMotiv, @Field("comentarios") String comentario);

                /**
                 * Dates, units and duration travel as strings the caller has already formatted,
                 * while hour and minute are ints; the response body is handed back as a String.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("crearPeticionBGDrops")
                Call<String> crearPeticionBGDrops(@Field("userToken") String token, @Field("idHidrante") long id, @Field("dates") String dates,
                                                  @Field("hour") int hora, @Field("min") int minuto, @Field("udr") String units, @Field("duration") String dur);


                /**
                 * Counterpart of continuarConcesion, with the same key names and argument types
                 * but a different route.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("detenerConcesion")
                Call<RespuestaColumnGeneral> detenerConcesion(@Field("userToken") String token, @Field("idUriego") int id);

                /**
                 * Sends only token and idHidrante and expects an integer body.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("estadoIncidencia")
                Call<Integer> estadoIncidencia(@Field("token") String token, @Field("idHidrante") long idHidrante);

                /**
                 * getCaudales, getConsumos and getPresiones share the keys hour, day, month, year
                 * and duration, in the same argument order, so a caller can pass the same five
                 * values to each; they differ only in route and element type.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getCaudales")
                Call<ArrayList<Counter>> getCaudales(@Field("userToken") String token, @Field("idHidrante") long idHidrante, @Field("hour") int hora,
                                                     @Field("day") int dia, @Field("month") int mes, @Field("year") int ano, @Field("duration") int duracion);

                /**
                 * Sends no session token; its only field is the key a, filled from child.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getChild")
                Call<ArrayList<UserData>> getChild(@Field("a") String child);

                /**
                 * The hydrant id key here is HydrantId, capitalised, and Retrofit sends keys
                 * exactly as written, so HydrantId and idHidrante are distinct fields on the wire.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getCnfAlarm")
                Call<RespuestaGetCnfAlarm> getCnfAlarm(@Field("userToken") String token, @Field("HydrantId") long idHidrante);


                /**
                 * Same window keys as getCaudales; the list elements are parsed as Reserva.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getConsumos")
                Call<ArrayList<Reserva>> getConsumos(@Field("userToken") String token, @Field("idHidrante") long idHidrante, @Field("hour") int hora,
                                                     @Field("day") int dia, @Field("month") int mes, @Field("year") int ano, @Field("duration") int duracion);

                /**
                 * Token-only request returning a list of MeteoStation.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getEstacionesHidrante")
                Call<ArrayList<MeteoStation>> getEstacionesHidrante(@Field("userToken") String token);


                /**
                 * This method, getHydrantsSiguiente and getHydrantsSinRiego share the filtro key,
                 * so one filter string from the caller can drive all three lists; only the last
                 * adds idUltimo.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getHidrantesRiegoActual")
                Call<ArrayList<Hydrant>> getHidrantesRiegoActual(@Field("userToken") String token, @Field("filtro") String filtro);


                /**
                 * The Java name says Hydrants while the route stays getHidrantesSiguiente; only
                 * the route string reaches the server, so it must not change when the method is
                 * renamed.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getHidrantesSiguiente")
                Call<ArrayList<Hydrant>> getHydrantsSiguiente(@Field("userToken") String token, @Field("filtro") String filtro);




                /**
                 * The long passed as idUltimoHidrante goes out under the shorter key idUltimo.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getHidrantesSinRiego")
                Call<ArrayList<Hydrant>> getHydrantsSinRiego(@Field("userToken") String token, @Field("filtro") String filtro, @Field("idUltimo") long idUltimoHidrante);


                /**
                 * Page number and sort order are both ints under numPage and orden; the parameter
                 * named asc carries whatever int the caller passes.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getListadoRiegos")
                Call<ArrayList<ItemIrrigationParent>> getListadoRiegos(@Field("userToken") String token, @Field("idHidrante") long idHidrante, @Field("numPage") int numPagina, @Field("orden") int asc);

                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getListadoTurnosRiego")
                Call<ArrayList<TurnoEspecial>> getListadoTurnosRiego(@Field("userToken") String token, @Field("idHidrante") long idHidrante);


                /**
                 * Takes the same filtro key as the hydrant list calls above, with the count
                 * returned in a RespuestaNumEquipos.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getNumHidrantes")
                Call<RespuestaNumEquipos> getNumHidrantes(@Field("userToken") String token,@Field("filtro") String filtro);


                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getPermisosHidrante")
                Call<ArrayList<PermisosHidrante>> getPermisosHidrante(@Field("userToken") String token, @Field("idHidrante") long idHidrante);


                /**
                 * Uses the key year where the other two window calls use the same name, but its
                 * parameter order is also hour, day, month, year, duration.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getPresiones")
                Call<ArrayList<Transductor>> getPresiones(@Field("userToken") String token, @Field("idHidrante") long idHidrante, @Field("hour") int hour, @Field("day") int dia, @Field("month") int mes, @Field("year") int year, @Field("duration") int duracion);

                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getResumenConsumo")
                Call<Resumen> getResumenConsumo(@Field("userToken") String token);


                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getResumenConsumosHidrante")
                Call<Resumen> getResumenConsumosHidrante(@Field("userToken") String token, @Field("idHidrante") long idHidrante);


                /**
                 * Month and Year are capitalised keys here, and the response is a bare list of
                 * integers; getRiegosMesTodos sends the same keys without the hydrant id.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getRiegoMes")
                Call<ArrayList<Integer>> getRiegoMes(@Field("userToken") String token, @Field("idHidrante") long idHidrante,@Field("Month") int mes, @Field("Year") int ano);


                /**
                 * Shares the Day, Month and Year keys with getRiegosDiaTodos; only this
                 * per-hydrant variant also sends HydrantId.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getRiegosDia")
                Call<ArrayList<IrrigationChildv2>> getRiegosDia(@Field("userToken") String token, @Field("HydrantId") long idHidrante,@Field("Day") int dia, @Field("Month") int mes, @Field("Year") int ano);

                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getRiegosDiaTodos")
                Call<ArrayList<AllIrrigationHydrantDay>> getRiegosDiaTodos(@Field("userToken") String token, @Field("Day") int dia, @Field("Month") int mes, @Field("Year") int ano);

                /**
                 * Whole-account counterpart of getRiegoMes, sending just the token, Month and
                 * Year.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getRiegosMesTodos")
                Call<ArrayList<Integer>> getRiegosMesTodos(@Field("userToken") String token, @Field("Month") int mes, @Field("Year") int ano);

                /**
                 * Uses the key token rather than userToken, and returns a single
                 * RespuestaGetTelefono.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getTelefonos")
                Call<RespuestaGetTelefono> getTelefonos(@Field("token") String token);

                /**
                 * idioma is passed through unchanged as the caller's language string.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getTurnosRiego")
                Call<ArrayList<TurnoRiego>> getTurnosRiego(@Field("userToken") String token, @Field("idHidrante") long idHidrante, @Field("idioma") String idioma);

                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("getValvulas")
                Call<ArrayList<Valvula>> getValvulas(@Field("userToken") String token, @Field("idHidrante") long idHidrante);

                /**
                 * Sends idIncidencia with an int valor under the key token and expects a numeric
                 * body.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("guardarValoracion")
                Call<Integer> guardarValoracion(@Field("token") String token, @Field("idIncidencia") long idIncidencia, @Field("valor") int valoracion);

                /**
                 * Token-only request, keyed token, returning a list of IncidenciaValorar.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("incidenciasSinValorar")
                Call<ArrayList<IncidenciaValorar>> incidenciasSinValorar(@Field("token") String token);

                /**
                 * The value passed as idHidrante goes out under StationId, and the window keys are
                 * HourInit, DayInit, MonthInit, YearInit and Duration instead of the lowercase
                 * keys used by getConsumos, although both return lists of Reserva.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("leerPubliometros")
                Call<ArrayList<Reserva>> leerPubliometros(@Field("userToken") String token, @Field("StationId") long idHidrante, @Field("HourInit") int horaInicio,
                                                                  @Field("DayInit") int diaInicio, @Field("MonthInit") int mesInicio, @Field("YearInit") int anoInicio, @Field("Duration") int duracion);

                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("leerUdR")
                Call<ArrayList<UnidadRiego>> leerUdR(@Field("userToken") String token, @Field("idHidrante") long idHidrante);

                /**
                 * Keys hydrantId, valveid and ordertype use spellings distinct from idHidrante
                 * elsewhere; orden is sent as a plain int.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("maniobraManual")
                Call<RespuestaColumnGeneral> maniobraManual(@Field("userToken") String token, @Field("hydrantId") long id, @Field("valveid") long idValvula, @Field("ordertype") int orden);

                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("motivosIncidencia")
                Call<ArrayList<MotivoIncidencia>> motivosIncidencia(@Field("token") String token);

                /**
                 * Identifies the target by the long idConcesion and sends a new duracion,
                 * returning the same response type as the description variants of
                 * solicitarPeticion.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("reducirConcesion")
                Call<RespuestaSolicitarPeticionDescripcion> reducirConcesion(@Field("userToken") String token, @Field("idConcesion") long idConcesion, @Field("duracion") int duracion);


                /**
                 * Sends the device id, a code and the version string under idDispositivo, codigo
                 * and numVersion alongside the token.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("registroCliente")
                Call<RespuestaRegistroCliente> registroCliente(@Field("userToken") String token, @Field("idDispositivo") String idDispositivo, @Field("codigo") String idCodigo, @Field("numVersion") String version);


                /**
                 * Every field, including the hydrant id, hours and minutes, is a String, so the
                 * caller formats numbers and flags as text; it writes idHidrante while getCnfAlarm
                 * sends HydrantId, so the two keys are not interchangeable.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("setCnfAlarm")
                Call<RespuestaColumnGeneral> setCnfAlarm(@Field("userToken") String userToken, @Field("idHidrante") String idHidrante, @Field("tiempoParaAlarmaPresion") String tiempo,
                                                         @Field("presionLimite") String presionMinima, @Field("enviarAlarmaPresion") String EnviarAlarmaPresion, @Field("enviarAlarmaCierre") String alarmaErrorCierre,
                                                         @Field("enviarAlarmaCompuerta") String alarmaCompuerta, @Field("horaIni") String horaIni, @Field("minIni") String minIni,
                                                         @Field("horaFin") String horaFin, @Field("minFin") String minFin, @Field("enviarEntreHoras") String entreHoras);


                /**
                 * solicitarPeticion and its three variants send the same seven fields in the same
                 * order; the other three add idioma and return
                 * RespuestaSolicitarPeticionDescripcion instead of RespuestaColumnGeneral.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("solicitarPeticion")
                Call<RespuestaColumnGeneral> solicitarPeticion(@Field("userToken") String token, @Field("idUriego") long idUriego, @Field("hour") int horaInicio, @Field("day") int diaInicio, @Field("month") int mesInicio, @Field("year") int añoInicio, @Field("duration") int duracion);

                /**
                 * Same fields as solicitarPeticion plus idioma, on the
                 * solicitarPeticionDescripcion route.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("solicitarPeticionDescripcion")
                Call<RespuestaSolicitarPeticionDescripcion> solicitarPeticionDescripcion(@Field("userToken") String token, @Field("idUriego") long idUriego, @Field("hour") int horaInicio, @Field("day") int diaInicio, @Field("month") int mesInicio, @Field("year") int añoInicio, @Field("duration") int duracion,@Field("idioma") String idioma);

                /**
                 * The route is solicitarPeticionConResultado although the method is named
                 * solicitarPeticionResultado; keep the route string if the method is renamed.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("solicitarPeticionConResultado")
                Call<RespuestaSolicitarPeticionDescripcion> solicitarPeticionResultado(@Field("userToken") String token, @Field("idUriego") long idUriego, @Field("hour") int horaInicio, @Field("day") int diaInicio, @Field("month") int mesInicio, @Field("year") int añoInicio, @Field("duration") int duracion, @Field("idioma") String idioma);

                /**
                 * Identical fields and response type to solicitarPeticionResultado, on the route
                 * ending in Forzado; which of the two is used is decided by the caller.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("solicitarPeticionConResultadoForzado")
                Call<RespuestaSolicitarPeticionDescripcion> solicitarPeticionResultadoForzado(@Field("userToken") String token, @Field("idUriego") long idUriego, @Field("hour") int horaInicio, @Field("day") int diaInicio, @Field("month") int mesInicio, @Field("year") int añoInicio, @Field("duration") int duracion, @Field("idioma") String idioma);

                /**
                 * Takes no token argument, so it can be called before one is held; user and pass
                 * go out as form fields, and the body is parsed into a User.
                 */
                @FormUrlEncoded
                @Headers(HEADER_ACCEPT)
                @POST("login")
                Call<User> checkLogin(@Field("user") String login, @Field("pass") String password);

            }

        }

        /**
         * Methods here send no session token field, and their routes use snake_case names, unlike
         * the camelCase routes in Normal.
         */
        interface Centralita {

            interface Get {

            }

            //Métodos POST
            interface Post {

                /**
                 * Call<Void> discards the response body, so the caller learns only the HTTP
                 * outcome; the id goes out under idRegistro.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("borrar_peticion_llamada_mirirego")
                Call<Void> borrarPeticionLLamada(@Field("idRegistro") long idPeticion);


                /**
                 * Name, phone, community, reason and second phone all travel as plain strings, and
                 * the reply is parsed into RespuestaInsertarPeticionLlamada.
                 */
                @Headers(HEADER_ACCEPT)
                @FormUrlEncoded
                @POST("insertar_peticion_llamada_mirirego")
                Call<RespuestaInsertarPeticionLlamada> insertarPeticionLLamada(@Field("nombre") String nombre, @Field("telefono") String telefono, @Field("comunidad") String comunidad,
                                                                               @Field("motivo") String motivo, @Field("telefono2") String telefono2);

            }
        }

    }
}
