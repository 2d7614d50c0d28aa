/*
 * Loads the dashboard summary. The constructor sets the summary URL for ACTION_GET_ALL and starts
 * MakeCall. On success, the first ResumenDTO fills the DashBoardFragment and enables its rows, and
 * the animation is turned on one second later; on error the rows are disabled and the animation is
 * turned off. Nothing happens unless the fragment is a DashBoardFragment.
 */
package es.braratra.besafer.model.ws;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import es.braratra.besafer.constantes.Urls;
import es.braratra.besafer.fragment.DashBoardFragment;
import es.braratra.besafer.model.service.dto.ResumenDTO;
import es.braratra.ws_client.CallWSAsyn;
import es.braratra.ws_client.util.UtilWebServices;

import java.util.HashMap;
import java.util.List;

public class ResumenWS {

    private Fragment fragment;

    public ResumenWS(Integer actionType, Context context, List<String> keyParamList, HashMap<Integer,Object> paramsList, Fragment fragment){

        this.fragment = fragment;

        if(paramsList !=null && actionType != null){
            switch (actionType){

                case ACTION_GET_ALL:
                    paramsList.put(UtilWebServices.URL, Urls.WS_RESUMEN_V2);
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

                    case ACTION_GET_ALL:
                        if(resultObjectList != null && !resultObjectList.isEmpty()) {
                            if (fragment != null){
                                // Only the first element is used; a null element or a fragment of
                                // another type leaves the screen as it was.
                                ResumenDTO resumenWS = (ResumenDTO) resultObjectList.get(0);
                                if(resumenWS != null) {
                                    if(fragment instanceof DashBoardFragment) {
                                        ((DashBoardFragment) fragment).enableDisableRows(true);
                                        ((DashBoardFragment) fragment).loadFields(resumenWS);
                                        // Handler() binds to the current thread's Looper, so
                                        // setAnimationOn runs on that same thread 1000 ms after
                                        // loadFields rather than in the same pass.
                                        final Handler h = new Handler();
                                        h.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((DashBoardFragment) fragment).setAnimationOn();
                                            }
                                        }, 1000);
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }

        @Override
        protected void onResultDefaultError(){

            super.onResultDefaultError();

            if (typeAction != null) {
                switch (typeAction) {

                    case ACTION_GET_ALL:
                        // Mirrors the success path in reverse: rows are disabled and the animation
                        // is stopped, with no fields loaded.
                        if(fragment instanceof DashBoardFragment) {
                            ((DashBoardFragment) fragment).enableDisableRows(false);
                            ((DashBoardFragment) fragment).setAnimationOff();
                        }
                        break;

                }
            }
        }
    }

    /**
     * Only ACTION_GET_ALL sets a URL and has handlers; ACTION_DELETE and ACTION_UPDATE pass
     * through both switches untouched.
     */
    public static final int ACTION_GET_ALL =    1;
    public static final int ACTION_DELETE =     2;
    public static final int ACTION_UPDATE =     3;

}
