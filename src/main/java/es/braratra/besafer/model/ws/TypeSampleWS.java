/*
 * Fetches the list of sample types. The constructor sets the URL for ACTION_GET_ALL and starts
 * MakeCall, and a non-empty result list is passed whole to
 * MuestrasPageFragment.onResultCorrectTypeSamples. An error does nothing beyond the base handler.
 */
package es.braratra.besafer.model.ws;

import android.content.Context;

import androidx.fragment.app.Fragment;

import es.braratra.besafer.constantes.Urls;
import es.braratra.besafer.fragment.MuestrasPageFragment;
import es.braratra.ws_client.CallWSAsyn;
import es.braratra.ws_client.util.UtilWebServices;

import java.util.HashMap;
import java.util.List;

public class TypeSampleWS {

    private Fragment fragment;

    public TypeSampleWS(Integer actionType, Context context, List<String> keyParamList, HashMap<Integer,Object> paramsList, Fragment fragment){

        // Kept typed as Fragment; only a MuestrasPageFragment receives results, and any other
        // fragment or null gets none.
        this.fragment = fragment;

        if(paramsList !=null && actionType != null){
            switch (actionType){

                case ACTION_GET_ALL:
                    paramsList.put(UtilWebServices.URL, Urls.WS_TYPE_SAMPLES);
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
                        // A null or empty list is not forwarded, so onResultCorrectTypeSamples is
                        // never called with an empty list.
                        if(resultObjectList != null && !resultObjectList.isEmpty()) {
                            if (fragment instanceof MuestrasPageFragment){
                                ((MuestrasPageFragment)fragment).onResultCorrectTypeSamples(resultObjectList);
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
                        // The error branch calls nothing, so the fragment is not told that the
                        // call failed.
                        break;

                }
            }
        }
    }

    public static final int ACTION_GET_ALL =    1;

}
