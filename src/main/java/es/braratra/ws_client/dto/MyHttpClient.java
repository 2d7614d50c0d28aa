package es.braratra.ws_client.dto;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Cliente HTTP de las llamadas OAuth.
 */
public class MyHttpClient extends DefaultHttpClient {

    public MyHttpClient(Context context) {
        super();
    }
}
