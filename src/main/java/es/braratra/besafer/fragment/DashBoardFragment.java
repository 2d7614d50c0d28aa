/*
 * Shows a dashboard of in-progress and completed sample counts for five areas plus their totals,
 * taken from a ResumenDTO. The LoginDTO comes from the fragment arguments or, failing that, from
 * preferences. A "CLI" user gets their own summary requested at once and the client picker hidden.
 * Other users choose a client from an autocomplete list that LoadDashBoard fills; the choice is
 * stored in MyApplication and that client's summary is requested. Each request goes through
 * ResumenWS with this fragment handed over, and the public loadFields fills the counts. Tapping an
 * area row opens MuestrasPageFragment only when that area has at least one count.
 */
package es.braratra.besafer.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import es.braratra.async.AsyncTask;
import es.braratra.besafer.R;
import es.braratra.besafer.application.MyApplication;
import es.braratra.besafer.constantes.GeneralConstantes;
import es.braratra.besafer.model.service.dto.ClienteDTO;
import es.braratra.besafer.model.service.dto.LoginDTO;
import es.braratra.besafer.model.service.dto.ResumenDTO;
import es.braratra.besafer.model.ws.ResumenWS;
import es.braratra.besafer.util.alpha.UtilAlpha;
import es.braratra.besafer.util.navigation.NavigationController;
import es.braratra.util.dialogs.UtilDialog;
import es.braratra.util.preferences.UtilPreferences;
import es.braratra.widget.customspinner.CustomSpinner;
import es.braratra.widget.customspinner.listener.OnChangeListener;
import es.braratra.ws_client.util.UtilWebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashBoardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key that newInstance writes and onCreate reads back for the LoginDTO.
     */
    private static final String KEY_LOGIN = "key_login";

    private TextView tvMAProceso;
    private TextView tvMACompl;
    private TextView tvAliProceso;
    private TextView tvAliCompl;
    private TextView tvAgroProceso;
    private TextView tvAgroCompl;
    private TextView tvMinProceso;
    private TextView tvMinCompl;
    private TextView tvTotalProceso;
    private TextView tvTotalCompl;
    private TextView tvSaludProceso;
    private TextView tvSaludCompl;

    private LinearLayout llMedAmb;
    private LinearLayout llAlimnetaria;
    private LinearLayout llAgronomia;
    private LinearLayout llMineria;
    private LinearLayout llSalud;
    private LinearLayout llClients;
    private LinearLayout llBlock;

    private ProgressBar pbBlock;

    /**
     * Set from the arguments in onCreate, or from the "key_user" preference when no arguments
     * carried it.
     */
    private LoginDTO loginDTO;
    /**
     * Latest summary given to loadFields; goModule reads it, so while it is null no area can open.
     */
    private ResumenDTO resumenDTO;
    private CustomSpinner csClients;
    private AutoCompleteTextView etClients;
    private ArrayAdapter<ClienteDTO> adapter;
    private ImageView imgdelete;
    private MyApplication myApplication;
    /**
     * Set to this in onCreate, so the anonymous listeners and the inner task can pass the fragment
     * to ResumenWS.
     */
    private Fragment dashBoardFragment;

    /**
     * Copies of the last summary's counts; the two totals are sums of the five area values.
     */
    private Long mAProc;
    private Long mACompl;
    private Long aliProc;
    private Long aliCompl;
    private Long agroProc;
    private Long agroCompl;
    private Long minProc;
    private Long minCompl;
    private Long saludProc;
    private Long saludCompl;
    private Long totalProc;
    private Long totalCompl;

    /**
     * The LoginDTO is stored with putSerializable, so it travels inside the fragment's arguments
     * and survives recreation of the fragment.
     */
    public DashBoardFragment newInstance(LoginDTO loginDTO) {
        DashBoardFragment dashBoardFragment = new DashBoardFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_LOGIN, loginDTO);
        dashBoardFragment.setArguments(args);
        return dashBoardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Arguments stay null when the fragment was built without newInstance; the preference
            // fallback in loadWidget then covers the login.
            loginDTO = (LoginDTO) args.getSerializable(KEY_LOGIN);
        }
        if (getActivity() != null) {
            // Kept so the selected client can be stored and read across screens through the
            // application object.
            myApplication = (MyApplication) getActivity().getApplication();
        }
        dashBoardFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadWidget must run before LoadDashBoard starts, because the task uses etClients and
        // llClients.
        View view = inflater.inflate(R.layout.dashboard_act, container, false);
        loadWidget(view);
        new LoadDashBoard().execute();
        if (loginDTO == null && getActivity() != null) {
            loginDTO = (LoginDTO) UtilPreferences.getPreferences(getActivity(), "key_user", LoginDTO.class);
        }
        // Stays empty when the login has no id, so the request parameter then becomes "id=".
        String idCliente = "";
        if (loginDTO != null) {
            if (loginDTO.getId() != null && !loginDTO.getId().equals("")) {
                idCliente = loginDTO.getId().toString();
            }
        }
        // Compares getTipo() against "CLI" directly, so the login must carry a type whenever it is
        // not null.
        if (loginDTO != null && loginDTO.getTipo().equals("CLI")) {
            if (llClients != null) {
                llClients.setVisibility(View.GONE);
            }
            List<String> params = new ArrayList<>();
            // Parameters are "key=value" strings; an id of 42 becomes "id=42".
            params.add("id=" + idCliente);
            // The same option set is built here, in the item click listener and in
            // onChangeListener; keep all three in step.
            HashMap<Integer, Object> hashMap = new HashMap<>();
            hashMap.put(UtilWebServices.CALL_TYPE, 1);
            hashMap.put(UtilWebServices.RESPONSE_CLASS, ResumenDTO.class);
            hashMap.put(UtilWebServices.SECURITY_TYPE, 0);
            hashMap.put(UtilWebServices.LOADING_DIALOG, false);
            hashMap.put(UtilWebServices.CANCELABLE_DIALOG, false);
            hashMap.put(UtilWebServices.WITH_OUT_DTO, true);
            if (getActivity() != null) {
                // Shows the progress bar and fades the block layout out while the summary request
                // runs.
                setAnimationOff();
                new ResumenWS(ResumenWS.ACTION_GET_ALL, getActivity(), params, hashMap,
                        dashBoardFragment);
            }
        } else {
            // Other users tap the rows before choosing a client, and goToMuestras asks for one.
            enableDisableRows(true);
        }
        return view;
    }

    private void loadWidget(View view) {
        TextView tvUser = (TextView) view.findViewById(R.id.tv_user);

        etClients = (AutoCompleteTextView) view.findViewById(R.id.et_clients);
        // The watcher sets the clear icon's alpha to 0 for empty text and to 100 otherwise.
        etClients.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equalsIgnoreCase("")) {
                    // imgdelete is assigned below, before any text change can call this watcher.
                    UtilAlpha.setCustomAlpha(imgdelete, 0, true);
                } else {
                    UtilAlpha.setCustomAlpha(imgdelete, 100, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imgdelete = (ImageView) view.findViewById(R.id.img_delete_txt);
        imgdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text goes back through the watcher, which dims the icon again.
                etClients.setText("");
            }
        });

        // Repeats the onCreateView fallback because loadWidget runs first and needs the login for
        // the user label.
        if (loginDTO == null && getActivity() != null) {
            loginDTO = (LoginDTO) UtilPreferences.getPreferences(getActivity(), "key_user", LoginDTO.class);
        }
        if (tvUser != null && loginDTO != null && loginDTO.getDescripcion() != null) {
            tvUser.setText(loginDTO.getDescripcion());
        }
        tvMAProceso = (TextView) view.findViewById(R.id.tv_ma_proc);
        tvMACompl = (TextView) view.findViewById(R.id.tv_ma_compl);
        tvAliProceso = (TextView) view.findViewById(R.id.tv_ali_proc);
        tvAliCompl = (TextView) view.findViewById(R.id.tv_ali_compl);
        tvAgroProceso = (TextView) view.findViewById(R.id.tv_agro_proc);
        tvAgroCompl = (TextView) view.findViewById(R.id.tv_agro_compl);
        tvMinProceso = (TextView) view.findViewById(R.id.tv_min_proc);
        tvMinCompl = (TextView) view.findViewById(R.id.tv_min_compl);
        tvTotalProceso = (TextView) view.findViewById(R.id.tv_total_proc);
        tvTotalCompl = (TextView) view.findViewById(R.id.tv_total_compl);
        tvSaludProceso = (TextView) view.findViewById(R.id.tv_salud_proc);
        tvSaludCompl = (TextView) view.findViewById(R.id.tv_salud_compl);
        llClients = (LinearLayout) view.findViewById(R.id.ll_client);
        llBlock = (LinearLayout) view.findViewById(R.id.ll_block);
        pbBlock = (ProgressBar) view.findViewById(R.id.pb_block);

        llMedAmb = (LinearLayout) view.findViewById(R.id.ll_med_amb);
        llAlimnetaria = (LinearLayout) view.findViewById(R.id.ll_alimentaria);
        llAgronomia = (LinearLayout) view.findViewById(R.id.ll_agronomia);
        llMineria = (LinearLayout) view.findViewById(R.id.ll_mineria);
        llSalud = (LinearLayout) view.findViewById(R.id.ll_salud);
    }

    public void loadFields(ResumenDTO resumenDTO) {
        // Stored even when null, which blocks goModule until a later summary arrives.
        this.resumenDTO = resumenDTO;
        if (this.resumenDTO != null) {
            mAProc = this.resumenDTO.getMmaaProceso();
            mACompl = this.resumenDTO.getMmaaFinalizada();
            aliProc = this.resumenDTO.getAlimentariaProceso();
            aliCompl = this.resumenDTO.getAlimentariaFinalizada();
            agroProc = this.resumenDTO.getAgronomiaProceso();
            agroCompl = this.resumenDTO.getAgronomiaFinalizada();
            minProc = this.resumenDTO.getMineriaProceso();
            minCompl = this.resumenDTO.getMineriaFinalizada();
            saludProc = this.resumenDTO.getSaludProceso();
            saludCompl = this.resumenDTO.getSaludFinalizada();
            // Totals are plain sums of the five areas. For example, in-progress values 1, 2, 0, 3
            // and 4 give a total of 10.
            totalProc = mAProc + aliProc + agroProc + minProc + saludProc;
            totalCompl = mACompl + aliCompl + agroCompl + minCompl + saludCompl;
            // Each label is null-checked because findViewById gives null for any id that is
            // missing from the layout.
            if (tvMAProceso != null) {
                tvMAProceso.setText(mAProc.toString());
            }
            if (tvMACompl != null) {
                tvMACompl.setText(mACompl.toString());
            }
            if (tvAliProceso != null) {
                tvAliProceso.setText(aliProc.toString());
            }
            if (tvAliCompl != null) {
                tvAliCompl.setText(aliCompl.toString());
            }
            if (tvAgroProceso != null) {
                tvAgroProceso.setText(agroProc.toString());
            }
            if (tvAgroCompl != null) {
                tvAgroCompl.setText(agroCompl.toString());
            }
            if (tvMinProceso != null) {
                tvMinProceso.setText(minProc.toString());
            }
            if (tvMinCompl != null) {
                tvMinCompl.setText(minCompl.toString());
            }
            if (tvTotalProceso != null) {
                tvTotalProceso.setText(totalProc.toString());
            }
            if (tvTotalCompl != null) {
                tvTotalCompl.setText(totalCompl.toString());
            }
            if (tvSaludProceso != null) {
                tvSaludProceso.setText(saludProc.toString());
            }
            if (tvSaludCompl != null) {
                tvSaludCompl.setText(saludCompl.toString());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // These codes must match the branches in goModule. For example, ll_med_amb passes
        // AREA_MEDIO_AMBIENTE, which goModule maps to the Mmaa counts. Rows only reach this
        // method while enableDisableRows(true) has set the fragment as their listener.
        switch (view.getId()) {
            case R.id.ll_med_amb:
                goToMuestras(GeneralConstantes.AREA_MEDIO_AMBIENTE);
                break;
            case R.id.ll_alimentaria:
                goToMuestras(GeneralConstantes.AREA_ALIMENTARIA);
                break;
            case R.id.ll_agronomia:
                goToMuestras(GeneralConstantes.AREA_AGRONOMIA);
                break;
            case R.id.ll_mineria:
                goToMuestras(GeneralConstantes.AREA_MINERIA);
                break;
            case R.id.ll_salud:
                goToMuestras(GeneralConstantes.AREA_SALUD);
                break;
        }
    }

    private void goToMuestras(int typeModule) {
        // "CLI" users open the area directly. Other users must first have a client stored in
        // MyApplication, or they only get a toast.
        if (loginDTO != null && loginDTO.getTipo().equals("CLI")) {
            goModule(typeModule);
        } else {
            // With no application reference, the tap does nothing.
            if (myApplication != null) {
                if (myApplication.getClienteDTO() != null) {
                    goModule(typeModule);
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getString(R.string.deb_sele_clien), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void goModule(int typeModule) {
        // Start at 0, so an area code not matched below leaves both counts at zero and nothing
        // opens.
        Long proceso = Long.valueOf(0);
        Long finalizada = Long.valueOf(0);
        if (resumenDTO != null) {
            if (typeModule == GeneralConstantes.AREA_ALIMENTARIA) {
                proceso = resumenDTO.getAlimentariaProceso();
                finalizada = resumenDTO.getAlimentariaFinalizada();
            } else if (typeModule == GeneralConstantes.AREA_AGRONOMIA) {
                proceso = resumenDTO.getAgronomiaProceso();
                finalizada = resumenDTO.getAgronomiaFinalizada();
            } else if (typeModule == GeneralConstantes.AREA_MEDIO_AMBIENTE) {
                proceso = resumenDTO.getMmaaProceso();
                finalizada = resumenDTO.getMmaaFinalizada();
            } else if (typeModule == GeneralConstantes.AREA_SALUD) {
                proceso = resumenDTO.getSaludProceso();
                finalizada = resumenDTO.getSaludFinalizada();
            } else if (typeModule == GeneralConstantes.AREA_MINERIA) {
                proceso = resumenDTO.getMineriaProceso();
                finalizada = resumenDTO.getMineriaFinalizada();
            }
            // Opens when either count is positive. For example, proceso 0 and finalizada 5 opens
            // the page with 0 and 5.
            if (proceso.intValue() > 0 || finalizada.intValue() > 0) {
                if (getActivity() != null) {
                    MuestrasPageFragment muestraPageFragment = new MuestrasPageFragment().newInstance(typeModule, proceso.intValue(), finalizada.intValue());
                    // The page is added under the tag "frag_muestras" and receives the area code
                    // and both counts.
                    NavigationController.addFragment(muestraPageFragment, getActivity(), true, "frag_muestras", false);
                }
            }
        }
    }

    /**
     * Dereferences the rows without checks, so loadWidget must have run first; passing null as
     * listener makes the rows ignore taps.
     */
    public void enableDisableRows(Boolean bool) {
        if (bool == true) {
            llMedAmb.setOnClickListener(this);
            llAlimnetaria.setOnClickListener(this);
            llAgronomia.setOnClickListener(this);
            llMineria.setOnClickListener(this);
            llSalud.setOnClickListener(this);
        } else {
            llMedAmb.setOnClickListener(null);
            llAlimnetaria.setOnClickListener(null);
            llAgronomia.setOnClickListener(null);
            llMineria.setOnClickListener(null);
            llSalud.setOnClickListener(null);
        }
    }

    /**
     * Fades the block layout in from alpha 0 while the progress bar fades out over 500 ms, then
     * hides the bar when the animation ends.
     */
    public void setAnimationOn() {
        ViewHelper.setAlpha(llBlock, 0.0f);
        llBlock.setVisibility(View.VISIBLE);

        // Set fade out for progressbar
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(llBlock, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(pbBlock, "alpha", 1f, 0f)
        );
        set.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {}

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                // Runs only when the animation ends, so the bar stays laid out while it is fading.
                pbBlock.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {}

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {}
        });
        set.setDuration(500).start();
    }

    /**
     * The reverse of setAnimationOn: the progress bar fades in from 0 while the block layout fades
     * out, and the layout is hidden at the end.
     */
    public void setAnimationOff() {
        ViewHelper.setAlpha(pbBlock, 0.0f);
        pbBlock.setVisibility(View.VISIBLE);

        // Set fade out for message
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(llBlock, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(pbBlock, "alpha", 0f, 1f)
        );
        set.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {}

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                llBlock.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {}

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {}
        });
        set.setDuration(500).start();
    }

    /**
     * Hides the soft keyboard for the window of whichever view currently has focus; with no
     * focused view it returns without acting.
     */
    private void hideShowKeyBoard(View view) {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = getActivity().getCurrentFocus();
            if (v == null) {
                return;
            } else {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Shows a loading dialog, builds the client adapter and listeners from the login's client
     * list, then attaches the adapter and dismisses the dialog.
     */
    public class LoadDashBoard extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getActivity() != null) {
                // No dialog is made without an activity; the null checks below then skip showing
                // it.
                progressDialog = UtilDialog.getLoadingDialog(getActivity(), null, R.string.cargando, R.string.espere, false);
            }
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With no login or no client list, adapter stays null and onPostExecute attaches
            // nothing.
            if (loginDTO != null) {
                if (loginDTO.getClientes() != null) {
                    Log.d("PRUEBAAA", "ENTRA DOINBACK");
                    // The adapter lists the login's ClienteDTO objects, and each row shows the
                    // text of the object's toString.
                    adapter = new ArrayAdapter<>(etClients.getContext(), android.R.layout.simple_dropdown_item_1line, loginDTO.getClientes());
                    etClients.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Opens the full list on every touch; returning false leaves the touch
                            // unconsumed, so normal editing still works.
                            etClients.showDropDown();
                            return false;
                        }
                    });
                    etClients.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Moves focus off the text field before the selection is handled.
                            llClients.requestFocus();
                            ClienteDTO cliente = (ClienteDTO) parent.getAdapter().getItem(position);
                            if (myApplication != null) {
                                // Stored before the null check, so a null item clears the
                                // application's client.
                                myApplication.setClienteDTO(cliente);
                            }
                            if (cliente != null) {
                                hideShowKeyBoard(view);
                                // Rows stop taking taps while the new client's summary is
                                // requested.
                                enableDisableRows(false);

                                List<String> params = new ArrayList<>();
                                // Uses the chosen client's id in place of the login id.
                                params.add("id=" + cliente.getId());
                                HashMap<Integer, Object> hashMap = new HashMap<>();
                                hashMap.put(UtilWebServices.CALL_TYPE, 1);
                                hashMap.put(UtilWebServices.RESPONSE_CLASS, ResumenDTO.class);
                                hashMap.put(UtilWebServices.SECURITY_TYPE, 0);
                                hashMap.put(UtilWebServices.LOADING_DIALOG, false);
                                hashMap.put(UtilWebServices.CANCELABLE_DIALOG, false);
                                hashMap.put(UtilWebServices.WITH_OUT_DTO, true);
                                if (getActivity() != null) {
                                    setAnimationOff();
                                    new ResumenWS(ResumenWS.ACTION_GET_ALL, getActivity(), params, hashMap,
                                            dashBoardFragment);
                                }
                            }
                        }
                    });
                    Log.d("PRUEBAAA", "SALE DOINBACK");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (etClients != null) {
                if (adapter != null) {
                    // The adapter is attached here, after doInBackground has built it.
                    etClients.setAdapter(adapter);
                }
            }
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    // Dismissed only if still showing, so a dialog closed earlier causes no second
                    // dismiss.
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Same selection flow as the autocomplete item click, driven by a CustomSpinner selection
     * change.
     */
    OnChangeListener onChangeListener = new OnChangeListener() {
        @Override
        public void onChangeListener() {
            // Stays null when the spinner has no selected object, which clears the application's
            // client and sends no request.
            ClienteDTO cliente = null;
            if (csClients != null) {
                if (csClients.getSelectedObject() != null) {
                    cliente = (ClienteDTO) csClients.getSelectedObject();
                }
                if (myApplication != null) {
                    myApplication.setClienteDTO(cliente);
                }
                if (cliente != null) {
                    // Rows stop taking taps while the new client's summary is requested.
                    enableDisableRows(false);

                    List<String> params = new ArrayList<>();
                    params.add("id=" + cliente.getId());
                    HashMap<Integer, Object> hashMap = new HashMap<>();
                    hashMap.put(UtilWebServices.CALL_TYPE, 1);
                    hashMap.put(UtilWebServices.RESPONSE_CLASS, ResumenDTO.class);
                    hashMap.put(UtilWebServices.SECURITY_TYPE, 0);
                    hashMap.put(UtilWebServices.LOADING_DIALOG, false);
                    hashMap.put(UtilWebServices.CANCELABLE_DIALOG, false);
                    hashMap.put(UtilWebServices.WITH_OUT_DTO, true);
                    if (getActivity() != null) {
                        setAnimationOff();
                        new ResumenWS(ResumenWS.ACTION_GET_ALL, getActivity(), params, hashMap,
                                dashBoardFragment);
                    }
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (etClients != null) {
            // The client field is disabled while paused and enabled again in onResume.
            etClients.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        // Calling super keeps BaseFragment's analytics screen report on each resume.
        super.onResume();
        if (etClients != null) {
            etClients.setEnabled(true);
        }
    }
}
