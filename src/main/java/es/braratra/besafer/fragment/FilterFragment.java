/*
 * Collects sample filter criteria (the selected sample types from a multi-select spinner, a sample
 * text, and from/until dates) into a FilterBO and applies it to the fragment tagged
 * "frag_muestras". The arguments carry an existing filter and the type options; onCreate reads
 * them, and onCreateView inflates the layout and hands it to LoadData, which binds the widgets and
 * then fills them from the filter. The date pickers, the clear action and the filter button all
 * work on the shared filter field, and each creates it through initFilter if it is null. The
 * filter button writes the types and the encoded text into the filter, passes it to actionFilter
 * and navigates back.
 */
package es.braratra.besafer.fragment;

import android.app.DatePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import es.braratra.async.AsyncTask;
import es.braratra.besafer.Principal;
import es.braratra.besafer.R;
import es.braratra.besafer.domain.FilterBO;
import es.braratra.besafer.model.service.dto.TypeSamplesDTO;
import es.braratra.besafer.util.navigation.NavigationController;
import es.braratra.util.fecha.Fechas;
import es.braratra.widget.customspinner.CustomSpinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FilterFragment extends BaseFragment implements View.OnClickListener {

    private static final String KEY_FILTER = "key_filter";
    private static final String KEY_FILTER_LIST = "key_filter_list";

    private TextView tvClearFilter;
    private LinearLayout llSpinner;
    private TextView tvSpinner;

    private EditText etSample;

    private TextView tvDateFrom;
    private TextView tvDateUntil;

    private ImageView imgClose;

    private FilterBO filter;
    private CustomSpinner csType;

    private Button btnFilter;
    private List<TypeSamplesDTO> samples;

    /**
     * Builds and returns a separate fragment rather than configuring this one. The list is stored
     * through a cast to Serializable, so a list type that is not Serializable throws
     * ClassCastException here.
     */
    public FilterFragment newInstance(FilterBO filterBO, List<TypeSamplesDTO> samplesDTO) {
        FilterFragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_FILTER, filterBO);
        args.putSerializable(KEY_FILTER_LIST, (Serializable) samplesDTO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads back the filter and the options list stored by newInstance; without arguments
            // both stay null, and the spinner options and preselection are then skipped.
            filter = (FilterBO) getArguments().get(KEY_FILTER);
            samples = (List<TypeSamplesDTO>) getArguments().getSerializable(KEY_FILTER_LIST);

        }

        // The spinner is created before any view exists; it is bound to its views in loadView and
        // filled in loadFields.
        csType = new CustomSpinner(getActivity());
        csType.setMultiopcion(true);


        // Shows the soft keyboard and resizes the window around it, so the form stays reachable
        // while typing.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View containerView = inflater.inflate(R.layout.filter, container, false);

        // doInBackground only returns the view, so binding and filling happen in onPostExecute on
        // the main thread, after this method has returned the view.
        LoadData loadData = new LoadData();
        loadData.execute(containerView);

        // An alpha of 155 out of 255 leaves the background partly see-through.
        containerView.getBackground().setAlpha(155);

        return containerView;
    }

    private void loadView(View containerView) {

        tvClearFilter = (TextView) containerView.findViewById(R.id.tv_clear_filter);
        SpannableString spannableString = new SpannableString(tvClearFilter.getText().toString());
        // The underline spans the whole label, from index 0 to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        tvClearFilter.setText(spannableString);

        llSpinner = (LinearLayout) containerView.findViewById(R.id.ll_spinner);
        tvSpinner = (TextView) containerView.findViewById(R.id.tv_spinner);

        etSample = (EditText) containerView.findViewById(R.id.et_sample);

        tvDateFrom = (TextView) containerView.findViewById(R.id.et_date_from);
        tvDateUntil = (TextView) containerView.findViewById(R.id.et_date_until);

        imgClose = (ImageView) containerView.findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
        btnFilter = (Button) containerView.findViewById(R.id.btn_filter);

        tvDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int day;
                int month;
                int year;
                // Preselects the stored date. Date.getYear counts from 1900, hence the added 1900,
                // and Date.getMonth is zero-based like DatePickerDialog, so it passes through
                // unchanged.
                if (filter != null && filter.getDesde() != null) {
                    day = filter.getDesde().getDate();
                    month = filter.getDesde().getMonth();
                    year = filter.getDesde().getYear() + 1900;
                } else {
                    day = c.get(Calendar.DAY_OF_MONTH);
                    month = c.get(Calendar.MONTH);
                    year = c.get(Calendar.YEAR);
                }

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based. Adding 1 gives the human month for the
                        // d/m/yyyy string, so index 2 becomes 3.
                        setDateFilter(year, month + 1, dayOfMonth, true);
                    }
                }, year, month, day);
                datePickerDialog.setTitle(getString(R.string.date_from));
                datePickerDialog.show();
            }
        });

        tvDateUntil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int day;
                int month;
                int year;

                // Same preselection as the from-date, using the until-date or today.
                if (filter != null && filter.getHasta() != null) {
                    day = filter.getHasta().getDate();
                    month = filter.getHasta().getMonth();
                    year = filter.getHasta().getYear() + 1900;
                } else {
                    Calendar c = Calendar.getInstance();
                    day = c.get(Calendar.DAY_OF_MONTH);
                    month = c.get(Calendar.MONTH);
                    year = c.get(Calendar.YEAR);
                }

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        setDateFilter(year, month + 1, dayOfMonth, false);
                    }
                }, year, month, day);
                datePickerDialog.setTitle(getString(R.string.date_until));
                datePickerDialog.show();

            }


        });

        btnFilter.setOnClickListener(this);
        tvClearFilter.setOnClickListener(this);

        // Hands the spinner the container and label views found above.
        csType.setView(llSpinner, tvSpinner);


    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_close:
                ((Principal) getActivity()).onBackPressed();
                break;
            case R.id.tv_clear_filter:
                // With filter null, the next date pick or Filter press starts from a fresh
                // FilterBO.
                filter = null;
                cleanWidgets();
                break;
            case R.id.btn_filter:
                // If no list fragment with that tag exists, nothing is applied and this screen
                // stays open.
                Fragment muestrasPage = getFragmentManager().findFragmentByTag("frag_muestras");
                if (muestrasPage != null && muestrasPage instanceof MuestrasPageFragment) {
                    if (filter == null) {
                        initFilter();
                    }
                    // The types are replaced on every press from the current spinner selection;
                    // with nothing selected this stores an empty list.
                    filter.setType(createListTypes(csType.getSelectedsObject()));
                    // The text is percent-encoded here, and loadFields reverses it with
                    // Uri.decode, so reopening the filter shows the typed text.
                    filter.setMuestra(Uri.encode(etSample.getText().toString()));
                    ((MuestrasPageFragment) muestrasPage).actionFilter(filter);
                    ((Principal) getActivity()).onBackPressed();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Static entry point: builds the fragment through newInstance and adds it under the tag
     * "frag_filter".
     */
    public static void createIntent(FragmentActivity activity, FilterBO filter, List<TypeSamplesDTO> samplesDTO) {
        FilterFragment filterFragment = new FilterFragment();
        filterFragment = filterFragment.newInstance(filter, samplesDTO);
        NavigationController.addFragmentDownToUp(filterFragment, activity, true, "frag_filter", false);

    }

    /**
     * The string has no zero padding: day 5 in month 3 gives "5/3/" followed by the year. It is
     * parsed into the filter date and shown as typed, whereas loadFields shows stored dates
     * through formatFecha_dd_mm_yyyy.
     */
    private void setDateFilter(int year, int month, int day, Boolean fromDate) {
        if (filter == null) {
            initFilter();
        }
        if (fromDate) {
            filter.setDesde(Fechas.unFormatFecha_dd_mm_yyyy(day + "/" + month + "/" + year, "/"));
            tvDateFrom.setText(day + "/" + month + "/" + year);
        } else {
            filter.setHasta(Fechas.unFormatFecha_dd_mm_yyyy(day + "/" + month + "/" + year, "/"));
            tvDateUntil.setText(day + "/" + month + "/" + year);
        }
    }

    /**
     * The widgets are bound first and only then filled from the filter, both on the main thread;
     * loadFields relies on the fields that loadView sets.
     */
    public class LoadData extends AsyncTask<View, Void, View> {

        @Override
        protected View doInBackground(View... views) {

            return views[0];
        }

        @Override
        protected void onPostExecute(View view) {
            super.onPostExecute(view);
            if (view != null) {
                loadView(view);
            }
            // Fills the widgets from the filter field read in onCreate; a null filter clears them.
            loadFields(filter);

        }

    }


    private void initFilter() {
        filter = new FilterBO();

    }

    /**
     * A null filter resets every widget. When samples is null, the spinner is left uninitialised,
     * but the text fields are still filled or cleared.
     */
    private void loadFields(FilterBO filter) {
        if (filter != null) {
            if (samples != null) {
                if (filter != null && filter.getType() != null && !filter.getType().isEmpty()) {
                    // Passes the options together with the names of the TypeSamplesDTO getters for
                    // id and description, plus the filter's stored types as the preselection.
                    csType.initialWithObjects(new ArrayList<Object>(samples), "getIdTipoMuestra", "getDescripcion", (Object) filter.getType());
                } else {
                    csType.initialWithObjects(new ArrayList<Object>(samples), "getIdTipoMuestra", "getDescripcion");
                }

            }
            if (filter.getMuestra() != null) {
                // Decodes the text encoded by the filter button.
                etSample.setText(Uri.decode(filter.getMuestra()));
            }
            if (filter.getDesde() != null) {
                tvDateFrom.setText(Fechas.formatFecha_dd_mm_yyyy(filter.getDesde(), "/"));
            }

            if (filter.getHasta() != null) {
                tvDateUntil.setText(Fechas.formatFecha_dd_mm_yyyy(filter.getHasta(), "/"));
            }

        } else {
            cleanWidgets();
        }
    }

    private void cleanWidgets() {
        if (samples != null) {
            // Re-initialising without a selection list drops any chosen types.
            csType.initialWithObjects(new ArrayList<Object>(samples), "getIdTipoMuestra", "getDescripcion");
        }
        etSample.setText("");
        tvDateFrom.setText("");
        tvDateUntil.setText("");
    }


    /**
     * Casts each selected spinner object back to TypeSamplesDTO; a null or empty input gives an
     * empty list, and an element of another type throws ClassCastException.
     */
    private List<TypeSamplesDTO> createListTypes(List<Object> types) {
        List<TypeSamplesDTO> typesDTOs = new ArrayList<TypeSamplesDTO>();
        if (types != null && !types.isEmpty()) {
            for (Object type : types) {
                typesDTOs.add((TypeSamplesDTO) type);
            }
        }
        return typesDTOs;
    }

}
