/*
 * Registers a sample through the web service. The constructor sets the registration URL, keeps the
 * fragment when it is a RegistraMuestraFragment and starts MakeCall. A non-empty result list sends
 * its first ReferenciaDTO to goToReferenciaDetalle. Any other outcome, including an error, calls
 * resetButton, and an error also shows the server description as a toast when one is present.
 */
package es.braratra.besafer.model.ws;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import es.braratra.besafer.constantes.Urls;
import es.braratra.besafer.fragment.RegistraMuestraFragment;
import es.braratra.besafer.model.service.dto.ReferenciaDTO;
import es.braratra.ws_client.CallWSAsyn;
import es.braratra.ws_client.util.UtilWebServices;

import java.util.HashMap;
import java.util.List;

public class ReferenciaWS {

    private Fragment fragment;
    private RegistraMuestraFragment registraMuestraFragment;

    public ReferenciaWS(Integer actionType, Context context, List<String> keyParamList, HashMap<Integer,Object> paramsList, Fragment fragment){

        // Any other fragment type leaves this null, and then neither navigation nor the button
        // reset happens.
        if(fragment instanceof RegistraMuestraFragment)
            registraMuestraFragment = (RegistraMuestraFragment) fragment;

        if(paramsList !=null && actionType != null){
            switch (actionType){

                case ACTION_REGISTRA_MUESTRA:
                    paramsList.put(UtilWebServices.URL, Urls.WS_REGISTRA_MUESTRA);
                    break;
            }
        }
        MakeCall task = new MakeCall(actionType, context,  keyParamList, paramsList);
        task.execute();
    }

    public class MakeCall extends CallWSAsyn {

        private Integer typeAction;

        public MakeCall(Integer actionType, Context context, List<String> keyParamList, HashMap<Integer,Object> paramsList){
            super(context, keyParamList, paramsList);
            this.typeAction = actionType ;
        }

        @Override
        protected void onResultCorrect() {
            super.onResultCorrect();

            if(typeAction != null) {
                switch (typeAction) {

                    case ACTION_REGISTRA_MUESTRA:
                        // Every path except the one that navigates ends in resetButton, so the
                        // button is restored whether the list is null, empty or not a List.
                        if (resultObjectList != null && !resultObjectList.isEmpty()){
                            if (resultObjectList instanceof List){
                                List<ReferenciaDTO> referenciaWSList = resultObjectList;
                                if (registraMuestraFragment != null && referenciaWSList != null && !referenciaWSList.isEmpty())
                                    registraMuestraFragment.goToReferenciaDetalle(referenciaWSList.get(0));
                                else if (registraMuestraFragment != null)
                                    registraMuestraFragment.resetButton();
                            } else {
                                if (registraMuestraFragment != null)
                                    registraMuestraFragment.resetButton();
                            }
                        } else if (registraMuestraFragment != null)
                            registraMuestraFragment.resetButton();

                        break;
                }
            }
        }

        @Override
        protected void onResultDefaultError(){

            super.onResultDefaultError();

            if (typeAction != null) {

                switch (typeAction) {

                    case ACTION_REGISTRA_MUESTRA:
                        // Only a null description is filtered out here, so an empty description
                        // still produces a toast. The button is reset whether or not the toast
                        // appears.
                        if (ctx != null && result != null && result.getDescripcion() != null)
                            Toast.makeText(ctx, result.getDescripcion(), Toast.LENGTH_SHORT).show();

                        if (registraMuestraFragment != null) {
                            registraMuestraFragment.resetButton();
                        }
                        break;
                }
            }
        }
    }

    /**
     * The only action code; any other actionType sets no URL and reaches no handler branch.
     */
    public static final int ACTION_REGISTRA_MUESTRA = 1;

}
