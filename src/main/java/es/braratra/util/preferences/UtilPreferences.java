package es.braratra.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Guarda objetos como JSON en las preferencias privadas de la app.
 */
public class UtilPreferences {

    private static final String PREFERENCES_NAME = "es.braratra.preferences";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Devuelve el objeto guardado con la clave, o null si no hay ninguno.
     */
    public static Object getPreferences(Context context, String key, Class<?> clazz) {
        String json = getSharedPreferences(context).getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, clazz);
    }

    public static void setPreferences(Context context, String key, Object value) {
        getSharedPreferences(context).edit().putString(key, new Gson().toJson(value)).apply();
    }

    public static void removePreference(Context context, String key) {
        getSharedPreferences(context).edit().remove(key).apply();
    }
}
