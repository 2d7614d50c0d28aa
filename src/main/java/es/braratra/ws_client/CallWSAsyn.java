/*
 * The options map, keyed by UtilWebServices constants, steers each phase. LOADING_DIALOG and
 * CANCELABLE_DIALOG shape the dialog in onPreExecute. CALL_TYPE, URL, SECURITY_TYPE,
 * RESPONSE_CLASS and WITH_OUT_DTO shape the call in doInBackground. Subclasses override the two
 * hooks and read result and resultObjectList. execute must run on a thread that may show a dialog,
 * because onPreExecute runs on the caller's thread.
 */
package es.braratra.ws_client;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import es.braratra.async.AsyncTask;
import es.braratra.besafer.R;
import es.braratra.session.Session;
import es.braratra.util.dialogs.UtilDialog;
import es.braratra.ws_client.dto.Respuesta;
import es.braratra.ws_client.util.UtilWebServices;

import java.util.HashMap;
import java.util.List;

/**
 * Llamada asincrona a un servicio con las opciones numeradas de UtilWebServices. Al terminar, en
 * el hilo principal, llama a onResultCorrect (codigo "0", elementos en resultObjectList) o a
 * onResultDefaultError (otro codigo o sin respuesta); result lleva el codigo y la descripcion.
 */
public class CallWSAsyn extends AsyncTask<Void, Void, Respuesta> {

    protected Context ctx;
    /**
     * A raw list of response elements. It is assigned only on a successful response.
     */
    protected List resultObjectList;
    /**
     * Set only when the response carries an error object. Otherwise it keeps its earlier value,
     * which is null on a first run.
     */
    protected Resultado result;

    private List<String> keyParamList;
    private HashMap<Integer, Object> options;
    private ProgressDialog progressDialog;

    public CallWSAsyn(Context ctx, List<String> keyParamList, HashMap<Integer, Object> options) {
        this.ctx = ctx;
        this.keyParamList = keyParamList;
        this.options = options;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Boolean.TRUE.equals reads a missing or null option as false, so no dialog is shown.
        if (Boolean.TRUE.equals(options.get(UtilWebServices.LOADING_DIALOG))) {
            progressDialog = UtilDialog.getLoadingDialog(ctx, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // The dialog dismisses itself on cancel. The task's cancelled flag then stops
                    // onPostExecute, so neither hook runs.
                    cancel(true);
                }
            }, R.string.cargando, R.string.espere, Boolean.TRUE.equals(options.get(UtilWebServices.CANCELABLE_DIALOG)));
            progressDialog.show();
        }
    }

    @Override
    protected Respuesta doInBackground(Void... params) {
        // Only call type 1 makes a request. Any other or missing value returns null, which leads
        // to onResultDefaultError.
        if (Integer.valueOf(1).equals(options.get(UtilWebServices.CALL_TYPE))) {
            Integer securityType = (Integer) options.get(UtilWebServices.SECURITY_TYPE);
            // A missing security type falls back to 0, the normal call.
            if (securityType == null) {
                securityType = 0;
            }
            // The session is passed only for type 2, which is OAuth. For the other types that
            // argument is null.
            return CallServicePost.callService(ctx, this, null, null,
                    (String) options.get(UtilWebServices.URL), keyParamList, null, false, securityType,
                    (Class) options.get(UtilWebServices.RESPONSE_CLASS),
                    securityType == 2 ? Session.getInstance(ctx) : null, null, null, false, null,
                    (Boolean) options.get(UtilWebServices.WITH_OUT_DTO));
        }
        return null;
    }

    @Override
    protected void onPostExecute(Respuesta respuesta) {
        super.onPostExecute(respuesta);
        // The dialog is null when LOADING_DIALOG was off, and it may already be gone by this
        // point.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (respuesta != null && respuesta.getError() != null) {
            String codError = respuesta.getError().getCodError();
            // The text code becomes a number: "401" gives codigo 401, and a null code gives a null
            // codigo.
            result = new Resultado(codError != null ? Integer.valueOf(codError) : null,
                    respuesta.getError().getDescripcion());
        }
        // Success needs the code to be exactly "0". A null response, a missing error, or a code
        // like "1" from getErrorDefaultResp goes to onResultDefaultError.
        if (respuesta != null && "0".equals(respuesta.getCodError())) {
            resultObjectList = respuesta.getRespuesta();
            onResultCorrect();
        } else {
            onResultDefaultError();
        }
    }

    protected void onResultCorrect() {
    }

    protected void onResultDefaultError() {
    }

    /**
     * Codigo y descripcion del error de la respuesta.
     */
    public static class Resultado {

        private Integer codigo;
        private String descripcion;

        public Resultado(Integer codigo, String descripcion) {
            this.codigo = codigo;
            this.descripcion = descripcion;
        }

        public Integer getCodigo() {
            return codigo;
        }

        public String getDescripcion() {
            return descripcion;
        }
    }
}
