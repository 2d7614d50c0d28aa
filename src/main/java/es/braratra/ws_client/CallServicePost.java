/*
 * Sends a JSON POST request to a web service and turns the reply into a Respuesta. callService
 * picks one of three transports by securityType: a plain HttpURLConnection, the same with an HTTP
 * Basic header, or an Apache HttpClient request signed through OAuth. Each path serializes the
 * request object, appends path segments to the URL, and tries the post cache keyed by URL and body
 * before sending anything. Replies are parsed with a Gson whose BaseDTO adapter rebuilds payloads
 * as the caller's class. Successful replies go back into the cache, and error codes other than 0
 * and 401 are overwritten with 1.
 */
package es.braratra.ws_client;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import es.braratra.dto.BaseDTO;
import es.braratra.session.Session;
import es.braratra.util.fecha.Fechas;
import es.braratra.util.gson.GsonUtil;
import es.braratra.ws_client.dto.MyHttpClient;
import es.braratra.ws_client.dto.Respuesta;
import es.braratra.ws_client.dto.RespuestaString;
import es.braratra.ws_client.dto.WebServiceCacheController;
import es.braratra.ws_client.util.UtilWebServices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * <b>Description:</b>  Peticiones tipo POST al servidor<br>
 */
public class CallServicePost {

    /**
     * Dispatcher used by the asynchronous caller: every request goes through here, and the chosen
     * private method both performs the network call and builds the result.
     */
    public static Respuesta callService(Context context,
                                        CallWSAsyn caller,
                                        String userPass,
                                        String passPass,
                                        String wsrURL,
                                        List<String> paramsPDO,
                                        Object peticionDTO,
                                        Boolean esCache,
                                        int securityType,
                                        Class modelo,
                                        Session session,
                                        HashMap<String, String> postHeaders,
                                        String countryCode,
                                        Boolean addCountry,
                                        Integer cacheTimeSecs,
                                        Boolean withOutDTO) {

        // A missing or cancelled caller returns null before any cache lookup or connection, so a
        // cancelled task sends nothing.
        if (caller == null || caller.isCancelled()) {
            return null;
        }
        // 0: normal, 1: spring security, 2: oauth
        if (securityType == 0) {
            // The normal mode ignores the credentials and the session; it is the only path that
            // honours withOutDTO and adds app-version and device headers.
            return callServiceNormal(context, wsrURL, paramsPDO, peticionDTO, esCache, modelo, postHeaders, countryCode, addCountry, cacheTimeSecs, withOutDTO);
        } else if (securityType == 1) {
            // The Basic-auth path receives the credentials but not withOutDTO, so its replies must
            // already carry the error/respuesta envelope.
            return callServiceSpringSecurity(context, userPass, passPass, wsrURL, paramsPDO, peticionDTO, esCache, modelo, postHeaders, countryCode, addCountry, cacheTimeSecs);
        } else if (securityType == 2) {
            // The OAuth path takes the session instead of credentials and gets no addCountry,
            // because it never sets language headers.
            return callServiceOauth(context, wsrURL, paramsPDO, peticionDTO, esCache, modelo, session, postHeaders, countryCode, cacheTimeSecs);
        }

        // Any other securityType, such as 3, also yields null without a request, so it looks the
        // same as a cancelled call to the caller.
        return null;
    }

    /**
     * MODO NORMAL
     *
     * @param context context
     * @param wsrURL  wbsURL
     * @param args    args
     * @param dto     dto
     * @return respuesta
     */
    private static Respuesta callServiceNormal(Context context,
                                               String wsrURL,
                                               List<String> args,
                                               Object dto,
                                               Boolean esCache,
                                               Class modelo,
                                               HashMap<String, String> postHeaders,
                                               String countryCode,
                                               Boolean addCountry,
                                               Integer cacheTimeSecs,
                                               Boolean withOutDTO) {
        // Whenever Gson meets a value declared as BaseDTO inside Respuesta, this adapter reads
        // that element again as modelo, so the payload ends up as the caller's concrete class.
        GsonBuilder gsb = new GsonBuilder()
                .registerTypeAdapter(BaseDTO.class, new JsonDeserializer<BaseDTO>() {
                    @Override
                    public BaseDTO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        // A fresh inner Gson is built for each BaseDTO element so that Date fields
                        // inside the payload get the two-format reader below.
                        GsonBuilder gsb = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {

                                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                                        try {
                                            // A JSON number prints without quotes and parses as
                                            // epoch millis; a JSON string keeps its quotes in
                                            // toString, so parseLong fails and control falls
                                            // through to the pattern.
                                            return Fechas.unFormatFecha_long(Long.parseLong(json.toString()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // The fallback accepts only year-month-day text;
                                            // getAsString strips the quotes from a primitive
                                            // before it is parsed.
                                            SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd");
                                            String fecha = json.isJsonPrimitive() ? json.getAsString() : json.toString();
                                            try {
                                                Date fechaDate2 = formateador.parse(fecha);
                                                return fechaDate2;
                                            } catch (ParseException ex) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // A value that fits neither format leaves the field null
                                        // instead of failing the whole reply.
                                        return null;
                                    }
                                });
                        // Dates written by this inner Gson become epoch millis, which matches the
                        // numeric form the reader tries first.
                        gsb.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                            @Override
                            public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
                                return new JsonPrimitive(date.getTime());
                            }
                        });

                        Gson gson = gsb.create();
                        // The cast requires modelo to be BaseDTO or a subclass; any other class
                        // fails at runtime inside the parse.
                        return (BaseDTO) gson.fromJson(json, modelo);
                    }
                });

        Gson gson = gsb.create();

        // With no dto the body stays empty, and that empty text still forms part of the cache key.
        String texto = "";
        if (dto != null) {
            GsonUtil<String> dto_json = new GsonUtil<String>();
            Gson gson1 = dto_json.getBuilder().disableHtmlEscaping().create();
            texto = gson1.toJson(dto);
            // The whole request body is logged at error level on every call that has a dto.
            Log.e("json POST", "POST " + texto);
        }

        String line;
        String data = null;
        Respuesta respuesta = null;
        HttpURLConnection con = null;
        StringBuffer jsonString = new StringBuffer();

        // Each argument becomes one unencoded path segment: base .../items with args ["7","x"]
        // becomes .../items/7/x, and this final URL is also the cache key.
        if (args != null) {
            for (int i = 0; i < args.size(); i++) {
                wsrURL += "/" + args.get(i);
            }
        }

        // esCache is unboxed here, so it must not be null.
        if (esCache) {
            // The cache lookup uses both the final URL and the body, so the same URL with a
            // different body is a separate entry.
            data = WebServiceCacheController.getInstance().getObjectPost(wsrURL, texto);
        }
        // Cached data is kept as it was parsed, already inside its envelope.
        boolean desdeCache = data != null;

        // Only a cache miss reaches the network; a hit skips every header and the request itself.
        if (data == null) {
            try {
                URL url = new URL(wsrURL);
                System.out.println("URL WS: " + wsrURL);
                // Both branches yield an HttpURLConnection; the https cast only checks the type
                // and changes no behaviour.
                if (url.getProtocol().toLowerCase().equals("https")) {
                    con = (HttpsURLConnection) url.openConnection();
                } else {
                    con = (HttpURLConnection) url.openConnection();
                }

                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");

                // All request properties must be set before getOutputStream, because opening the
                // stream connects and later changes are rejected.
                addLocale(con, countryCode, addCountry);
                con.setRequestProperty("Cache-Control", "no-cache");
                addHeaders(con, postHeaders);
                addVersionApp(con, context);
                addDeviceInfo(con);

                // Only the connect timeout is 30 seconds here; no read timeout is set, unlike the
                // Basic-auth path.
                con.setConnectTimeout(30 * 1000);
                con.setDoOutput(true);
                con.setDoInput(true);

                // Opening the output stream starts the connection and sends the headers set above.
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());

                // texto is never null at this point, so this only skips the write for an empty
                // body.
                if (texto != null && !texto.equalsIgnoreCase("")) {
                    wr.write(texto);
                }

                wr.flush();

                // For an HTTP error status getInputStream throws IOException, which moves the
                // status handling into the catch block.
                BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));

                // readLine drops line breaks, so a multi-line reply is joined into one string
                // without newlines.
                while ((line = rd.readLine()) != null) {

                    jsonString.append(line);
                }
                wr.close();
                rd.close();
                data = jsonString.toString();

            } catch (IOException e) {
                System.out.println("SALIDA: FALLIDA");
                e.printStackTrace();
                try {
                    int httpResultCode;
                    // By now the server has usually answered, so the status code is available even
                    // though reading the body failed.
                    httpResultCode = con.getResponseCode();
                    // Status 401 maps to the login error response; every other failure gets the
                    // default error response.
                    if (HttpsURLConnection.HTTP_UNAUTHORIZED == httpResultCode) {
                        respuesta = Respuesta.getErrorLoginResp();
                    } else {
                        respuesta = Respuesta.getErrorDefaultResp();
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                    // When even the status code can't be read, such as a refused connection, the
                    // default error is used.
                    respuesta = Respuesta.getErrorDefaultResp();
                }
            }
        }

        // After a network failure data stays null, so the error response chosen in the catch block
        // is returned unchanged.
        if (data != null && !data.equalsIgnoreCase("")) {

            try {
                System.out.println("SALIDA: " + data);
                // A null withOutDTO, or true, parses the reply as is; false means the server sent
                // a bare payload that must be wrapped.
                if (withOutDTO != null) {
                    // A bare reply {"id":1} becomes
                    // {"error":{"codError":"0",...},"respuesta":[{"id":1}]}, a one-element array
                    // under a success code.
                    if (!withOutDTO && !desdeCache) {
                        data = "{" +
                                "\"error\": {" +
                                "\"codError\": \"0\"," +
                                "\"descripcion\": \"Todo correcto.\"" +
                                "}," +
                                "\"respuesta\": [" +
                                data +
                                "]" +
                                "}";
                    }

                }

                // Parsing with the BaseDTO-aware Gson turns each respuesta element into an
                // instance of modelo.
                respuesta = gson.fromJson(data, Respuesta.class);

                // Only successful replies are cached, and the wrapped text is stored, which is why
                // a cache hit skips the wrapping step.
                if ("0".equals(respuesta.getCodError())) {
                    if (esCache) {
                        WebServiceCacheController.getInstance().putObjectPost(wsrURL, data, texto, cacheTimeSecs);
                    }
                    // Server codes other than 0 and 401 are overwritten with 1, so callers never
                    // see the server's own failure code.
                    respuesta.getError().setCodError("0");
                } else if (!"401".equals(respuesta.getCodError())) {
                    //parsar error
                    respuesta.getError().setCodError("1");
                }


            } catch (Exception e) {

                try {
                    // If the reply doesn't fit Respuesta, for instance when the payload doesn't
                    // match modelo, it is retried as a RespuestaString.
                    RespuestaString respuestaString = gson.fromJson(data, RespuestaString.class);
                    // If this second parse yields no success code, respuesta keeps whatever value
                    // it held before the failed first parse.
                    if (respuestaString != null && "0".equals(respuestaString.getCodError())) {
                        if (esCache) {
                            // This fallback caches with putObject keyed by URL alone, not with
                            // putObjectPost keyed by URL and body.
                            WebServiceCacheController.getInstance().putObject(wsrURL, data, cacheTimeSecs);
                        }
                        respuesta = new Respuesta(respuestaString);
                    }
                } catch (Exception e1) {
                    // Only when the reply fits neither shape does the call return the default
                    // error response.
                    respuesta = Respuesta.getErrorDefaultResp();
                }
            }
        }
        // The result can be null, for instance when the server answers with an empty body and no
        // error was recorded.
        return respuesta;
    }

    /**
     * Same flow as the normal mode with an Authorization header added, but without the
     * bare-payload wrapping, the RespuestaString fallback and the app-version and device headers.
     */
    private static Respuesta callServiceSpringSecurity(Context context,
                                                       String userPass,
                                                       String passPass,
                                                       String wsrURL,
                                                       List<String> args,
                                                       Object dto,
                                                       Boolean esCache,
                                                       Class modelo,
                                                       HashMap<String, String> postHeaders,
                                                       String countryCode,
                                                       Boolean addCountry,
                                                       Integer cacheTimeSecs) {

        GsonBuilder gsb = new GsonBuilder()
                .registerTypeAdapter(BaseDTO.class, new JsonDeserializer<BaseDTO>() {
                    @Override
                    public BaseDTO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        GsonBuilder gsb = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {

                                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                                        // Dates must be JSON numbers here: getAsLong on other text
                                        // throws and fails the whole parse, and a negative value
                                        // such as -1 becomes null.
                                        return json.getAsLong() >= 0 ? Fechas.unFormatFecha_long(json.getAsLong()) : null;
                                    }
                                });
                        gsb.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                            @Override
                            public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
                                return new JsonPrimitive(date.getTime());
                            }
                        });

                        Gson gson = gsb.create();
                        return (BaseDTO) gson.fromJson(json, modelo);
                    }
                });
        Gson gson = gsb.create();

        String texto = "";
        if (dto != null) {
            GsonUtil<String> dto_json = new GsonUtil<String>();
            // Unlike the normal mode, HTML escaping is not switched off on this builder.
            Gson gson1 = dto_json.getBuilder().create();
            texto = gson1.toJson(dto);
        }

        String line;
        String data = null;
        Respuesta respuesta = null;
        HttpURLConnection con = null;
        StringBuffer jsonString = new StringBuffer();

        if (args != null) {
            for (int i = 0; i < args.size(); i++) {
                wsrURL += "/" + args.get(i);
            }
        }

        // esCache is unboxed here as well, so a null value can't be passed.
        if (esCache) {
            data = WebServiceCacheController.getInstance().getObjectPost(wsrURL, texto);
        }

        if (data == null) {
            try {
                URL url = new URL(wsrURL);

                if (url.getProtocol().toLowerCase().equals("https")) {
                    con = (HttpsURLConnection) url.openConnection();
                } else {
                    con = (HttpURLConnection) url.openConnection();
                }

                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");

                addLocale(con, countryCode, addCountry);
                // Both connecting and reading are limited to 30 seconds each.
                con.setConnectTimeout(30 * 1000);
                con.setReadTimeout(30 * 1000);

                // The Authorization header is added only when both user and password are present;
                // otherwise the request goes out without credentials.
                if (userPass != null && passPass != null) {
                    addSpringSecurity(con, userPass, passPass);
                }

                con.setRequestProperty("Cache-Control", "no-cache");
                // Custom headers are set after the defaults, so an entry in postHeaders can
                // replace Content-Type, Cache-Control, the language headers or Authorization.
                addHeaders(con, postHeaders);

                con.setDoOutput(true);
                con.setDoInput(true);

                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                // The body is written even when empty, so an empty POST body is sent when dto is
                // null.
                wr.write(texto);
                wr.flush();

                BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));

                while ((line = rd.readLine()) != null) {
                    jsonString.append(line);
                }

                wr.close();
                rd.close();
                data = jsonString.toString();

                // The status code is read after the body has been consumed and its value is
                // discarded.
                con.getResponseCode();


            } catch (IOException e) {
                e.printStackTrace();
                try {
                    int httpResultCode;
                    // As in the normal mode, 401 yields the login error response and any other
                    // failure the default one.
                    httpResultCode = con.getResponseCode();
                    if (HttpsURLConnection.HTTP_UNAUTHORIZED == httpResultCode) {
                        respuesta = Respuesta.getErrorLoginResp();
                    } else {
                        respuesta = Respuesta.getErrorDefaultResp();
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                    respuesta = Respuesta.getErrorDefaultResp();
                }
            }
        }

        if (data != null && !data.equalsIgnoreCase("")) {
            try {
                respuesta = gson.fromJson(data, Respuesta.class);
                // Success is cached under URL plus body, so a later identical POST returns this
                // reply without a request.
                if ("0".equals(respuesta.getCodError())) {
                    if (esCache) {
                        WebServiceCacheController.getInstance().putObjectPost(wsrURL, data, texto, cacheTimeSecs);
                    }
                    respuesta.getError().setCodError("0");
                } else if (!"401".equals(respuesta.getCodError())) {
                    respuesta.getError().setCodError("1");
                }

            } catch (Exception e) {
                // Any parse failure, such as a non-numeric date, gives the default error response;
                // there is no RespuestaString fallback in this mode.
                respuesta = Respuesta.getErrorDefaultResp();
            }
        }

        return respuesta;
    }

    /**
     * Sends the request through MyHttpClient, optionally signed by the session's OAuth consumer;
     * no language, version or device headers are added.
     */
    private static Respuesta callServiceOauth(Context context,
                                              String wsrURL, List<String> args, Object dto, Boolean esCache, Class modelo, Session session,
                                              HashMap<String, String> postHeaders, String countryCode, Integer cacheTimeSecs) {
        GsonBuilder gsb = new GsonBuilder()
                .registerTypeAdapter(BaseDTO.class, new JsonDeserializer<BaseDTO>() {
                    @Override
                    public BaseDTO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        GsonBuilder gsb = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {

                                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                                        // Same numeric-only date rule as the Basic-auth path:
                                        // non-numeric text fails the parse, a negative number
                                        // becomes null.
                                        return json.getAsLong() >= 0 ? Fechas.unFormatFecha_long(json.getAsLong()) : null;
                                    }
                                });
                        gsb.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                            @Override
                            public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
                                return new JsonPrimitive(date.getTime());
                            }
                        });

                        Gson gson = gsb.create();
                        return (BaseDTO) gson.fromJson(json, modelo);
                    }
                });
        Gson gson = gsb.create();

        String texto = "";
        if (dto != null) {
            GsonUtil<String> dto_json = new GsonUtil<String>();
            Gson gson1 = dto_json.getBuilder().create();
            texto = gson1.toJson(dto);
        }

        String data = null;
        Respuesta respuesta = null;

        if (args != null) {
            for (int i = 0; i < args.size(); i++) {
                wsrURL += "/" + args.get(i);
            }
        }

        // esCache is unboxed, so it must not be null.
        if (esCache) {
            data = WebServiceCacheController.getInstance().getObjectPost(wsrURL, texto);
        }

        if (data == null) {

            try {

                HttpPost postRequest = new HttpPost(wsrURL);

                // PROVIDES OAUTH SIGN-IN if necessary
                OAuthConsumer oauthConsumer = session.getOAuthConsumer((Activity) context);

                // A null consumer sends the request unsigned instead of failing.
                if (oauthConsumer != null) {
                    // Signing happens before the entity and the custom headers are attached to the
                    // request.
                    oauthConsumer.sign(postRequest);
                }

                // No application/json type is set in this mode; the entity carries its own text
                // type unless postHeaders supplies one.
                StringEntity input = new StringEntity(texto, "UTF8");

                postRequest.setEntity(input);

                HttpClient client = new MyHttpClient(context);

                addHeaders(postRequest, postHeaders);

                HttpResponse response = client.execute(postRequest);

                StringBuilder builder = new StringBuilder();

                // Only status 200 reads the body; 401 gives the login error and every other
                // status, even 201, the default error.
                switch (response.getStatusLine().getStatusCode()) {

                    case HttpStatus.SC_OK:
                    {
                        InputStream instream = response.getEntity().getContent();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(
                                instream));

                        String line;

                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }


                        data = builder.toString();

                        break;
                    }

                    // After 401 or another status, data stays null, so the error response chosen
                    // here is what gets returned.
                    case HttpStatus.SC_UNAUTHORIZED:

                        respuesta = Respuesta.getErrorLoginResp();
                        break;

                    default:

                        respuesta = Respuesta.getErrorDefaultResp();
                        break;

                }

            } catch ( IOException e ) {

                // Every exception is only printed; a failure before a status arrives leaves
                // respuesta null, so the method returns null.
                e.printStackTrace();

            } catch ( OAuthMessageSignerException e ) {

                e.printStackTrace();

            } catch ( OAuthExpectationFailedException e ) {

                e.printStackTrace();

            } catch ( OAuthCommunicationException e ) {

                e.printStackTrace();

            } catch ( Exception e ) {

                e.printStackTrace();

            }

        }

        if ( data != null && !data.equalsIgnoreCase("") ) {

            try {

                respuesta = gson.fromJson(data, Respuesta.class);

                // Success is cached under URL plus body, matching the lookup at the top of the
                // method.
                if ( "0".equals(respuesta.getCodError()) ) {

                    if ( esCache ) {
                        WebServiceCacheController.getInstance().putObjectPost(wsrURL, data, texto, cacheTimeSecs);
                    }
                    respuesta.getError().setCodError("0");

                } else if ( !"401".equals(respuesta.getCodError()) ) {
                    // Codes other than 0 and 401 are overwritten with 1, as in the other modes.
                    respuesta.getError().setCodError("1");
                }

            } catch ( Exception e ) {

                e.printStackTrace();

                // A reply that doesn't parse as Respuesta yields the default error response.
                respuesta = Respuesta.getErrorDefaultResp();

            }

        }

        return respuesta;
    }

    /**
     * Builds an HTTP Basic header: user ab and password cd give "ab:cd", encoded as "Basic
     * YWI6Y2Q="; NO_WRAP keeps the value on one line, as a header needs.
     */
    private static void addSpringSecurity(HttpURLConnection con, String userPass, String passPass) {
        String credentials = userPass + ":" + passPass;
        String basicAuth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        con.setRequestProperty("Authorization", basicAuth);
    }

    /**
     * Sets the same value for Content-Language and Accept-Language, used verbatim when countryCode
     * is given.
     */
    private static void addLocale(HttpURLConnection con, String countryCode, Boolean addCountry) {
        String countryCodeHead;
        if (countryCode == null) {
            // Without a countryCode the device language is used, such as es, extended to es-ES
            // when addCountry is true.
            countryCodeHead = Locale.getDefault().getLanguage();
            if (addCountry != null && addCountry)
                countryCodeHead += "-" + Locale.getDefault().getCountry();
        } else {
            countryCodeHead = countryCode;
        }
        con.setRequestProperty("Content-Language", countryCodeHead);
        con.setRequestProperty("Accept-Language", countryCodeHead);
    }

    /**
     * setRequestProperty replaces a header of the same name, so entries set here override earlier
     * defaults but not headers set after this call.
     */
    private static void addHeaders(HttpURLConnection con, HashMap<String, String> postHeaders) {
        if (postHeaders != null) {
            for(Map.Entry<String, String> entry : postHeaders.entrySet()){
                con.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

    }

    /**
     * Entries become HTTP headers, replacing any header of the same name; the request entity is
     * left as it is. A null map adds nothing.
     */
    private static void addHeaders(HttpPost postRequest, HashMap<String, String> postHeaders) {
        if (postHeaders != null) {
            for(Map.Entry<String, String> entry : postHeaders.entrySet()){
                postRequest.setHeader(entry.getKey(), entry.getValue());
            }

        }

    }

    /**
     * Sends the installed version as "code | name", for example "12 | 1.4.0"; if the package
     * lookup fails the header is simply left out.
     */
    private static void addVersionApp(HttpURLConnection con, Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            String version = info.versionCode + " | " + info.versionName;
            if (version != null) {
                con.setRequestProperty("app-version", version);
            }
        }
    }

    private static void addDeviceInfo(HttpURLConnection con) {
        con.setRequestProperty("device", getDeviceName());
    }

    /**
     * Avoids repeating the maker when the model already starts with it: maker samsung with model
     * SM-G gives "Samsung SM-G", while maker Nokia with model "Nokia 3" gives "Nokia 3"; the check
     * is case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest as it is; null or empty input gives
     * an empty string.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

}
