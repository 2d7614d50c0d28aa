/*
 * Shows the detail of one sample: a header with its fields above a list of parameter results.
 * onCreate reads the sample and an optional client id from the arguments. onCreateView inflates
 * the list, attaches the header and starts a MuestraWS detail request with this fragment as its
 * target. setFields receives the result, binds and fills the header, sets the adapter, then fades
 * the progress bar out and the list in.
 */
package es.braratra.besafer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import es.braratra.besafer.R;
import es.braratra.besafer.adapter.MuestraDetalleParamsAdapter;
import es.braratra.besafer.application.MyApplication;
import es.braratra.besafer.model.service.dto.MuestraDTO;
import es.braratra.besafer.model.service.dto.ResultadoParametroDTO;
import es.braratra.besafer.model.ws.MuestraWS;
import es.braratra.ws_client.util.UtilWebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MuestraDetalleFragment extends BaseFragment implements View.OnClickListener {

    private static final String KEY_MUESTRA = "key_login";
    private static final String KEY_CLIENT = "key_client";

    private View containerView;
    private View llheader;
    private ListView lv;

    private MyApplication myApplication;
    private MuestraDTO muestraDTO;
    private String idClient;

    /**
     * Holds this fragment so it can be passed to MuestraWS, which reports back through setFields.
     */
    private Fragment muestraDetalleFragment;

    private TextView tvName;
    private TextView tvLugPunt;
    private TextView tvFechaIni;
    private TextView tvFechFin;
    private TextView tvTipoMues;
    private TextView tvAnalisis;
    private TextView tvDesc;
    private TextView tvEstado;
    private ProgressBar pb;

    public MuestraDetalleFragment newInstance(MuestraDTO muestra, String idClient) {
        MuestraDetalleFragment fragment = new MuestraDetalleFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_MUESTRA, muestra);
        if (idClient != null) {
            args.putSerializable(KEY_CLIENT, idClient);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            muestraDTO = (MuestraDTO) getArguments().getSerializable(KEY_MUESTRA);
            // getString reads the id stored with putSerializable, because a String is
            // Serializable; when newInstance got a null id the key is absent and this yields null.
            idClient = getArguments().getString(KEY_CLIENT);
        }
        myApplication = (MyApplication) getActivity().getApplication();
        muestraDetalleFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        containerView = inflater.inflate(R.layout.muestra_detalle, container, false);

        lv = (ListView) containerView.findViewById(R.id.lv);
        // Inflated against lv only for its layout parameters and not attached; addHeaderView
        // attaches it, making it row 0 above the results.
        llheader = inflater.inflate(R.layout.header_detalle_muestra, lv, false);
        pb = (ProgressBar) containerView.findViewById(R.id.pb);
        lv.addHeaderView(llheader);


        List<String> params = new ArrayList<String>();
        // The request parameters are "key=value" strings. muestraDTO and its id must be
        // non-null here; idCliente is added only when a client is known.
        params.add("id=" + muestraDTO.getId().intValue());
        if (idClient != null) {
            params.add("idCliente=" + idClient);
        }
        // Call options for UtilWebServices, keyed by its constants; the response is parsed as
        // MuestraDTO.
        HashMap<Integer, Object> parametros = new HashMap<Integer, Object>();
        parametros.put(UtilWebServices.CALL_TYPE, 1);
        parametros.put(UtilWebServices.RESPONSE_CLASS, MuestraDTO.class);
        parametros.put(UtilWebServices.SECURITY_TYPE, 0);
        parametros.put(UtilWebServices.LOADING_DIALOG, false);
        parametros.put(UtilWebServices.CANCELABLE_DIALOG, false);
        parametros.put(UtilWebServices.WITH_OUT_DTO, true);
        // The request is launched by the constructor; results come back through setFields
        new MuestraWS(MuestraWS.ACTION_GET_DETAIL, getActivity(), params,
                parametros, muestraDetalleFragment);


        // An empty listener makes the root clickable, so taps are consumed here instead of
        // reaching the screen underneath.
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        return containerView;
    }

    /**
     * Looks the views up in the given view; setFields passes the header, where these ids live.
     */
    private void loadWidget(View containerView) {

        tvName = (TextView) containerView.findViewById(R.id.tv_name);
        tvLugPunt = (TextView) containerView.findViewById(R.id.tv_lug_punt);
        tvFechaIni = (TextView) containerView.findViewById(R.id.tv_fech_ini);
        tvFechFin = (TextView) containerView.findViewById(R.id.tv_fech_fin);
        tvTipoMues = (TextView) containerView.findViewById(R.id.tv_tipo_mues);
        tvAnalisis = (TextView) containerView.findViewById(R.id.tv_analisis);
        tvDesc = (TextView) containerView.findViewById(R.id.tv_descripcion);
        tvEstado = (TextView) containerView.findViewById(R.id.tv_estado);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * The header views are looked up again on every call. A null sample leaves the header text as
     * it was but still sets an empty adapter and runs the fade.
     */
    public void setFields(MuestraDTO muestraDTO) {

        loadWidget(llheader);
        if (muestraDTO != null) {

            if (tvName != null && muestraDTO.getCodigo() != null) {
                tvName.setText(String.format(getString(R.string.detalle_de), muestraDTO.getCodigo()));
            }
            // The separator is set only when a place was written, so place "A" with point "B"
            // shows "A, B", while a blank place shows the point alone.
            String separator = "";
            // The equality and trim checks reject both empty and whitespace-only places.
            if (tvLugPunt != null && muestraDTO.getLugar() != null && !muestraDTO.getLugar().equalsIgnoreCase("") && !muestraDTO.getLugar().trim().equalsIgnoreCase("")) {
                tvLugPunt.setText(muestraDTO.getLugar());
                separator = ", ";
            }
            if (tvLugPunt != null && muestraDTO.getPunto() != null) {
                tvLugPunt.setText(tvLugPunt.getText().toString() + separator + muestraDTO.getPunto());
            }
            if (tvFechaIni != null && muestraDTO.getFecha1() != null) {
                tvFechaIni.setText(muestraDTO.getFecha1());
            }
            if (tvFechFin != null && muestraDTO.getFecha2() != null) {
                tvFechFin.setText(muestraDTO.getFecha2());
            }
            if (tvTipoMues != null && muestraDTO.getTipo() != null) {
                tvTipoMues.setText(muestraDTO.getTipo());
            }
            if (tvAnalisis != null && muestraDTO.getAnalisisTipo() != null) {
                tvAnalisis.setText(muestraDTO.getAnalisisTipo());
            }
            if (tvDesc != null && muestraDTO.getDescripcion() != null) {
                tvDesc.setText(muestraDTO.getDescripcion());
            }
            if (tvEstado != null && muestraDTO.getEstado() != null) {
                tvEstado.setText(muestraDTO.getEstado());
            }

        }

        // A missing sample or parameter list becomes an empty list, so the adapter always receives
        // a list.
        List<ResultadoParametroDTO> resultadoParametrosDTO = muestraDTO != null ? muestraDTO.getParametros() : null;

        if (resultadoParametrosDTO == null) {
            resultadoParametrosDTO = new ArrayList<ResultadoParametroDTO>();
        }

        MuestraDetalleParamsAdapter detalleParamsAdapter = new MuestraDetalleParamsAdapter(getActivity(),
                R.layout.row_muestra_detll_params, resultadoParametrosDTO, muestraDTO != null ? muestraDTO.getMensaje() : null);

        lv.setAdapter(detalleParamsAdapter);

        setAnimation();
    }

    /**
     * The list becomes visible at alpha 0, then both views fade over 500 ms. The progress bar is
     * removed from the layout only when the list's fade ends, so it never leaves a gap
     * mid-animation.
     */
    private void setAnimation() {
        ViewHelper.setAlpha(lv, 0.0f);
        lv.setVisibility(View.VISIBLE);
        ViewPropertyAnimator.animate(pb).setDuration(500).alpha(0.0f);
        ViewPropertyAnimator.animate(lv).setDuration(500).alpha(1.0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pb.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });


    }


}
