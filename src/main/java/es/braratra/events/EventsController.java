/*
 * Adds and deletes Android calendar events for an IEvent model, choosing at runtime between the
 * CalendarContract API (SDK 14 and up) and hand-built content URIs for older releases. createEvent
 * and deleteEvent are the public entry points: each reads Build.VERSION.SDK_INT, delegates to the
 * matching private helper, shows a success or failure toast and catches every exception. The
 * insert helpers first look up a calendar id, insert the event row, parse the new id from the
 * returned URI and optionally insert a reminder row. The Context given at construction is used for
 * every resolver call, string lookup and toast.
 */
package es.braratra.events;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.format.Time;
import android.widget.Toast;

import es.braratra.R;
import es.braratra.events.interfaces.IEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Controlador de eventos de calendario
 */
public class EventsController {
	/**
	 * Used for every content resolver call, string resource lookup and toast in this class.
	 */
	private Context ctx;

	public EventsController(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Permite crear un evento en el calendario
	 * 
	 * @param conRecordatorio
	 *            Activa los recordatorios
	 * @param modeloEvento
	 */
	public Long createEvent(Boolean conRecordatorio, IEvent modeloEvento) {
		// Stays null when any step throws, so a null return tells the caller the event was not
		// created.
		Long idEvento = null;
		int versionSdk = Build.VERSION.SDK_INT;
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatoSinHora = new SimpleDateFormat("yyyy-MM-dd");

		try {
			// Cargamos las fechas del evento
			Date fechaIniEvento = modeloEvento.getDateIniCal();
			Date fechaFinEvento = modeloEvento.getDateFinCal();

			// CalendarContract constants exist only from SDK 14; below that the provider is
			// reached with literal URIs and column names.
			if (versionSdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				idEvento = addEventoApi14(this.ctx, versionSdk,
						conRecordatorio, modeloEvento, fechaIniEvento,
						fechaFinEvento);
			} else {
				idEvento = addEventoApi4(this.ctx, versionSdk, conRecordatorio,
						modeloEvento, fechaIniEvento, fechaFinEvento);
			}

			// Shown whenever the helper returns without throwing; the returned id itself is not
			// checked.
			Toast.makeText(this.ctx,
					this.ctx.getString(R.string.core_even_add_correc),
					Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.ctx,
					this.ctx.getString(R.string.core_even_add_fail),
					Toast.LENGTH_SHORT).show();
		}

		return idEvento;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private Long addEventoApi14(Context ctx, int versionSdk,
			boolean conRecordatorio, IEvent modeloEvento, Date fechaIniEvento,
			Date fechaFinEvento) {
		// Gets -1 when no visible calendar exists, and that value is written as the event's
		// calendar id unchanged.
		long idCalendario = getCalendarIdApi14(ctx);

		// Obtencion del objeto ContentResolver para insertar el evento
		ContentResolver cr = ctx.getContentResolver();
		ContentValues valoresEvento = new ContentValues();

		// Cargar el objeto ContentValues
		valoresEvento.put(Events.CALENDAR_ID, idCalendario);
		valoresEvento.put(Events.HAS_ALARM, 1);
		valoresEvento.put(Events.TITLE, modeloEvento.getTitleCal());
		valoresEvento.put(Events.DESCRIPTION, modeloEvento.getDescriptionCal());
		// This path takes start and end from the hour getters rather than the date getters; a null
		// hour leaves that column unset.
		if (modeloEvento.getHourIniCal() != null) {
			valoresEvento.put(Events.DTSTART, modeloEvento.getHourIniCal()
					.getTime());
		}
		if (modeloEvento.getHourFinCal() != null) {
			valoresEvento.put(Events.DTEND, modeloEvento.getHourFinCal()
					.getTime());
		}
		// Records the device's current time zone id as the event's zone.
		valoresEvento.put(Events.EVENT_TIMEZONE, Time.getCurrentTimezone());

		// Insercion del evento, y obtencion de su identificador
		Uri uriEvento = cr.insert(Events.CONTENT_URI, valoresEvento);
		// The provider answers with the new row's URI, e.g. .../events/42, whose last segment
		// parses to 42; a null or non-numeric URI throws here and createEvent catches it.
		long eventId = Long.parseLong(uriEvento.getLastPathSegment());

		// Si se va a enviar pues insertamos un recordatorio.
		if (conRecordatorio) {
			ContentValues valoresRecordatorio = new ContentValues();
			valoresRecordatorio.put(Reminders.EVENT_ID, eventId);
			valoresRecordatorio.put(Reminders.METHOD, Reminders.METHOD_ALERT);
			// An alert reminder one minute before the event's start.
			valoresRecordatorio.put(Reminders.MINUTES, 1);
			cr.insert(Reminders.CONTENT_URI, valoresRecordatorio);
		}

		return eventId;
	}

	private Long addEventoApi4(Context ctx, int versionSdk,
			boolean conRecordatorio, IEvent modeloEvento, Date fechaIniEvento,
			Date fechaFinEvento) {
		// Same -1 result as the SDK 14 lookup when the provider returns no calendar.
		long idCalendario = getCalendarIdApi4(ctx, versionSdk);

		// Obtencion del objeto ContentResolver para insertar el evento
		ContentResolver cr = ctx.getContentResolver();
		ContentValues valoresEvento = new ContentValues();
		// Cargar el objeto ContentValues
		valoresEvento.put("calendar_id", idCalendario);
		valoresEvento.put("hasAlarm", 1);
		valoresEvento.put("title", modeloEvento.getTitleCal());
		valoresEvento.put("description", modeloEvento.getDescriptionCal());
		// Unlike the SDK 14 path this reads the date getters, so a null date throws a
		// NullPointerException here, caught by createEvent.
		valoresEvento.put("dtstart", fechaIniEvento.getTime());
		valoresEvento.put("dtend", fechaFinEvento.getTime());

		// Insercion del evento, y obtencion de su identificador
		Uri uri = null;
		// From SDK 8 (FROYO) the code uses the com.android.calendar authority, before it the
		// calendar authority; the reminder and calendar URIs follow the same split.
		if (versionSdk >= Build.VERSION_CODES.FROYO) {
			uri = cr.insert(Uri.parse("content://com.android.calendar/events"),
					valoresEvento);
		} else {
			uri = cr.insert(Uri.parse("content://calendar/events"),
					valoresEvento);
		}
		// Same last-segment parsing as the SDK 14 path.
		long eventId = Long.parseLong(uri.getLastPathSegment());

		// Si se va a enviar pues insertamos un recordatorio.
		if (conRecordatorio) {
			String uristr;
			if (versionSdk >= Build.VERSION_CODES.FROYO) {
				uristr = "content://com.android.calendar/reminders";
			} else {
				uristr = "content://calendar/reminders";
			}
			ContentValues valoresRecordatorio = new ContentValues();
			valoresRecordatorio.put("event_id", eventId);
			valoresRecordatorio.put("minutes", 0);
			valoresRecordatorio.put("method", 1);
			ctx.getApplicationContext()
					.getContentResolver()
					.insert(Uri.parse(uristr), valoresRecordatorio);
		}

		return eventId;
	}

	/**
	 * Obtiene el Id del calendario (API>=14)
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private long getCalendarIdApi14(Context ctx) {
		String projection[] = { "_id", "name", // id es = 0 y name = 1
				"account_name", // name = 2
				"account_type" }; // account tipe = 3

		// Only visible calendars, ordered by ascending _id, so the first visible calendar is
		// always the one chosen.
		Cursor calCursor = ctx.getContentResolver().query(Calendars.CONTENT_URI,
				projection, Calendars.VISIBLE + " = 1", null,
				Calendars._ID + " ASC");

		// The cursor is closed on both branches; only column 0, the _id, is read.
		if (calCursor.moveToFirst()) {
			long calId = calCursor.getLong(0);
			calCursor.close();
			return calId;
		} else {
			calCursor.close();
			return -1;
		}
	}

	/**
	 * Obtiene el Id del calendario (API<14)
	 */
	private long getCalendarIdApi4(Context ctx, int versionSdk) {
		String projection[] = { "_id", "name" };

		// Takes the first calendar the provider returns, with no visibility filter and no sort
		// order. Before API 8 the authority is calendar, as for the events.
		Cursor calCursor = ctx.getContentResolver().query(
				Uri.parse(versionSdk >= Build.VERSION_CODES.FROYO ? "content://com.android.calendar/calendars"
						: "content://calendar/calendars"),
				projection, null, null, null);

		// Closed on both branches; -1 is returned when the provider lists no calendars at all.
		if (calCursor.moveToFirst()) {
			long calId = calCursor.getLong(0);
			calCursor.close();
			return calId;
		} else {
			calCursor.close();
			return -1;
		}
	}

	/**
	 * Delete Event
	 * 
	 * @param idEvento
	 */
	public Boolean deleteEvent(Long idEvento) {
		int versionSdk = Build.VERSION.SDK_INT;
		// Stays false unless the helper reports exactly one deleted row; an exception also leaves
		// it false.
		Boolean borrado = false;

		try {
			// Same SDK 14 split as createEvent.
			if (versionSdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				borrado = delEventApi14(idEvento);
			} else {
				borrado = delEventApi8(idEvento, versionSdk);
			}

			if (borrado) {
				Toast.makeText(this.ctx,
						this.ctx.getString(R.string.core_even_del_correc),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this.ctx,
						this.ctx.getString(R.string.core_even_add_fail),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.ctx,
					this.ctx.getString(R.string.core_even_add_fail),
					Toast.LENGTH_SHORT).show();
		}

		return borrado;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private Boolean delEventApi14(Long idEvento) {
		Boolean borrado = false;
		// Builds the event URI plus /id; withAppendedId takes a primitive long, so a null idEvento
		// throws on unboxing and deleteEvent catches it.
		Uri eventUri = ContentUris.withAppendedId(Events.CONTENT_URI, idEvento);
		int rows = ctx.getContentResolver().delete(eventUri, null, null);

		// Only exactly one deleted row counts as success; zero rows, meaning no such event,
		// returns false.
		if (rows == 1) {
			borrado = true;
		}
		return borrado;
	}

	private Boolean delEventApi8(Long idEvento, int versionSdk) {
		Boolean borrado = false;

		String uristr = null;
		if (versionSdk >= Build.VERSION_CODES.FROYO) {
			uristr = "content://com.android.calendar/events";
		} else {
			uristr = "content://calendar/events";
		}

		Uri eventUri = ContentUris.withAppendedId(Uri.parse(uristr), idEvento);
		int rows = ctx.getContentResolver().delete(eventUri, null, null);

		// Same one-row rule as delEventApi14.
		if (rows == 1) {
			borrado = true;
		}
		
		return borrado;
	}
}
