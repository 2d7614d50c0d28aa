/*
 * Converts between Date and text in day, month, year order with a chosen separator, and builds
 * Date from epoch millis. It uses the default time zone.
 */
package es.braratra.util.fecha;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversiones de fechas.
 */
public class Fechas {

    /**
     * "5/3/2024" o "05/03/2024" con separador "/" -> 5 de marzo de 2024. Null si no se puede leer.
     */
    public static Date unFormatFecha_dd_mm_yyyy(String fecha, String separator) {
        try {
            // A new formatter per call shares no state between threads. The default lenient mode
            // rolls "32/01/2024" over to 1 February 2024.
            return new SimpleDateFormat("dd" + separator + "MM" + separator + "yyyy").parse(fecha);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formatFecha_dd_mm_yyyy(Date fecha, String separator) {
        // For 5 March 2024 with "-", the result is "05-03-2024". Day and month are always two
        // digits.
        return new SimpleDateFormat("dd" + separator + "MM" + separator + "yyyy").format(fecha);
    }

    /**
     * The value is taken as milliseconds since the epoch.
     */
    public static Date unFormatFecha_long(long fecha) {
        return new Date(fecha);
    }
}
