/*
 * Shows the reference text of a ReferenciaDTO passed in through the fragment arguments. onCreate
 * reads the DTO back, and onCreateView inflates the layout and starts LoadData. LoadData looks up
 * the TextView in doInBackground and fills it in onPostExecute, so the view lookup always runs
 * before the fields are filled. onClick does nothing.
 */
package es.braratra.besafer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.braratra.async.AsyncTask;
import es.braratra.besafer.R;
import es.braratra.besafer.model.service.dto.ReferenciaDTO;

/**
 * Fragment correspondiente a la vista de la referencia
 */
public class ReferenciaDetalleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Constantes
     */
    private static final String KEY_REF = "key_ref";

    /**
     * Variables
     */
    private ReferenciaDTO referenciaDTO;

    /**
     * Widgets
     */
    private TextView tvReferencia;

    // newInstance constructor for creating fragment with arguments
    public ReferenciaDetalleFragment newInstance(ReferenciaDTO referenciaDTO) {
        // A new fragment is built each time, and the DTO travels in its arguments under KEY_REF.
        ReferenciaDetalleFragment referenciaDetalleFragment = new ReferenciaDetalleFragment();

        Bundle args = new Bundle();
        args.putSerializable(KEY_REF, referenciaDTO);
        referenciaDetalleFragment.setArguments(args);

        return referenciaDetalleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The stored Serializable is cast back to the DTO that newInstance put in.
            referenciaDTO = (ReferenciaDTO) getArguments().get(KEY_REF);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.referencia, container, false);

        // Load data.
        new LoadData().execute(view);

        return view;
    }

    /**  Initialize fragment view data. */
    private void loadView(View view) {
        // Fields.
        tvReferencia = (TextView) view.findViewById(R.id.tv_referencia);
    }


    /**
     * Loading method for widget data
     */
    private void loadFields() {
        // The text is set only when the view, the DTO and its reference are all present; otherwise
        // the layout's default text stays.
        if (tvReferencia != null && referenciaDTO != null && referenciaDTO.getReferencia() != null) tvReferencia.setText(referenciaDTO.getReferencia());
    }

    @Override
    public void onClick(View view) {
    }

    public class LoadData extends AsyncTask<View, Void, Void> {

        @Override
        protected Void doInBackground(View... params) {
            // The inflated view that onCreateView passed to execute.
            View view = params[0];
            if (view != null) loadView(view);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs after doInBackground, so tvReferencia has been looked up by now.
            loadFields();
        }
    }
}
