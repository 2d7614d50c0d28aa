package es.braratra.besafer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.braratra.async.AsyncTask;
import es.braratra.besafer.Principal;
import es.braratra.besafer.R;
import es.braratra.besafer.application.MyApplication;
import es.braratra.besafer.domain.dao.ClienteDAO;
import es.braratra.besafer.model.service.dto.ClienteDTO;
import es.braratra.besafer.model.service.dto.LoginDTO;
import es.braratra.besafer.model.ws.LoginWS;
import es.braratra.constrollers.BaseController;
import es.braratra.octopush.OctopushCallback;
import es.braratra.octopush.OctopushError;
import es.braratra.util.dialogs.UtilDialog;
import es.braratra.util.preferences.UtilPreferences;
import es.braratra.ws_client.util.UtilWebServices;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Login screen. If a LoginDTO is already stored under "key_user", it goes straight to Principal.
 * Otherwise it shows the form, and after a login it stores the result and opens Principal. This
 * class is also its own Octopush callback.
 */
public class LoginAct extends BaseController implements View.OnClickListener, View.OnTouchListener,
		OctopushCallback.Empty {

	private EditText etUser;
	private EditText etPass;

	private LinearLayout llUser;
	private LinearLayout llPass;

	private TextView tvTerms;

	/**
	 * Se llama al crear la actividad. Si ya hay un usuario guardado se pasa directamente
	 * a la actividad principal
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((MyApplication)getApplication()).setFinishPpAct(true);

		// Any stored LoginDTO under "key_user" counts as a logged-in user. insertUserLogin writes
		// the same key.
		LoginDTO loginDTO = (LoginDTO) UtilPreferences.getPreferences(
				getApplicationContext(), "key_user", LoginDTO.class);

		if (loginDTO != null) {

			Intent intent = new Intent(getApplicationContext(), Principal.class);
			startActivity(intent);
			overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
			// finish() takes the login screen off the back stack, so going back from Principal
			// does not return here. The layout is never inflated on this path, so the view fields
			// stay null.
			finish();
		} else {

			setContentView(R.layout.login_act);
			
			LinearLayout llEntrar = (LinearLayout)findViewById(R.id.ll_entrar);

			if (llEntrar != null) {
				llEntrar.setOnClickListener(LoginAct.this);
			}
			llUser = (LinearLayout)findViewById(R.id.ll_user);
			llPass = (LinearLayout)findViewById(R.id.ll_pass);

			etUser = (EditText)findViewById(R.id.et_user);
			etPass = (EditText)findViewById(R.id.et_pass);
			tvTerms = (TextView)findViewById(R.id.tv_terms);

			if (etUser != null) {
				etUser.setOnTouchListener(this);
			}

			if (etPass != null) {
				etPass.setOnTouchListener(this);
			}
			
			tvTerms.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String url = getResources().getString(R.string.terms_url);
					// The terms URL comes from resources and opens in whatever app handles
					// ACTION_VIEW.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
			});
		}

		((MyApplication)getApplication()).getOctopush().registerByDevice(LoginAct.this);
	}

	/**
	 * Gestiona el click en el boton de entrar y en los campos de usuario y contraseña
	 * */
	@Override
	public void onClick(View v) {
		// The edit texts only get touch listeners in onCreate, so normally only ll_entrar reaches
		// this method. The et_user and et_pass cases repeat the highlight swap done in onTouch.
		switch (v.getId()) {
		
		case R.id.ll_entrar:
			if (checkFields()) {
				// hacemos el login
				login();
			}
			break;

		case R.id.et_user:

			llUser.setBackground(getResources().getDrawable(R.drawable.gradient_gray_shadow_hover_et));			
			llPass.setBackground(getResources().getDrawable(R.drawable.gradient_gray_shadow_et));	
			
			break;

		case R.id.et_pass:

			llUser.setBackground(getResources().getDrawable(R.drawable.gradient_gray_shadow_et));
			llPass.setBackground(getResources().getDrawable(R.drawable.gradient_gray_shadow_hover_et));

			break;
		}
	}
	
	/**
	 * Evento touch
	 * */
	@Override
	public boolean onTouch(View v, MotionEvent event){
		
		switch (v.getId()) {

		case R.id.et_user:

			llUser.setBackgroundResource(R.drawable.gradient_gray_shadow_hover_et);			
			llPass.setBackgroundResource(R.drawable.gradient_gray_shadow_et);	
			
			break;

		case R.id.et_pass:

			llUser.setBackgroundResource(R.drawable.gradient_gray_shadow_et);
			llPass.setBackgroundResource(R.drawable.gradient_gray_shadow_hover_et);

			break;
		}
		// Returning false leaves the touch unconsumed, so the EditText still takes focus and opens
		// the keyboard.
		return false;
	}

	/**
	 * Metodo que hace el ws del login 
	 * */
	private void login() {
		// hacemos la llamada al servicio
		List<String> params = new ArrayList<String>();

		params.add("login=" + Uri.encode(etUser.getText().toString()));

		// The password is encoded as Base64 of its bytes in the platform charset, then
		// URL-encoded, because Base64 output can contain '+', '/' and '='. Base64.DEFAULT also
		// adds line breaks, including a trailing one. For example, "abc" becomes "YWJj\n" and is
		// sent as "YWJj%0A".
		String pass = Base64.encodeToString(etPass.getText().toString().getBytes(), Base64.DEFAULT);

		String encodedPass = "";
		// UTF-8 is a charset every Java platform must support, so the catch is not expected to
		// run. If it did, "pass=" would be sent with an empty value.
		try {
			encodedPass = URLEncoder.encode(pass,
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		params.add("pass=" + encodedPass);
		// LoginWS interprets these numbered entries. Keep the keys and value types in step with
		// what it reads.
		HashMap<Integer, Object> mapConfig = new HashMap<Integer, Object>();
		mapConfig.put(UtilWebServices.CALL_TYPE, 1);
		mapConfig.put(UtilWebServices.RESPONSE_CLASS, LoginDTO.class);
		mapConfig.put(UtilWebServices.SECURITY_TYPE, 0);
		mapConfig.put(UtilWebServices.LOADING_DIALOG, true);
		mapConfig.put(UtilWebServices.CANCELABLE_DIALOG, true);
		mapConfig.put(UtilWebServices.WITH_OUT_DTO, true);
		
		// The instance is not kept. Results come back through this activity, which is passed in as
		// the context and callback.
		new LoginWS(LoginWS.ACTION_LOGIN, LoginAct.this, params, mapConfig
				, ((MyApplication)getApplication()).getOctopush());
	}

	
	/**
	 * Comprobamos campos rellenos para hacer el login
	 * */
	private Boolean checkFields() {
		// Returns true only when both fields are non-empty. The user field is checked first, so at
		// most one toast shows. Whitespace alone counts as filled.
		Boolean vality = false;

		if (etUser != null && !etUser.getText().toString().equals("")) {

			if (etPass != null && !etPass.getText().toString().equals("")) {

				vality = true;

			} else {
				// Contraseña obligatoria! Toast
				Toast.makeText(LoginAct.this, getString(R.string.nec_pass), Toast.LENGTH_SHORT).show();
			}

		} else {
			// Usuario obligatorio! Toast
			Toast.makeText(LoginAct.this, getString(R.string.nec_usu), Toast.LENGTH_SHORT).show();
		}

		return vality;
	}

	/**
	 * Guarda en segundo plano los datos del usuario logueado
	 * */
	public void insertData(LoginDTO loginDTO) {
		// An AsyncTask runs only once, so each call creates a new one.
		InsertData insertData = new InsertData();
		insertData.execute(loginDTO);
	}

	private class InsertData extends AsyncTask<LoginDTO, Void, Void> {

		private LoginDTO loginDTO;
		private ProgressDialog progressDialog;

		/**
		 * Muestra el dialog de carga
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Inicializamos el dialog
			progressDialog = UtilDialog.getLoadingDialog(LoginAct.this
					, null
					, R.string.carg_clien
					, R.string.espere
					, false);

			// The dialog is shown only if the helper returned one and it is not already visible.
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		/**
		 * En segundo plano realizamos la insercion de los datos
		 * */
		@Override
		protected Void doInBackground(LoginDTO... params) {
			// Only the first argument is used. Calling with no arguments would throw here.
			loginDTO = params[0];
			// inserta el usuario en las preferencias
			insertUserLogin(loginDTO);
			insertClients(loginDTO.getClientes());

			return null;
		}

		/**
		 * Al terminar quitamos el dialog de carga e iniciamos la actividad principal
		 * */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The dialog is dismissed before finish() so it is not left attached to a finishing
			// activity.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Entramos a la nueva activity
			Intent intent = new Intent(getApplicationContext(), Principal.class);

			startActivity(intent);
			overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);		
			finish();

		}
	}

	/**
	 * Inserta el userLogin en las preferencias
	 * */
	private void insertUserLogin(LoginDTO loginDTO) {
		// This is the key onCreate checks, so later launches skip the login screen.
		UtilPreferences.setPreferences(LoginAct.this, "key_user", loginDTO);
	}

	/**
	 * Inserta todos los clientes como ClienteDTO
	 * */
	private void insertClients(List<ClienteDTO> listClientes) {

		// A null list stores nothing. Each client is saved with its own ClienteDAO call.
		if (listClientes != null) {

			for (ClienteDTO cliente : listClientes) {
				ClienteDAO.set(getApplicationContext(), cliente);
			}
		}
	}

	/**
	 * Se llama al onDestroy
	 */
	@Override
	protected void onDestroy() {
		// This clears the flag that onCreate set to true, before the superclass teardown runs,
		// unless Principal, which set it too, is still alive.
		if (((MyApplication)getApplication()).getPrincipal() == null)
			((MyApplication)getApplication()).setFinishPpAct(false);
		super.onDestroy();
	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void onError(OctopushError error) {
		// Device registration errors are only logged. They never block login.
		Log.e(getClass().getSimpleName(), "Octopush error " + error.getDescription());
	}
}
