// Stand-in for the push service client: it sends nothing, it only keeps the registered device
// and user in the app's SharedPreferences file "octopush" (keys "device" and "user").
package es.braratra.octopush;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class Octopush {

    private final Context context;

    private Octopush(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static class Builder<T extends Context> {

        private final T context;

        public Builder(T context) {
            this.context = context;
        }

        public Octopush build() {
            return new Octopush(context);
        }
    }

    /** Registers this device alone: any registered user is dropped. */
    public void registerByDevice(OctopushCallback.Empty callback) {
        prefs().edit().putString("device", deviceId()).remove("user").apply();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Registers this device for the given user code (e.g. "C101"). */
    public void registerByUser(String userCode, OctopushCallback.Empty callback) {
        if (userCode == null || userCode.isEmpty()) {
            if (callback != null) {
                callback.onError(new OctopushError("Código de usuario vacío"));
            }
            return;
        }
        prefs().edit().putString("device", deviceId()).putString("user", userCode).apply();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("octopush", Context.MODE_PRIVATE);
    }

    private String deviceId() {
        String id = prefs().getString("device", null);
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }
}
