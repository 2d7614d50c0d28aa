/*
 * Builds loading dialogs from string resources, with the cancel behaviour chosen by the caller.
 */
package es.braratra.util.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialogos comunes.
 */
public class UtilDialog {

    /**
     * Crea (sin mostrarlo) un dialogo de carga con titulo y mensaje.
     */
    public static ProgressDialog getLoadingDialog(Context context, DialogInterface.OnCancelListener onCancelListener,
                                                  int titleRes, int messageRes, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // The title is passed as a resource id. The message is resolved through the context, so an
        // unknown id throws Resources.NotFoundException.
        progressDialog.setTitle(titleRes);
        progressDialog.setMessage(context.getString(messageRes));
        // When false, the back key does not cancel the dialog. CallWSAsyn uses the listener to
        // cancel its task.
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(onCancelListener);
        return progressDialog;
    }
}
