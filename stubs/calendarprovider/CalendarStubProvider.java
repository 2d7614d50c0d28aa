// Stand-in for the system calendar provider (authority com.android.calendar): one visible
// calendar, and the events and reminders it is given, kept in memory.
package calendarprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarStubProvider extends ContentProvider {

    private static final String AUTHORITY = "com.android.calendar";
    private static final int CALENDARS = 1, EVENTS = 2, EVENT_ID = 3, REMINDERS = 4, REMINDER_ID = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(AUTHORITY, "events", EVENTS);
        MATCHER.addURI(AUTHORITY, "events/#", EVENT_ID);
        MATCHER.addURI(AUTHORITY, "reminders", REMINDERS);
        MATCHER.addURI(AUTHORITY, "reminders/#", REMINDER_ID);
    }

    private final Map<Long, ContentValues> events = new LinkedHashMap<>();
    private final Map<Long, ContentValues> reminders = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        // Selection, its arguments and the sort order are ignored here, so every stored row
        // matching the URI comes back; the system calendar provider filters and sorts by them.
        int match = MATCHER.match(uri);
        if (match == CALENDARS) {
            ContentValues calendar = new ContentValues();
            calendar.put("_id", 1L);
            calendar.put("name", "Calendario");
            calendar.put("calendar_displayName", "Calendario");
            calendar.put("account_name", "local");
            calendar.put("account_type", "LOCAL");
            calendar.put("visible", 1);
            List<ContentValues> rows = new ArrayList<>();
            rows.add(calendar);
            return toCursor(projection, rows);
        }
        Map<Long, ContentValues> table = tableOf(match);
        if (table == null) {
            return null;
        }
        List<ContentValues> rows = new ArrayList<>();
        if (match == EVENT_ID || match == REMINDER_ID) {
            ContentValues row = table.get(ContentUris.parseId(uri));
            if (row != null) {
                rows.add(row);
            }
        } else {
            rows.addAll(table.values());
        }
        return toCursor(projection, rows);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // Values are stored as given. The system provider rejects events that lack required
        // fields, such as a start time or a time zone.
        int match = MATCHER.match(uri);
        if (match != EVENTS && match != REMINDERS) {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        long id = nextId++;
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        row.put("_id", id);
        tableOf(match).put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match != EVENT_ID && match != REMINDER_ID) {
            return 0;
        }
        long id = ContentUris.parseId(uri);
        if (tableOf(match).remove(id) == null) {
            return 0;
        }
        if (match == EVENT_ID) {
            // An event's reminders go with it.
            reminders.values().removeIf(r -> Long.valueOf(id).equals(r.getAsLong("event_id")));
        }
        return 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports zero rows, whereas the system provider updates the matching
        // rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private Map<Long, ContentValues> tableOf(int match) {
        if (match == EVENTS || match == EVENT_ID) {
            return events;
        }
        if (match == REMINDERS || match == REMINDER_ID) {
            return reminders;
        }
        return null;
    }

    /** Rows as a cursor with the projection's columns, or every column the rows hold. */
    private static Cursor toCursor(String[] projection, List<ContentValues> rows) {
        String[] columns = projection;
        if (columns == null) {
            Set<String> keys = new LinkedHashSet<>();
            for (ContentValues row : rows) {
                keys.addAll(row.keySet());
            }
            columns = keys.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }
}
