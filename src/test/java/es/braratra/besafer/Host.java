package es.braratra.besafer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import labserver.LabServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric as the app's host: it launches the activities the app starts, runs the main looper
 * (and its clock) while background work finishes, and acts for the user on the views by id name.
 */
public class Host {

    public Activity activity;

    /** Starts the server stand-in once per JVM and points the app at it, unless urls.base is set. */
    public static void useLabServer() throws Exception {
        if (System.getProperty("urls.base") == null) {
            System.setProperty("urls.base", LabServer.start(0, "stubs/labserver/lab-data.json").baseUrl());
        }
    }

    /** Launches the manifest's launcher activity, as the device's launcher does. */
    public static Host start() {
        Host host = new Host();
        host.open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        return host;
    }

    public void open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /**
     * Runs the main looper until it and the background tasks have stayed quiet for a while, then
     * opens an activity the app started.
     */
    public void settle() {
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 8 && System.currentTimeMillis() < end; ) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && !working() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            shadowOf(activity).getNextStartedActivity();
            open(next);
        }
    }

    private static boolean working() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getMethodName().equals("doInBackground")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The last view with that id that shows on screen, so the fragment added last wins. */
    public <T extends View> T view(String idName) {
        return find(activity.getWindow().getDecorView(),
                activity.getResources().getIdentifier(idName, "id", activity.getPackageName()), null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, int id, T found) {
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            found = (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found = find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    public void click(String idName) {
        view(idName).performClick();
        settle();
    }

    public void menu(String idName) {
        shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        settle();
    }

    /** Picks a row of a list, or an entry of an autocomplete field's drop-down. */
    public void item(String idName, int position) {
        View view = view(idName);
        if (view instanceof AutoCompleteTextView) {
            ((AutoCompleteTextView) view).showDropDown();
            settle();
            ((ListPopupWindow) ReflectionHelpers.getField(view, "mPopup")).performItemClick(position);
        } else {
            AdapterView<?> list = (AdapterView<?>) view;
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        }
        settle();
    }

    /** Answers the app's last permission request as the user who allows it. */
    public void grant() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        settle();
    }

    /** The device's GPS takes a fix at that latitude and longitude. */
    public void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        settle();
    }

    /** Writes the screen as it is drawn now to a PNG file. */
    public void shot(String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File(file).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs steps such as "type et_user cliente; click ll_entrar; menu action_pos_muestra; item lv 0". */
    public void run(String steps) throws Exception {
        for (String step : steps.split(";")) {
            String[] word = step.trim().split(" ", 3);
            switch (word[0]) {
                case "type": type(word[1], word.length > 2 ? word[2] : ""); break;
                case "click": click(word[1]); break;
                case "menu": menu(word[1]); break;
                case "item": item(word[1], Integer.parseInt(word[2])); break;
                case "back": activity.onBackPressed(); settle(); break;
                case "shot": shot(word[1]); break;
                case "grant": grant(); break;
                case "locate": locate(Double.parseDouble(word[1]), Double.parseDouble(word[2].trim())); break;
                case "": break;
                default: throw new IllegalArgumentException("Unknown step: " + step);
            }
        }
    }
}
