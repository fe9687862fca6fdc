/*
 * Resolves which deployment the app targets and maps that choice to its API base URL, offline
 * database name and preferences file name. A set of is… predicates acts as a hard-coded switch,
 * and each getter walks them in a fixed order and returns the first match. As written only
 * isVillares returns true, so every getter resolves to the Villares entry. Changing the target
 * means flipping the predicates, and the first true one in each getter's order wins.
 */
package com.dornenor.miriego.app;

public class EndPoints {

    // TRUE en el desarrollo; FALSE en producción
    private static final boolean DESARROLLO = false;

    // Habilitar datos mock
    // En producción estará descativado !!!
    private static final boolean MOCKS = false;

    // URL de producción
    private static final String BASE_URL_PARAMO_MEDIO = "https://district-a.api.example/api/";
    private static final String BASE_URL_CANAL_PARAMO = "https://district-b.api.example/api/";
    private static final String BASE_URL_GUMA = "https://district-c.api.example/api/";
    private static final String BASE_URL_XINZO = "https://district-d.api.example/api/";
    private static final String BASE_URL_HERRIN = "https://district-e.api.example/api/";
    private static final String BASE_URL_POLLOS = "https://district-f.api.example/api/";
    private static final String BASE_URL_VILLARES = "https://district-g.api.example/api/";
    private static final String BASE_URL_PRESACERRAJERA = "https://district-h.api.example/api/";

    // Base de datos offline
    private static final String DATABASE_PARAMO_MEDIO = "miRiegoParamoMedio";
    private static final String DATABASE_CANAL_PARAMO = "miRiegoCanalParamo";
    private static final String DATABASE_GUMA = "miRiegoGuma";
    private static final String DATABASE_XINZO = "miRiegoXinzo";
    private static final String DATABASE_HERRIN = "HerrinDB";
    private static final String DATABASE_POLLOS = "PollosDB";
    private static final String DATABASE_VILLARES = "VillaresDB";
    private static final String DATABASE_PRESA_CERRAJERA = "PresaCerrajeraDB";

    // Nombre de las preferencias
    private static final String PREFNAME_PARAMO_MEDIO = "Pref_ParamoMedio";
    private static final String PREFNAME_CANAL_PARAMO = "Pref_ParamoAlto";
    private static final String PREFNAME_GUMA = "Pref_Guma";
    private static final String PREFNAME_XINZO = "Pref_Xinzo";
    private static final String PREFNAME_HERRIN = "Pref_Herrin";
    private static final String PREFNAME_POLLOS = "Pref_Pollos";
    private static final String PREFNAME_VILLARES = "Pref_Villares";
    private static final String PREFNAME_PRESA_CERRAJERA = "PresaCerrajera";

    /**
     * Callers read this to decide whether to serve mock data; it returns a compile-time constant,
     * currently false.
     */
    public static boolean isMocksEnabled() { return MOCKS; }

    /**
     * True only when the ParamoMedio or CanalParamo predicate is true, so with the current
     * settings it returns false.
     */
    public static boolean isMapMetStationsEnabled() {
        return isCanalParamo() || isParamoMedio();
    }

    /**
     * Each of these predicates returns a constant, and the getters below consult them in a fixed
     * order.
     */
    public static boolean isParamoMedio() {
        return false;
    }

    public static boolean isCanalParamo() {
        return false;
    }

    public static boolean isGuma() {
        return false;
    }

    public static boolean isXinzo() {
        return false;
    }

    public static boolean isHerrin() {
        return false;
    }

    public static boolean isPollos() {
        return false;
    }

    /**
     * The only predicate currently returning true, which makes Villares the resolved target
     * everywhere.
     */
    public static boolean isVillares() {
        return true;
    }

    public static boolean isPresaCerrajera() {
        return false;
    }

    /**
     * Returns the first match in the order shown. If no predicate is true, the final else returns
     * the PresaCerrajera URL, so a build with every predicate false targets that one. With
     * isVillares true, the first six checks fail and BASE_URL_VILLARES is returned.
     */
    public static String getBaseUrl() {
        if (isParamoMedio()) return BASE_URL_PARAMO_MEDIO;
        else if (isCanalParamo()) return BASE_URL_CANAL_PARAMO;
        else if (isGuma()) return BASE_URL_GUMA;
        else if (isXinzo()) return BASE_URL_XINZO;
        else if (isHerrin()) return BASE_URL_HERRIN;
        else if (isPollos()) return BASE_URL_POLLOS;
        else if (isVillares()) return BASE_URL_VILLARES;
        else return BASE_URL_PRESACERRAJERA;
    }

    /**
     * Uses the same order and the same fallback as getBaseUrl, so the database name stays paired
     * with the URL for whichever predicate wins. With Villares selected it returns "VillaresDB".
     */
    public static String getDatabase() {
        if (isParamoMedio()) return DATABASE_PARAMO_MEDIO;
        else if (isCanalParamo()) return DATABASE_CANAL_PARAMO;
        else if (isGuma()) return DATABASE_GUMA;
        else if (isXinzo()) return DATABASE_XINZO;
        else if (isHerrin()) return DATABASE_HERRIN;
        else if (isPollos()) return DATABASE_POLLOS;
        else if (isVillares()) return DATABASE_VILLARES;
        else return DATABASE_PRESA_CERRAJERA;
    }

    /**
     * Follows the same order again and returns the preferences name paired with the selected
     * target; for Villares that is PREFNAME_VILLARES.
     */
    public static String getPrefName() {
        if (isParamoMedio()) return PREFNAME_PARAMO_MEDIO;
        else if (isCanalParamo()) return PREFNAME_CANAL_PARAMO;
        else if (isGuma()) return PREFNAME_GUMA;
        else if (isXinzo()) return PREFNAME_XINZO;
        else if (isHerrin()) return PREFNAME_HERRIN;
        else if (isPollos()) return PREFNAME_POLLOS;
        else if (isVillares()) return PREFNAME_VILLARES;
        else return PREFNAME_PRESA_CERRAJERA;
    }

    /**
     * This getter tests PresaCerrajera before CanalParamo and has no Pollos or Villares branch, so
     * both of those fall to the final else and get false. With the current settings it returns
     * false. If more than one predicate were true, this order could pick a different target than
     * the other getters.
     */
    public static boolean getMetStations() {
        if (isParamoMedio()) return true;
        else if (isGuma()) return true;
        else if (isPresaCerrajera()) return true;
        else if (isCanalParamo()) return true;
        else if (isXinzo()) return false;
        else if (isHerrin()) return false;
        else return false;
    }

    /**
     * Public, static and not final, so any code can change it at runtime, and every reader then
     * sees the new value.
     */
    public static int max_consumption = 3800;

}
