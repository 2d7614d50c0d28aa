/*
 * Wraps the login web service call. The constructor puts the login URL into the caller's parameter
 * map and starts a MakeCall task, whose result handlers act on the outcome. On success, the first
 * returned LoginDTO becomes a user code, which is registered with Octopush and passed to LoginAct
 * when the call's context is that activity. On failure, or on a success with no result list and
 * code 3, the server description is shown as a toast.
 */
package es.braratra.besafer.model.ws;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import es.braratra.besafer.activity.LoginAct;
import es.braratra.besafer.constantes.Urls;
import es.braratra.besafer.model.service.dto.LoginDTO;
import es.braratra.octopush.Octopush;
import es.braratra.octopush.OctopushCallback;
import es.braratra.octopush.OctopushError;
import es.braratra.ws_client.CallWSAsyn;
import es.braratra.ws_client.util.UtilWebServices;

import java.util.HashMap;
import java.util.List;

public class LoginWS {

    public LoginWS(Integer actionType, Context context, List<String> keyParamList, HashMap<Integer,Object> paramsList , Octopush octopush ){

        // The URL is added only when both the map and the action are non-null, but the task starts
        // in every case, so a null or unknown action still runs with whatever the map already
        // holds.
        if(paramsList !=null){

            if(actionType != null){
                switch (actionType){

                    case ACTION_LOGIN:
                        paramsList.put(UtilWebServices.URL, Urls.WS_LOGIN);
                        break;
                }
            }
        }
        // The task starts inside the constructor, so creating a LoginWS is what sends the request;
        // the instance needs no further calls.
        MakeCall task = new MakeCall(actionType, context,  keyParamList, paramsList, octopush);
        task.execute();
    }

    /**
     * One task per call; it keeps the action code and the Octopush instance so the result handlers
     * branch on the same action the constructor used.
     */
    public class MakeCall extends CallWSAsyn {

        private Integer typeAction;
        private Octopush octopush;

        public MakeCall(Integer actionType, Context context, List<String> keyParamList, HashMap<Integer,Object> paramsList, Octopush octopush){
            super(context, keyParamList, paramsList);
            this.typeAction = actionType ;
            this.octopush = octopush;
        }

        @Override
        protected void onResultCorrect() {
            super.onResultCorrect();

            if(typeAction != null) {
                switch (typeAction) {

                    case ACTION_LOGIN:

                        if(resultObjectList != null ) {
                            // Only the first element is read. The user code is a one-letter prefix
                            // taken from the type plus the id: tipo "GRU" with id 42 gives "G42",
                            // and an unrecognised type leaves just "42".
                            LoginDTO customerWS = (LoginDTO) resultObjectList.get(0);
                            if (customerWS != null) {
                                String userCode = "";
                                if (customerWS.getTipo().equals("CLI")) {
                                    userCode = "C";
                                } else if (customerWS.getTipo().equals("GRU")) {
                                    userCode = "G";
                                } else if (customerWS.getTipo().equals("PER")) {
                                    userCode = "P";
                                }
                                userCode += customerWS.getId();

                                // A registration failure is only logged and does not stop the DTO
                                // from reaching the activity below.
                                octopush.registerByUser(userCode, new OctopushCallback.Empty() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(OctopushError error) {
                                        Log.e(getClass().getSimpleName(), "Octopush error " + error.getDescription());
                                    }
                                });

                                if (ctx instanceof LoginAct)
                                    ((LoginAct) ctx).insertData(customerWS);
                            }
                        }else
                        if((ctx != null) && (result != null) && (result.getCodigo() == 3) && (result.getDescripcion() != null) && (!"".equalsIgnoreCase(result.getDescripcion()))) {
                            // With no result list, the server description is shown only when the
                            // result code is 3 and the description is non-empty, in the call's own
                            // context.
                            Toast.makeText(ctx, result.getDescripcion(), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case ACTION_GET_ALL:
                        break;
                }
            }
        }

        @Override
        protected void onResultDefaultError(){

            super.onResultDefaultError();

            Log.v("ENTRA", "Acceso erroneo");

            if (typeAction != null) {
                switch (typeAction) {

                    case ACTION_LOGIN:
                        // On error the toast needs the same context and non-empty text checks.
                        // Otherwise the failure only reaches the log.
                        if((ctx != null) && (result != null) && (result.getDescripcion() != null) && (!"".equalsIgnoreCase(result.getDescripcion()))){
                            Toast.makeText(ctx, result.getDescripcion(), Toast.LENGTH_SHORT).show();

                        }

                        break;
                }
            }
        }
    }

    /**
     * Action codes for the actionType argument; in this class only ACTION_LOGIN selects a URL and
     * has result handling.
     */
    public static final int ACTION_GET_ALL = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_UPDATE = 3;
    public static final int ACTION_LOGIN = 4;

}
