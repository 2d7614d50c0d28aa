/*
 * Shows a client's samples for one area in a two-page pager. Page 0 lists samples requested with
 * enProceso=1 and page 1 those requested with enProceso=0. instantiateItem inflates a list page,
 * wires item taps to open a MuestraDetalleFragment, and requests data through callService, which
 * builds query parameters and constructs a MuestraWS with this adapter and the fragment.
 * loadProcess and loadComplete take result lists for pages 0 and 1: they append to the existing
 * MuestraAdapter, or replace it after a filter change. actionFilter resets both page counters and
 * reloads both lists, while actionPagination picks the filtered or unfiltered call depending on
 * whether a filter is stored.
 */
package es.braratra.besafer.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import es.braratra.besafer.R;
import es.braratra.besafer.constantes.FragmentConstantes;
import es.braratra.besafer.constantes.GeneralConstantes;
import es.braratra.besafer.domain.FilterBO;
import es.braratra.besafer.fragment.MuestraDetalleFragment;
import es.braratra.besafer.fragment.MuestrasPageFragment;
import es.braratra.besafer.model.service.dto.MuestraDTO;
import es.braratra.besafer.model.service.dto.MuestraFilterDTO;
import es.braratra.besafer.model.ws.MuestraWS;
import es.braratra.besafer.util.navigation.NavigationController;
import es.braratra.ws_client.util.UtilWebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PageAdapter extends PagerAdapter {

    /**
     * Records requested per call; sent as numRegistros with every request.
     */
    public static final int numReg = 20;

    private LayoutInflater inflater;
    /**
     * Self reference handed to each new MuestraAdapter, so the row adapter can call back into this
     * pager.
     */
    private PageAdapter pageAdapter;
    /**
     * Both lists are indexed by pager position (0 or 1) and always hold exactly two slots.
     */
    private List<ListView> listViewList;
    private List<MuestraAdapter> muestraAdaList;

    private Context context;
    /**
     * Next page number to request for each list; starts at 1, advances after each load call and
     * returns to 1 on actionFilter.
     */
    private int numPageProcess = 1;
    private int numPageComplete = 1;
    /**
     * When true, the next result for that list replaces its MuestraAdapter instead of appending,
     * and the flag is cleared.
     */
    private Boolean isCallFilterProcess = false;
    private Boolean isCallFilterComplete = false;
    /**
     * Row layout chosen from the area code; if module matches none of the five cases it stays 0.
     */
    private int layout;
    private String idClient;
    private int module;
    private MuestrasPageFragment muestrasPageFragment;
    private FilterBO filter;

    public PageAdapter(Context context, MuestrasPageFragment muestrasPageFragment, String idClient, int module, ProgressBar progressBarCenter) {
        this.context = context;
        this.muestrasPageFragment = muestrasPageFragment;
        this.idClient = idClient;
        this.module = module;
        this.pageAdapter = this;
        // Two null slots are added up front so that set(0, …) and set(1, …) work later, since set
        // on an empty list throws IndexOutOfBoundsException.
        this.muestraAdaList = new ArrayList<MuestraAdapter>();
        this.muestraAdaList.add(null);
        this.muestraAdaList.add(null);

        this.listViewList = new ArrayList<>();
        this.listViewList.add(null);
        this.listViewList.add(null);

        switch (module) {
            case GeneralConstantes.AREA_ALIMENTARIA:
                layout = R.layout.row_ali;
                break;
            case GeneralConstantes.AREA_SALUD:
                layout = R.layout.row_salud;
                break;
            case GeneralConstantes.AREA_AGRONOMIA:
                layout = R.layout.row_agronomia;
                break;
            case GeneralConstantes.AREA_MEDIO_AMBIENTE:
                layout = R.layout.row_med_amb;
                break;
            case GeneralConstantes.AREA_MINERIA:
                layout = R.layout.row_min;
                break;
        }

        // The inflater is fetched once and reused each time instantiateItem builds a page.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching the two slots in listViewList and muestraAdaList.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated without a parent, so the full-size layout params must be set by hand on the
        // next lines.
        View viewLayout = inflater.inflate(R.layout.page_list, null);
        viewLayout.setDuplicateParentStateEnabled(false);
        viewLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        ListView listView = (ListView) viewLayout.findViewById(R.id.lv);

        // Only the first ListView created for a position is kept; loadProcess and loadComplete
        // attach adapters to that stored view.
        if (this.listViewList.get(position) == null) {
            this.listViewList.set(position, listView);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> viewCaller, View item, int index, long id) {

                // The tapped row's data is read from the adapter stored for this page's position.
                MuestraDTO muestra = muestraAdaList.get(position).getData().get(index);

                // Rows without a sample id do not open a detail screen.
                if (muestra != null && muestra.getId() != null) {

                    // The detail fragment is added through NavigationController under the
                    // FRAGMENT_MUESTRA_DETALLE tag.
                    Fragment fragment = new MuestraDetalleFragment().newInstance(
                            muestra, idClient);
                    NavigationController.addFragment(fragment,
                            (FragmentActivity) context, true,
                            FragmentConstantes.FRAGMENT_MUESTRA_DETALLE, false);

                }

            }
        });

        // Every instantiation issues a new request using the current page counter for this
        // position.
        callService(position);
        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void loadProcess(List<MuestraDTO> response) {
        if (response != null && this.listViewList != null && this.muestraAdaList != null) {
            // Slot 0 holds the adapter for the enProceso=1 list.
            MuestraAdapter mAdaptar = this.muestraAdaList.get(0);

            // An existing adapter with no pending filter change gets the new page appended.
            // Otherwise a fresh adapter is built and stored, for example on the first load or
            // after actionFilter.
            if (mAdaptar != null && !isCallFilterProcess) {
                mAdaptar.addData(response);
            } else {
                isCallFilterProcess = false;
                mAdaptar = new MuestraAdapter(context, layout, response, 0, pageAdapter);

                ListView listView = listViewList.get(0);

                if (listView != null) {
                    listView.setAdapter(mAdaptar);
                }

                this.muestraAdaList.set(0, mAdaptar);
            }
        }
        // The counter advances on every call, whatever the response, so the next request asks for
        // the following page.
        numPageProcess++;
    }

    public void loadComplete(List<MuestraDTO> response) {
        if (response != null && this.listViewList != null && this.muestraAdaList != null) {
            MuestraAdapter mAdaptar = this.muestraAdaList.get(1);

            if (mAdaptar != null && !isCallFilterComplete) {
                mAdaptar.addData(response);
            } else {
                isCallFilterComplete = false;
                mAdaptar = new MuestraAdapter(context, layout, response, 1, pageAdapter);

                ListView listView = listViewList.get(1);

                if (listView != null) {
                    listView.setAdapter(mAdaptar);
                }

                this.muestraAdaList.set(1, mAdaptar);
            }
        }
        numPageComplete++;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no page state across a restore.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    /**
     * Builds the unfiltered request for one page. Tab 0 sends enProceso=1 and
     * numPagina=numPageProcess, tab 1 sends enProceso=0 and numPagina=numPageComplete.
     */
    private void callService(int position) {

        // The fragment's progress bar is started before the request is issued.
        if (this.muestrasPageFragment != null) {
            this.muestrasPageFragment.initProgressBar();
            this.muestrasPageFragment.moreWaitService();
        }

        List<String> listParams;
        listParams = new ArrayList<String>();
        listParams.add("id=" + this.idClient);

        if (position == 0) {
            listParams.add("enProceso=1");
        } else {
            if (position == 1) {
                listParams.add("enProceso=0");
            }
        }

        listParams.add("area=" + this.module);

        if (position == 0) {
            listParams.add("numPagina=" + numPageProcess);
        } else {
            if (position == 1) {
                listParams.add("numPagina=" + numPageComplete);
            }
        }

        listParams.add("numRegistros=" + numReg);

        HashMap<Integer, Object> paramsCallService;
        paramsCallService = new HashMap<Integer, Object>();

        // Options keyed by UtilWebServices constants. Responses are parsed as MuestraDTO here and
        // as MuestraFilterDTO in the filtered variant.
        paramsCallService.put(UtilWebServices.CALL_TYPE, 1);
        paramsCallService.put(UtilWebServices.RESPONSE_CLASS, MuestraDTO.class);

        paramsCallService.put(UtilWebServices.SECURITY_TYPE, 0);
        paramsCallService.put(UtilWebServices.LOADING_DIALOG, false);
        paramsCallService.put(UtilWebServices.CANCELABLE_DIALOG, false);
        paramsCallService.put(UtilWebServices.WITH_OUT_DTO, true);

        Integer idOperation = 0;

        // The unfiltered calls; callServiceFilter uses the filter actions.
        if (position == 0) {
            idOperation = MuestraWS.ACTION_GET_ALL_PROCESS;
        } else if (position == 1) {
            idOperation = MuestraWS.ACTION_GET_ALL_COMPLETE;
        }

        // Constructing MuestraWS issues the request; the adapter and the fragment are handed to it
        // alongside the parameters.
        new MuestraWS(idOperation, context, listParams,
                paramsCallService, this.muestrasPageFragment, this);
    }

    /**
     * Fetches the next page of one list, keeping whichever query mode (filtered or not) the last
     * actionFilter selected.
     */
    public void actionPagination(int position) {

        if (this.filter == null) {
            callService(position);
        } else {
            callServiceFilter(position);
        }

    }

    /**
     * Passing null clears the filter and reloads both lists unfiltered.
     */
    public void actionFilter(FilterBO filter) {

        // Setting both flags makes the next response for each list replace its adapter rather than
        // append to the old results.
        this.isCallFilterProcess = true;
        this.isCallFilterComplete = true;

        this.filter = filter;

        // Both lists restart from page 1 under the new criteria.
        this.numPageProcess = 1;
        this.numPageComplete = 1;

        if (this.filter == null) {
            callService(0);
            callService(1);
        } else {
            callServiceFilter(0);
            callServiceFilter(1);
        }

        // The header is refreshed after both requests are issued.
        if (this.muestrasPageFragment != null) {
            this.muestrasPageFragment.setFilterOntoHeader();
        }
    }

    /**
     * Same base parameters as callService, plus the filter criteria, sent to the filter actions.
     */
    private void callServiceFilter(int position) {
        if (this.muestrasPageFragment != null) {
            this.muestrasPageFragment.initProgressBar();
            this.muestrasPageFragment.moreWaitService();
        }

        List<String> listParams;
        listParams = new ArrayList<String>();
        listParams.add("id=" + this.idClient);

        if (position == 0) {
            listParams.add("enProceso=1");
        } else {
            if (position == 1) {
                listParams.add("enProceso=0");
            }
        }

        listParams.add("area=" + this.module);

        if (position == 0) {
            listParams.add("numPagina=" + numPageProcess);
        } else {
            if (position == 1) {
                listParams.add("numPagina=" + numPageComplete);
            }
        }

        listParams.add("numRegistros=" + numReg);

        // Each criterion is always sent; absent ones go as an empty value, so the key is present
        // either way.
        if (this.filter != null) {
            // The sample-type chain is built by MuestrasPageFragment from the filter's type
            // selection.
            String chain = MuestrasPageFragment.createIdChainTypeFilter(this.filter.getType());
            if (chain != null && !chain.equalsIgnoreCase("")) {
                listParams.add("idsTiposMuestras=" + chain);
            } else {
                listParams.add("idsTiposMuestras=");
            }

            if (this.filter.getMuestra() != null && !this.filter.getMuestra().equals("")) {
                listParams.add("textoLibre=" + this.filter.getMuestra());
            } else {
                listParams.add("textoLibre=");
            }

            // Dates are sent as eight digits: year plus 1900, then the month plus one and the day,
            // each padded to two digits. For example, a month field of 2 becomes "03" and a day of
            // 5 becomes "05".
            if (this.filter.getDesde() != null) {
                listParams.add("fechaDesde="
                        + (this.filter.getDesde().getYear() + 1900)
                        + twoNumbers(this.filter.getDesde().getMonth() + 1)
                        + twoNumbers(this.filter.getDesde().getDate()));
            } else {
                listParams.add("fechaDesde=");
            }

            if (this.filter.getHasta() != null) {
                listParams.add("fechaHasta="
                        + (this.filter.getHasta().getYear() + 1900)
                        + twoNumbers(this.filter.getHasta().getMonth() + 1)
                        + twoNumbers(this.filter.getHasta().getDate()));
            } else {
                listParams.add("fechaHasta=");
            }
        }

        HashMap<Integer, Object> paramsCallService;
        paramsCallService = new HashMap<Integer, Object>();

        paramsCallService.put(UtilWebServices.CALL_TYPE, 1);
        paramsCallService.put(UtilWebServices.RESPONSE_CLASS, MuestraFilterDTO.class);

        paramsCallService.put(UtilWebServices.SECURITY_TYPE, 0);
        paramsCallService.put(UtilWebServices.LOADING_DIALOG, false);
        paramsCallService.put(UtilWebServices.CANCELABLE_DIALOG, false);
        paramsCallService.put(UtilWebServices.WITH_OUT_DTO, true);

        Integer idOperation = 0;

        if (position == 0) {
            idOperation = MuestraWS.ACTION_GET_ALL_PROCESS_FILTER;
        } else if (position == 1) {
            idOperation = MuestraWS.ACTION_GET_ALL_COMPLETE_FILTER;
        }

        new MuestraWS(idOperation, context, listParams,
                paramsCallService, this.muestrasPageFragment, this);

    }

    /**
     * Left-pads to two characters: 7 gives "07" and 12 stays "12".
     */
    private String twoNumbers(int num) {
        String result = String.valueOf(num);

        if (result != null && result.length() < 2) {
            result = "0" + result;
        }
        return result;
    }

}
