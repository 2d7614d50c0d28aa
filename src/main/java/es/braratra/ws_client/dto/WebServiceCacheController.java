package es.braratra.ws_client.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache en memoria de las respuestas de los servicios, por URL y cuerpo de la peticion. Cada
 * entrada caduca a los segundos indicados (null: no caduca).
 */
public class WebServiceCacheController {

    private static WebServiceCacheController instance;

    private final Map<String, Entry> cache = new HashMap<String, Entry>();

    public static synchronized WebServiceCacheController getInstance() {
        if (instance == null) {
            instance = new WebServiceCacheController();
        }
        return instance;
    }

    private static String getKey(String url, String body) {
        return url + "\n" + body;
    }

    public synchronized String getObjectPost(String url, String body) {
        String key = getKey(url, body);
        Entry entry = cache.get(key);
        if (entry == null) {
            return null;
        }
        if (entry.expiration != null && entry.expiration <= System.currentTimeMillis()) {
            cache.remove(key);
            return null;
        }
        return entry.data;
    }

    public synchronized void putObjectPost(String url, String data, String body, Integer secs) {
        Long expiration = secs != null ? System.currentTimeMillis() + secs * 1000L : null;
        cache.put(getKey(url, body), new Entry(data, expiration));
    }

    /**
     * Guarda por la URL sola (cuerpo vacio).
     */
    public void putObject(String url, String data, Integer secs) {
        putObjectPost(url, data, "", secs);
    }

    private static class Entry {

        private final String data;
        private final Long expiration;

        private Entry(String data, Long expiration) {
            this.data = data;
            this.expiration = expiration;
        }
    }
}
