/*
 * Tests two device helpers under Robolectric. EventsController writes calendar events and
 * reminders through a stub calendar content provider, and GPS registers location listeners on a
 * shadowed LocationManager. Each test reads results back through the same content resolver or
 * shadow the production code used, so the assertions see exactly what was written or registered. A
 * simulated location fix reaches listeners only after the main looper is idled, which is why each
 * simulateLocation is followed by an idle call before any assertion.
 */
package es.braratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;

import calendarprovider.CalendarStubProvider;

import es.braratra.events.EventsController;
import es.braratra.events.interfaces.IEvent;
import es.braratra.gps.GPS;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 and 12: calendar events and device location. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * Recreated before every test, so toasts, dialogs and started activities checked in one test
     * come from that test's own activity.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * The day getters and the hour getters return the same start and end values, so one pair of
     * dates drives both. Passing null for both exercises the path where no start time exists.
     */
    private static IEvent event(final String title, final Date start, final Date end) {
        return new IEvent() {
            public Date getDateIniCal() { return start; }
            public Date getDateFinCal() { return end; }
            public String getTitleCal() { return title; }
            public String getDescriptionCal() { return "Recogida de muestras"; }
            public Date getHourIniCal() { return start; }
            public Date getHourFinCal() { return end; }
        };
    }

    /**
     * Queries the calendar authority directly. "events/<id>" addresses a single event row, and
     * "reminders" returns every reminder row.
     */
    private Cursor rows(String table) {
        return activity.getContentResolver().query(
                android.net.Uri.parse("content://com.android.calendar/" + table), null, null, null, null);
    }

    /**
     * Only the most recent toast is compared, so this must run right after the action whose toast
     * it checks.
     */
    private void assertToast(int res) {
        assertEquals(activity.getString(res), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calendarEvents() {
        // The stub provider has to be registered before createEvent is called; without it creation
        // fails, as calendarRules shows.
        Robolectric.setupContentProvider(CalendarStubProvider.class, "com.android.calendar");
        EventsController events = new EventsController(activity);
        // Passing true asks for a reminder. The returned id addresses both the event row and its
        // reminder, and the dates of 1000 ms and 5000 ms are expected back unchanged as DTSTART
        // and DTEND.
        Long id = events.createEvent(true, event("Muestreo", new Date(1000L), new Date(5000L)));
        assertToast(R.string.core_even_add_correc);
        Cursor c = rows("events/" + id);
        assertTrue(c.moveToFirst());
        assertEquals("Muestreo", c.getString(c.getColumnIndexOrThrow(CalendarContract.Events.TITLE)));
        assertEquals(1000L, c.getLong(c.getColumnIndexOrThrow(CalendarContract.Events.DTSTART)));
        assertEquals(5000L, c.getLong(c.getColumnIndexOrThrow(CalendarContract.Events.DTEND)));
        // The calendar id 1 and the 1-minute reminder are not taken from the IEvent, so the
        // controller must supply them itself.
        assertEquals(1L, c.getLong(c.getColumnIndexOrThrow(CalendarContract.Events.CALENDAR_ID)));
        Cursor r = rows("reminders");
        assertTrue(r.moveToFirst());
        assertEquals((long) id, r.getLong(r.getColumnIndexOrThrow(CalendarContract.Reminders.EVENT_ID)));
        assertEquals(1, r.getInt(r.getColumnIndexOrThrow(CalendarContract.Reminders.MINUTES)));

        // Deleting an event also removes its reminder, so afterwards both queries find no rows.
        assertTrue(events.deleteEvent(id));
        assertToast(R.string.core_even_del_correc);
        assertFalse(rows("events/" + id).moveToFirst());
        assertFalse(rows("reminders").moveToFirst());
    }

    @Test
    public void calendarRules() {
        // No provider is registered yet at this point, so the first createEvent has nowhere to
        // insert.
        EventsController events = new EventsController(activity);
        // Without a calendar provider nothing is created.
        assertNull(events.createEvent(true, event("x", new Date(1L), new Date(2L))));
        assertToast(R.string.core_even_add_fail);

        Robolectric.setupContentProvider(CalendarStubProvider.class, "com.android.calendar");
        // No reminder when not asked; a missing hour leaves that column unset.
        Long id = events.createEvent(false, event("Sin hora", null, null));
        assertFalse(rows("reminders").moveToFirst());
        Cursor c = rows("events/" + id);
        assertTrue(c.moveToFirst());
        // getColumnIndex returns -1 for a column the cursor lacks. A null start therefore means
        // DTSTART was never put into the inserted row.
        assertEquals(-1, c.getColumnIndex(CalendarContract.Events.DTSTART));
        // An unknown id deletes nothing.
        assertFalse(events.deleteEvent(id + 100));
        // A failed delete shows the same failure toast as a failed create, not a separate delete
        // string.
        assertToast(R.string.core_even_add_fail);
    }

    /**
     * Turns the GPS and network providers on or off as requested, while passive is always enabled,
     * so GPS always has at least one provider to fall back on. The shadow is returned so the test
     * can deliver fixes and count listeners.
     */
    private ShadowLocationManager locations(boolean gps, boolean network) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(lm);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
        shadow.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, true);
        return shadow;
    }

    /**
     * Each fix is stamped with the current time.
     */
    private static Location fix(String provider, double lat, double lon) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void deviceLocation() {
        // With both providers on, the constructor shows no dialog and registers exactly one
        // listener, and that listener is on GPS.
        ShadowLocationManager shadow = locations(true, true);
        GPS gps = new GPS(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, shadow.getLocationUpdateListeners().size());
        assertEquals(1, shadow.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

        shadow.simulateLocation(fix(LocationManager.GPS_PROVIDER, 42.06, -1.6));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42.06, gps.getLoc().getLatitude(), 1e-9);
        // getLastLocProviders also sees the fix, because simulateLocation updates the shadow's
        // last known GPS location.
        assertEquals(42.06, gps.getLastLocProviders().getLatitude(), 1e-9);

        // A new listener replaces the one registered before.
        gps.setLocationListener(l -> { });
        assertEquals(1, shadow.getLocationUpdateListeners().size());
        gps.finish();
        // finish unregisters the listener, leaving none on any provider.
        assertTrue(shadow.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void locationRules() {
        ShadowLocationManager shadow = locations(false, true);
        GPS gps = new GPS(activity, 1000L, 5f);
        // GPS off: the dialog asks to turn it on, and the network provider is used meanwhile.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.gps_msj), shadowOf(dialog).getMessage().toString());
        // Pressing the positive button and idling launches the system location-settings screen,
        // which shadowOf(activity) records as the next started activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // With GPS disabled, the only listener is registered on the network provider.
        assertTrue(shadow.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(1, shadow.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        // The last known location prefers GPS, then network, then passive.
        assertNull(gps.getLastLocProviders());
        // Locations are added from the lowest-priority provider upward, so each new step checks
        // that a higher-priority provider takes over the answer.
        shadow.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix(LocationManager.PASSIVE_PROVIDER, 3, 3));
        assertEquals(3, gps.getLastLocProviders().getLatitude(), 1e-9);
        shadow.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 2, 2));
        assertEquals(2, gps.getLastLocProviders().getLatitude(), 1e-9);
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1, 1));
        assertEquals(1, gps.getLastLocProviders().getLatitude(), 1e-9);

        // A caller's own listener gets the fixes; getLoc stays empty.
        final Location[] got = new Location[1];
        gps.finish();
        // The listener is registered after finish, which shows that setLocationListener starts
        // listening again even after the helper was finished.
        gps.setLocationListener(l -> got[0] = l);
        shadow.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 40.4, -3.7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40.4, got[0].getLatitude(), 1e-9);
        // Fixes go only to the caller's listener; the default listener, which is the one that
        // stores the location for getLoc, is no longer registered.
        assertNull(gps.getLoc());

        // Only passive enabled: it is the one used; the "No" button just closes the dialog.
        ShadowLocationManager only = locations(false, false);
        new GPS(activity);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button only dismisses the dialog; unlike the positive button, it starts no
        // activity.
        assertFalse(second.isShowing());
        assertEquals(1, only.getLocationUpdateListeners(LocationManager.PASSIVE_PROVIDER).size());
    }
}
