/*
 * Shows the samples of one area as a two-page ViewPager, with a header that holds the area title
 * and colour, the counts of in-process and completed samples, and a summary of the active filter.
 * onCreate reads the area and counts from the arguments, resolves the user id from the stored
 * login, and requests the sample types, which come back through onResultCorrectTypeSamples.
 * onCreateView wires the widgets and starts GetDataTask, which shows a progress dialog and then
 * attaches a PageAdapter to the pager. Tapping the filter icon opens FilterFragment once the
 * sample types are known; actionFilter, reloadHeaders and setFilterOntoHeader let other code push
 * a chosen filter and new counts back in.
 */
package es.braratra.besafer.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import es.braratra.async.AsyncTask;
import es.braratra.besafer.R;
import es.braratra.besafer.adapter.PageAdapter;
import es.braratra.besafer.application.MyApplication;
import es.braratra.besafer.constantes.GeneralConstantes;
import es.braratra.besafer.domain.FilterBO;
import es.braratra.besafer.model.service.dto.LoginDTO;
import es.braratra.besafer.model.service.dto.MuestraFilterDTO;
import es.braratra.besafer.model.service.dto.TypeSamplesDTO;
import es.braratra.besafer.model.ws.TypeSampleWS;
import es.braratra.util.fecha.Fechas;
import es.braratra.util.preferences.UtilPreferences;
import es.braratra.ws_client.util.UtilWebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pagina principal de las muestras
 */
public class MuestrasPageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Constantes
     */
    private static final String KEY_MODULE = "key_module";
    /**
     * Argument keys written by newInstance and read back in onCreate; the ints are put with
     * putSerializable as boxed Integers and read with getInt.
     */
    private static final String KEY_PROCESS = "key_en_proces";
    private static final String KEY_COMPLETE = "key_complete";

    /**
     * Widgets
     */
    private ViewPager vpGallery;
    private TextView tvProcess;
    private TextView tvComplete;
    private TextView tvFilter;
    private LinearLayout llProcess;
    private LinearLayout llComplete;
    private ProgressBar pb;
    private ImageView imgFilter;
    private TextView tvUnderProcess;
    private TextView tvUnderComplete;
    /**
     * Variables
     */
    private LoginDTO loginDTO;
    /**
     * Area code: it picks the header colour and title in loadWidgets, is sent as the "area"
     * parameter in getTypeSamples and is handed to PageAdapter.
     */
    private int module;
    /**
     * Initial counts shown in the header tabs until reloadHeaders replaces them.
     */
    private int process;
    private int complete;
    private MyApplication myApplication;
    private PageAdapter pageAdapter;
    /**
     * Counter that other code raises and lowers through moreWaitService and lessWaitService; it
     * starts at 0 and isCerowaitService reports when it is back at 0.
     */
    private int waitService = 0;
    /**
     * Stays empty until onCreate resolves it from the login; it is sent as the "id" parameter and
     * passed to PageAdapter.
     */
    private String idUser = "";
    /**
     * Holds this fragment, set in onCreate, so GetDataTask can hand it to PageAdapter.
     */
    private MuestrasPageFragment muestrasPageFragment;
    /**
     * Null until actionFilter sets it; it is passed to FilterFragment and summarised by
     * setFilterOntoHeader.
     */
    private FilterBO filter;
    /**
     * Set when the filter icon is tapped before the sample types have arrived, and cleared by
     * onResultCorrectTypeSamples.
     */
    private Boolean waitForSample = false;
    /**
     * Null until the sample-type request answers through onResultCorrectTypeSamples.
     */
    private List<TypeSamplesDTO> samples;
    private View rootView;

    /**
     * Builds a separate fragment rather than configuring this one; the three ints travel in its
     * arguments bundle.
     */
    public MuestrasPageFragment newInstance(int module, int process, int complete) {
        MuestrasPageFragment myFragment = new MuestrasPageFragment();

        Bundle args = new Bundle();
        args.putSerializable(KEY_MODULE, module);
        args.putSerializable(KEY_PROCESS, process);
        args.putSerializable(KEY_COMPLETE, complete);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        muestrasPageFragment = this;

        if (getArguments() != null) {
            module = getArguments().getInt(KEY_MODULE);
            process = getArguments().getInt(KEY_PROCESS);
            complete = getArguments().getInt(KEY_COMPLETE);
        }
        // On first creation loginDTO is still null, so the logged-in user is read from preferences
        // under "key_user".
        if (loginDTO == null)
            loginDTO = (LoginDTO) UtilPreferences.getPreferences(getActivity(), "key_user", LoginDTO.class);

        myApplication = (MyApplication) getActivity().getApplication();

        // A "CLI" login uses its own id; any other login uses the id of the client held by the
        // application, and if there is none idUser stays empty.
        if (loginDTO != null && loginDTO.getId() != null && !loginDTO.getId().equals("")) {
            if (loginDTO.getTipo().equals("CLI")) {
                idUser = loginDTO.getId().toString();
            } else {
                if (myApplication != null && myApplication.getClienteDTO() != null)
                    idUser = myApplication.getClienteDTO().getId().toString();
            }
        }
        // Runs after idUser and module are set, because both go into the request parameters.
        getTypeSamples();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_pager, container, false);

        loadWidgets(rootView);

        // The adapter is created in the task's onPostExecute, after loadWidgets has assigned
        // vpGallery and pb.
        new GetDataTask().execute();

        return rootView;
    }

    /** Inicializamos los widgets de la página. */
    private void loadWidgets(View layout) {

        pb = (ProgressBar) layout.findViewById(R.id.pb);

        imgFilter = (ImageView) layout.findViewById(R.id.img_filter);
        imgFilter.setOnClickListener(this);
        tvFilter = (TextView) layout.findViewById(R.id.tv_filter);

        // rootView is the same view as layout here, since onCreateView assigns it before calling
        // this method.
        vpGallery = (ViewPager) rootView.findViewById(R.id.vp);
        if (vpGallery != null) {
            // With a limit of one neighbouring page, both pages of the two-page pager stay built
            // while either is shown.
            vpGallery.setOffscreenPageLimit(1);
            vpGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Keeps the header tab highlight in step with swipes as well as taps.
                    selectColorHeader(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        /** Datos de la cabecera */
        LinearLayout llHeader = (LinearLayout) layout.findViewById(R.id.ll_header);
        TextView tvHeader = (TextView) layout.findViewById(R.id.tv_header);
        if (llHeader != null && tvHeader != null) {
            int color = 0;
            int text = 0;
            // Only the five area codes choose a header colour and title; any other
            // value leaves both at 0.
            switch (module) {
                case GeneralConstantes.AREA_ALIMENTARIA:
                    color = R.color.yellow_square;
                    text = R.string.alimentaria;
                    break;
                case GeneralConstantes.AREA_SALUD:
                    color = R.color.orange_letter_line;
                    text = R.string.salud;
                    break;
                case GeneralConstantes.AREA_MINERIA:
                    color = R.color.gray_square;
                    text = R.string.mineria;
                    break;
                case GeneralConstantes.AREA_AGRONOMIA:
                    color = R.color.green_square;
                    text = R.string.agronomia;
                    break;
                case GeneralConstantes.AREA_MEDIO_AMBIENTE:
                    color = R.color.blue_square;
                    text = R.string.medio_ambiente;
                    break;
            }
            // Turns the colour resource id chosen above into an actual colour value.
            llHeader.setBackgroundColor(getActivity().getResources().getColor(color));
            tvHeader.setText(text);
        }

        /** Cabecera */
        llProcess = (LinearLayout) layout.findViewById(R.id.ll_process);
        llComplete = (LinearLayout) layout.findViewById(R.id.ll_complete);

        if (llProcess != null)
            llProcess.setOnClickListener(this);

        if (llComplete != null)
            llComplete.setOnClickListener(this);

        tvProcess = (TextView) layout.findViewById(R.id.tv_process);
        tvComplete = (TextView) layout.findViewById(R.id.tv_complete);

        // The count is inserted into the en_proce format as a string; a process value of 3 fills
        // the placeholder with "3".
        if (tvProcess != null)
            tvProcess.setText(String.format(getString(R.string.en_proce), String.valueOf(process)));
        if (tvComplete != null)
            tvComplete.setText(String.format(getString(R.string.completadas), String.valueOf(complete)));

        tvUnderProcess = (TextView) layout.findViewById(R.id.tv_underline_process);
        tvUnderComplete = (TextView) layout.findViewById(R.id.tv_underline_complete);
    }

    /**
     * Selecccionamos el color de la cabecera según la página en la que está.
     */
    private void selectColorHeader(int position) {
        // On page 1 the completed tab gets gray_line_top and the in-process tab gray_linne; page 0
        // swaps them, so gray_line_top always marks the tab of the current page.
        int colorPrimary = R.color.gray_line_top;
        int colorSecondary = R.color.gray_linne;
        if (position == 0) {
            colorPrimary = R.color.gray_linne;
            colorSecondary = R.color.gray_line_top;
        } else if (position != 1) {
            colorPrimary = 0;
            colorSecondary = 0;
        }

        if (tvProcess != null && tvUnderProcess != null) {
            tvProcess.setTextColor(getResources().getColor(colorSecondary));
            tvUnderProcess.setBackgroundColor(getResources().getColor(colorSecondary));
        }
        if (tvComplete != null && tvUnderComplete != null) {
            tvComplete.setTextColor(getResources().getColor(colorPrimary));
            tvUnderComplete.setBackgroundColor(getResources().getColor(colorPrimary));
        }
    }

    /** Mostramos el ProgressBar. */
    public void initProgressBar() {
        if (pb != null)
            pb.setVisibility(View.VISIBLE);
    }

    /** Escondemos el ProgressBar. */
    public void hiddenProgressBar() {
        if (pb != null)
            pb.setVisibility(View.INVISIBLE);
    }

    /**
     * Getters
     */
    public ViewPager getVpGallery() {
        return vpGallery;
    }

    @Override
    public void onClick(View view) {
        // The two header tabs map to pages 0 and 1, the same order that selectColorHeader uses.
        switch (view.getId()) {
            case R.id.ll_process:
                if (vpGallery != null)
                    vpGallery.setCurrentItem(0);
                break;

            case R.id.ll_complete:
                if (vpGallery != null)
                    vpGallery.setCurrentItem(1);
                break;

            case R.id.img_filter:
                // Without sample types the filter screen cannot be built, so the tap is remembered
                // and replayed when the types arrive.
                if (samples != null) {
                    FilterFragment.createIntent(getActivity(), filter, samples);
                } else {
                    waitForSample = true;
                }
                break;

            default:
                break;
        }

    }

    /**
     * Getters and setters
     */

    public int getWaitService() {
        return waitService;
    }

    public void setWaitService(int waitService) {
        this.waitService = waitService;
    }

    public void moreWaitService() {
        waitService = waitService + 1;
    }

    public void lessWaitService() {
        waitService = waitService - 1;
    }

    /**
     * True only when the counter is exactly 0.
     */
    public boolean isCerowaitService() {
        if (getWaitService() == 0)
            return true;
        return false;
    }

    /**
     * doInBackground does no work, so the task only shows the progress dialog, then builds the
     * adapter and dismisses the dialog on completion.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.cargando), getString(R.string.espere));

        }

        @Override
        protected String doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The adapter receives this fragment, the user id, the area and the progress bar.
            pageAdapter = new PageAdapter(getActivity(), muestrasPageFragment, idUser, module, pb);
            vpGallery.setAdapter(pageAdapter);

            progressDialog.dismiss();

        }

    }

    /**
     * Sends the user id and area as "key=value" strings, for example idUser "15" and module 2 give
     * "id=15" and "area=2"; the options map asks for a response of TypeSamplesDTO with no loading
     * dialog, and passing this lets TypeSampleWS report back to onResultCorrectTypeSamples.
     */
    private void getTypeSamples() {
        List<String> parameters = new ArrayList<String>();
        parameters.add("id=" + idUser);
        parameters.add("area=" + module);

        // Opciones de la llamada al servicio, indexadas por clave numérica
        HashMap<Integer, Object> suffixAndResponseClassMap = new HashMap<Integer, Object>();
        suffixAndResponseClassMap.put(UtilWebServices.CALL_TYPE, 1);
        suffixAndResponseClassMap.put(UtilWebServices.RESPONSE_CLASS, TypeSamplesDTO.class);
        suffixAndResponseClassMap.put(UtilWebServices.SECURITY_TYPE, 0);
        suffixAndResponseClassMap.put(UtilWebServices.LOADING_DIALOG, false);
        suffixAndResponseClassMap.put(UtilWebServices.CANCELABLE_DIALOG, false);
        suffixAndResponseClassMap.put(UtilWebServices.WITH_OUT_DTO, true);

        // The request is skipped when the fragment is not attached to an activity.
        if (getActivity() != null)
            new TypeSampleWS(TypeSampleWS.ACTION_GET_ALL, getActivity(), parameters, suffixAndResponseClassMap, this);
    }

    /**
     * Stores the list even if it is null; a pending filter tap is cleared here and opens the
     * filter screen only when the list is not null.
     */
    public void onResultCorrectTypeSamples(List<TypeSamplesDTO> samples) {
        this.samples = samples;
        if (waitForSample) {
            waitForSample = false;
            if (samples != null) {
                FilterFragment.createIntent(getActivity(), filter, samples);
            }
        }
    }

    /**
     * The filter is kept even before the adapter exists, but only an existing adapter is told
     * about it.
     */
    public void actionFilter(FilterBO filter) {
        this.filter = filter;
        if (pageAdapter != null) {
            pageAdapter.actionFilter(filter);
        }
    }

    /**
     * Each count is replaced only when the DTO carries a value for it; otherwise the old text
     * stays.
     */
    public void reloadHeaders(MuestraFilterDTO dto) {
        if (tvProcess != null && dto.getNumMuestrasProc() != null)
            tvProcess.setText(String.format(getString(R.string.en_proce), String.valueOf(dto.getNumMuestrasProc())));
        if (tvComplete != null && dto.getNumMuestrasFin() != null)
            tvComplete.setText(String.format(getString(R.string.completadas), String.valueOf(dto.getNumMuestrasFin())));
    }

    /**
     * Builds the summary in order: date part, then ". ", then the quoted sample name, then the
     * type names. For example, a from-date, a sample "agua%20dulce" and the types Agua and Suelo
     * give the date text, ". ", "\"agua dulce\". ", then "Agua, Suelo.".
     */
    public void setFilterOntoHeader() {
        if (filter == null) {
            tvFilter.setText("");
        } else {
            String result = "";
            if (filter.getDesde() != null && filter.getHasta() != null) {
                result = String.format(getString(R.string.txt_date_two),
                        Fechas.formatFecha_dd_mm_yyyy(filter.getDesde(), "/"), Fechas.formatFecha_dd_mm_yyyy(filter.getHasta(), "/"));
            } else if (filter.getDesde() != null) {
                result = String.format(getString(R.string.txt_date_from), Fechas.formatFecha_dd_mm_yyyy(filter.getDesde(), "/"));
            } else if (filter.getHasta() != null) {
                result = String.format(getString(R.string.txt_date_until), Fechas.formatFecha_dd_mm_yyyy(filter.getHasta(), "/"));
            }

            // The ". " separator is added only when a date part was written.
            if (result != null && !result.equalsIgnoreCase(""))
                result += ". ";
            if (filter.getMuestra() != null && !filter.getMuestra().equalsIgnoreCase(""))
                result += "\"" + Uri.decode(filter.getMuestra()) + "\". ";

            // Yields an empty string when there are no types, so nothing is appended in that case.
            String muestras = createNameChainTypeFilter(filter.getType());
            if (muestras != null && !muestras.equalsIgnoreCase(""))
                result += muestras;
            tvFilter.setText(result);
        }
    }

    /**
     * Joins the type ids with commas and drops the trailing comma: ids 3 and 7 give "3,7", and a
     * null or empty list gives "".
     */
    public static String createIdChainTypeFilter(List<TypeSamplesDTO> typeSamples) {
        String result = "";
        if (typeSamples != null) {
            for (TypeSamplesDTO dto : typeSamples) {
                result += dto.getIdTipoMuestra() + ",";
            }
        }
        if (result != null && !result.equalsIgnoreCase(""))
            result = result.subSequence(0, result.length() - 1).toString();
        return result;
    }

    /**
     * Joins the descriptions with ", " and replaces the final ", " with a full stop, so ["Agua",
     * "Suelo"] gives "Agua, Suelo."; a null or empty list gives "".
     */
    public static String createNameChainTypeFilter(List<TypeSamplesDTO> typeSamples) {
        String result = "";
        if (typeSamples != null) {
            for (TypeSamplesDTO dto : typeSamples) {
                result += dto.getDescripcion() + ", ";
            }
        }
        if (result != null && !result.equalsIgnoreCase(""))
            result = result.subSequence(0, result.length() - 2).toString() + ".";
        return result;
    }
}
