/*
 * Each call to getBuilder returns a new, unconfigured GsonBuilder, so settings made on one builder
 * never reach another.
 */
package es.braratra.util.gson;

import com.google.gson.GsonBuilder;

public class GsonUtil<T> {

    public GsonBuilder getBuilder() {
        return new GsonBuilder();
    }
}
