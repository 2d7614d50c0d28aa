/*
 * Runs the sample-list, sample-detail and filtered sample-list web service calls and routes their
 * results to the paging UI. The constructor records a pager adapter and one of two fragment kinds,
 * sets the URL for the action and starts MakeCall at once. Process and complete list actions feed
 * loadProcess or loadComplete on the adapter; the filtered ones first unwrap the list from the
 * first MuestraFilterDTO. The detail action fills MuestraDetalleFragment. Every list action, on
 * success or error, lowers the MuestrasPageFragment wait count and hides its progress bar only
 * when isCerowaitService reports true after that decrement.
 */
package es.braratra.besafer.model.ws;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import es.braratra.besafer.adapter.PageAdapter;
import es.braratra.besafer.constantes.Urls;
import es.braratra.besafer.fragment.MuestraDetalleFragment;
import es.braratra.besafer.fragment.MuestrasPageFragment;
import es.braratra.besafer.model.service.dto.MuestraDTO;
import es.braratra.besafer.model.service.dto.MuestraFilterDTO;
import es.braratra.ws_client.CallWSAsyn;
import es.braratra.ws_client.util.UtilWebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MuestraWS {

    /**
     * Set only by the five-argument constructor; the result handlers read the typed fields below
     * instead.
     */
    private Fragment fragment;
    private PagerAdapter pageAdapter;
    /**
     * At most one of these two is non-null, chosen by the fragment's runtime type. A fragment of
     * any other type leaves both null, and the handlers then skip every fragment update.
     */
    private MuestrasPageFragment muestrasPageFragment;
    private MuestraDetalleFragment muestraDetalleFragment;

    /**
     * Variant without a pager adapter: with pageAdapter null, the list actions load no data but
     * still lower the wait count.
     */
    public MuestraWS(Integer actionType, Context context, List<String> keyParamList, HashMap<Integer,Object> paramsList, Fragment fragment){
        this(actionType, context, keyParamList, paramsList, fragment, null);
        this.fragment = fragment;
    }

    public MuestraWS(Integer actionType, Context context, List<String> keyParamList, HashMap<Integer,Object> paramsList, Fragment fragment, PagerAdapter pageAdapter){

        this.pageAdapter = pageAdapter;

        if(fragment instanceof MuestrasPageFragment)
            muestrasPageFragment = (MuestrasPageFragment) fragment;
        else if(fragment instanceof  MuestraDetalleFragment)
            muestraDetalleFragment = (MuestraDetalleFragment) fragment;

        // Process and complete actions share one URL, as do their filtered variants; what
        // separates them is which adapter method receives the result. ACTION_DELETE and
        // ACTION_UPDATE set no URL.
        if(paramsList !=null && actionType != null){
            switch (actionType){

                case ACTION_GET_ALL_PROCESS:
                    paramsList.put(UtilWebServices.URL, Urls.WS_MUESTRAS);
                    break;
                case ACTION_GET_ALL_COMPLETE:
                    paramsList.put(UtilWebServices.URL, Urls.WS_MUESTRAS);
                    break;
                    case ACTION_GET_DETAIL:
                    paramsList.put(UtilWebServices.URL, Urls.WS_DETALLE_MUESTRAS);
                    break;
                case ACTION_GET_ALL_PROCESS_FILTER:
                    paramsList.put(UtilWebServices.URL, Urls.WS_MUESTRAS_FILTER);
                    break;
                case ACTION_GET_ALL_COMPLETE_FILTER:
                    paramsList.put(UtilWebServices.URL, Urls.WS_MUESTRAS_FILTER);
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
                // Declared before the switch and shared by all cases; since only one case runs per
                // call, each case starts with them null.
                List<MuestraDTO> muestraWsList = null;
                MuestraDTO muestraWs = null;
                MuestraFilterDTO muestraFilterWs = null;

                switch (typeAction) {

                    case ACTION_GET_ALL_PROCESS:

                        if(resultObjectList != null && !resultObjectList.isEmpty()){

                            if(pageAdapter != null) {

                                if (resultObjectList instanceof List)
                                    muestraWsList = resultObjectList;
                                else if (resultObjectList instanceof MuestraDTO) {
                                    muestraWsList = new ArrayList<>();
                                    muestraWs = (MuestraDTO) resultObjectList;
                                    muestraWsList.add(muestraWs);
                                }

                                // Data is loaded only when the adapter is this app's PageAdapter;
                                // any other PagerAdapter is ignored.
                                if (muestraWsList != null && pageAdapter instanceof PageAdapter)
                                    ((PageAdapter) pageAdapter).loadProcess(muestraWsList);
                            }

                        }

                        // Runs even when the result list is null or empty, so an empty answer
                        // still counts as a finished call for the progress bar.
                        if(muestrasPageFragment != null) {

                            muestrasPageFragment.lessWaitService();

                            if (muestrasPageFragment.isCerowaitService())
                                muestrasPageFragment.hiddenProgressBar();
                        }
                        break;

                    case ACTION_GET_ALL_COMPLETE:

                        if(resultObjectList != null && !resultObjectList.isEmpty()){

                            if(pageAdapter != null) {

                                if (resultObjectList instanceof List)
                                    muestraWsList = resultObjectList;
                                else if (resultObjectList instanceof MuestraDTO) {
                                    muestraWsList = new ArrayList<>();
                                    muestraWs = (MuestraDTO) resultObjectList;
                                    muestraWsList.add(muestraWs);
                                }

                                if (muestraWsList != null && pageAdapter instanceof PageAdapter)
                                    ((PageAdapter) pageAdapter).loadComplete(muestraWsList);

                            }

                        }

                        if(muestrasPageFragment != null) {

                            muestrasPageFragment.lessWaitService();

                            if (muestrasPageFragment.isCerowaitService())
                                muestrasPageFragment.hiddenProgressBar();
                        }
                        break;

                    // Detail takes only the first element and needs a MuestraDetalleFragment; this
                    // action touches no wait count, on success or on error.
                    case ACTION_GET_DETAIL:

                        if(resultObjectList != null && !resultObjectList.isEmpty()){

                            if(resultObjectList instanceof List)
                                muestraWs = ((List<MuestraDTO>)resultObjectList).get(0);
                            else if(resultObjectList instanceof MuestraDTO)
                                muestraWs = (MuestraDTO)resultObjectList;

                            if(muestraWs != null && muestraDetalleFragment != null)
                                muestraDetalleFragment.setFields(muestraWs);

                        }
                        break;

                    case ACTION_GET_ALL_PROCESS_FILTER:

                        if(resultObjectList != null && !resultObjectList.isEmpty()){

                            if(pageAdapter != null) {

                                if (resultObjectList instanceof List) {
                                    // The filtered endpoint wraps the samples: the first
                                    // MuestraFilterDTO carries them in getListMuestras, and that
                                    // list then goes to loadProcess like the plain action's
                                    // result.
                                    muestraFilterWs = ((List<MuestraFilterDTO>)resultObjectList).get(0);
                                    muestraWsList = muestraFilterWs.getListMuestras();
                                }

                                if (muestraWsList != null && pageAdapter instanceof PageAdapter)
                                    ((PageAdapter) pageAdapter).loadProcess(muestraWsList);
                            }

                        }

                        if(muestrasPageFragment != null) {

                            // The same first element, when there is one, refreshes the headers
                            // before the wait count is lowered.
                            if (resultObjectList != null && !resultObjectList.isEmpty())
                                muestrasPageFragment.reloadHeaders((MuestraFilterDTO) resultObjectList.get(0));
                            muestrasPageFragment.lessWaitService();

                            if (muestrasPageFragment.isCerowaitService())
                                muestrasPageFragment.hiddenProgressBar();
                        }

                        break;

                    case ACTION_GET_ALL_COMPLETE_FILTER:

                        if(resultObjectList != null && !resultObjectList.isEmpty()){

                            if(pageAdapter != null) {

                                if (resultObjectList instanceof List) {
                                    // Same unwrapping as the process filter, ending in
                                    // loadComplete instead.
                                    muestraFilterWs = ((List<MuestraFilterDTO>)resultObjectList).get(0);
                                    muestraWsList = muestraFilterWs.getListMuestras();
                                }

                                if (muestraWsList != null && pageAdapter instanceof PageAdapter)
                                    ((PageAdapter) pageAdapter).loadComplete(muestraWsList);
                            }

                        }

                        if(muestrasPageFragment != null) {

                            if (resultObjectList != null && !resultObjectList.isEmpty())
                                muestrasPageFragment.reloadHeaders((MuestraFilterDTO) resultObjectList.get(0));
                            muestrasPageFragment.lessWaitService();

                            if (muestrasPageFragment.isCerowaitService())
                                muestrasPageFragment.hiddenProgressBar();
                        }

                        break;
                }
            }
        }

        /**
         * Detail has no error branch, so a failed detail call leaves MuestraDetalleFragment
         * untouched.
         */
        @Override
        protected void onResultDefaultError(){

            super.onResultDefaultError();

            if (typeAction != null) {
                switch (typeAction) {

                    // The list actions, filtered or not, also lower the wait count on failure, so
                    // a failed call does not keep the progress bar showing.
                    case ACTION_GET_ALL_PROCESS:
                    case ACTION_GET_ALL_PROCESS_FILTER:

                        if(muestrasPageFragment != null) {

                            muestrasPageFragment.lessWaitService();

                            if (muestrasPageFragment.isCerowaitService())
                                muestrasPageFragment.hiddenProgressBar();
                        }
                        break;

                    case ACTION_GET_ALL_COMPLETE:
                    case ACTION_GET_ALL_COMPLETE_FILTER:

                        if(muestrasPageFragment != null) {

                            muestrasPageFragment.lessWaitService();

                            if (muestrasPageFragment.isCerowaitService())
                                muestrasPageFragment.hiddenProgressBar();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Action codes for actionType. Values 1, 2, 6 and 7 are the list actions that share the wait
     * count, 5 is the detail, and 3 and 4 have no URL or handler here.
     */
    public static final int ACTION_GET_ALL_PROCESS =    1;
    public static final int ACTION_GET_ALL_COMPLETE =   2;
    public static final int ACTION_DELETE =             3;
    public static final int ACTION_UPDATE =             4;
    public static final int ACTION_GET_DETAIL =         5;
    public static final int ACTION_GET_ALL_PROCESS_FILTER =         6;
    public static final int ACTION_GET_ALL_COMPLETE_FILTER =         7;

}
