/*
 * Hosts the app's main screen: on a fresh start it builds a dashboard fragment through
 * LoadDashBoard, swaps it into the content frame with the back stack cleared, and opens a sample
 * detail when the launching intent carries an idMuestra extra. While alive it registers itself
 * with MyApplication and marks the main activity as running, and onDestroy undoes both and clears
 * the selected client. The options menu is rebuilt from the flag field, set through setFlag. The
 * menu logs out to LoginAct or opens the sample registration fragment when a client context
 * exists.
 */
package es.braratra.besafer;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import es.braratra.async.AsyncTask;
import es.braratra.besafer.activity.LoginAct;
import es.braratra.besafer.application.MyApplication;
import es.braratra.besafer.fragment.DashBoardFragment;
import es.braratra.besafer.fragment.MuestraDetalleFragment;
import es.braratra.besafer.fragment.RegistraMuestraFragment;
import es.braratra.besafer.model.service.dto.ClienteDTO;
import es.braratra.besafer.model.service.dto.LoginDTO;
import es.braratra.besafer.model.service.dto.MuestraDTO;
import es.braratra.besafer.util.navigation.NavigationController;
import es.braratra.octopush.OctopushCallback;
import es.braratra.octopush.OctopushError;
import es.braratra.util.preferences.UtilPreferences;

/**
 * Activity que contiene todos los fragments.
 */
public class Principal extends AppCompatActivity implements OctopushCallback.Empty 
{
	/**
	 * Stored user read from the "key_user" preference; it is null when nothing is stored, and the
	 * positioning action reads it again in that case.
	 */
	private LoginDTO loginDTO;

	// Variables para cambiar el comportamiento del menu
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.principal);
		
		((MyApplication) getApplication()).setFinishPpAct(true);
		((MyApplication) getApplication()).setPrincipal(this);

		// Se comprueba si es la primera vez que se crea la actividad.
		if(savedInstanceState == null) {
			// Skipped after a recreation because the fragment manager restores the existing
			// fragments, so the dashboard is not rebuilt and the detail named in the intent is not
			// reopened.
			new LoadDashBoard().execute();
		}

		// Se bloquea el menu desplazable.
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if(drawerLayout != null) {
			drawerLayout.setEnabled(false);
			// Locked closed so a swipe gesture cannot open the drawer.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}

		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.d_blue_bg));
			actionBar.setIcon(android.R.color.transparent);
			actionBar.setHomeButtonEnabled(false);
			actionBar.setTitle("");
			// The action bar shows only the inflated header layout at full width; the title, icon
			// and home button are blanked above so nothing else is drawn beside it.
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(R.layout.header, null);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			v.setLayoutParams(layoutParams);
			actionBar.setCustomView(v);
		}

		loginDTO = (LoginDTO) UtilPreferences.getPreferences(this, "key_user",
				LoginDTO.class);
	}

	/**
	 * Prepara el menu a presentar ocultando opciones.
	 * 
	 * @param menu
	 * */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// Cleared and inflated again on every preparation so visibility left by an earlier flag
		// value does not carry over: flag 0 shows the positioning action, flag 1 hides it, and any
		// other value keeps the inflated defaults.
		menu.clear();
		getMenuInflater().inflate(R.menu.principal, menu);
		
		switch (flag) 
		{
			case 0:
				// Vista dashboard
				if (menu != null) {
					menu.findItem(R.id.action_pos_muestra).setVisible(true);
				}
				break;
			case 1:
				// Vista posicionar muestra
				if (menu != null) {
					menu.findItem(R.id.action_pos_muestra).setVisible(false);
				}
				break;

			default:
				break;
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * When item of main menu are clicked.
	 * 
	 * @param item
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Logout removes the stored user, resets the application state and registers push by
			// device with this activity as callback, so failures reach onError. It then opens
			// LoginAct and finishes, so Back does not return here.
			case R.id.action_close_session:
				UtilPreferences.removePreference(this, "key_user");
				MyApplication application = (MyApplication) getApplication();
				
				if(application != null) {
					application.reset();
				}
				
				application.getOctopush().registerByDevice(this);
				
				Intent intent = new Intent(getApplicationContext(),LoginAct.class);
				startActivity(intent);
				overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
				finish();
				return true;
			// Positioning is allowed when the stored user has type "CLI" or MyApplication holds a
			// selected client. For example, a user of another type with no selected client only
			// gets the toast.
			case R.id.action_pos_muestra:
				Application app = getApplication();
				
				if(app != null && app instanceof MyApplication) {
					if(loginDTO == null) {
						loginDTO = (LoginDTO) UtilPreferences.getPreferences(this, "key_user",LoginDTO.class);
					}
				}
				ClienteDTO clienteDTO = ((MyApplication) app).getClienteDTO();
				
				if((loginDTO != null && loginDTO.getTipo().equals("CLI")) || clienteDTO != null){
					goToposicionarMuestra();
				}else{
					// Se muestra un mensaje de que no se ha seleccionado cliente
                    Toast.makeText(this, getString(R.string.no_client), Toast.LENGTH_SHORT).show();
                }
				
				return true;
			case R.id.action_settings:
				openOptionsMenu();
				return true;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Drops the references MyApplication holds to this activity and its selected client, and marks
	 * the main activity as no longer running.
	 */
	@Override
	protected void onDestroy() 
	{
		((MyApplication) getApplication()).setClienteDTO(null);
		((MyApplication) getApplication()).setFinishPpAct(false);
		((MyApplication) getApplication()).setPrincipal(null);
		
		super.onDestroy();
	}
	
	/**
	 * Efectua la transacción para abrir un MuestraDetalleFragment pasando el identificador de muestra. 
	 * @param idMuestra: identificador de la muestra. 
	 */
	public void goToDetalleMuestra(String idMuestra, String claveSerie) {
		// idMuestra must parse as a long: "42" opens the detail for sample 42, while null or ""
		// opens nothing. A non-numeric value throws NumberFormatException, which the catch only
		// prints.
		try {
			// Se comprueba si el identificador de muestra es null o
			// vacio.
			if (idMuestra != null && !idMuestra.equalsIgnoreCase("")) {
				MuestraDTO muestra = new MuestraDTO();
				muestra.setId(Long.valueOf(idMuestra));

				MuestraDetalleFragment frag = new MuestraDetalleFragment().newInstance(muestra, claveSerie);
				NavigationController.addFragment(frag, this, true,
						"frag_muestra_detalle", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A successful push registration needs no further action here.
	 */
	@Override
	public void onSuccess() 
	{
		
	}

	@Override
	public void onError(OctopushError error) 
	{
		// Logs the error description under this class's simple name.
		Log.e(getClass().getSimpleName(), "Octopush error " + error.getDescription());
	}
	
	public void goToposicionarMuestra() 
	{
		// Se crea el fragment.
		RegistraMuestraFragment fragment = new RegistraMuestraFragment();
		// Added under the tag "frag_registra_muestra", with the same arguments used for the detail
		// fragment.
		NavigationController.addFragment(fragment, this, true,
				"frag_registra_muestra", false);
	}

	/**
	 * The new value takes effect the next time the options menu is prepared.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return this.flag;
	}
	
	/**
	 * Clase que realiza la carga inicial del fragment dashboard.
	 */
	public class LoadDashBoard extends AsyncTask<Void,Void,DashBoardFragment>
	{		
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected DashBoardFragment doInBackground(Void... params) 
		{
			// Se crea el fragment DashBoard; la transaccion se hace en el hilo principal.
			return new DashBoardFragment().newInstance((LoginDTO) UtilPreferences.getPreferences(
					getApplicationContext(), "key_user", LoginDTO.class));
		}

		@Override
		protected void onPostExecute(DashBoardFragment fragment) 
		{
			super.onPostExecute(fragment);
			// popBackStack with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack
			// entry, so the dashboard that replaces content_frame becomes the only screen.
			FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
			fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragTransaction.replace(R.id.content_frame, fragment);
			fragTransaction.commit();

			if(progressDialog != null && !progressDialog.isShowing()){
				progressDialog.dismiss();
			}

			// Opened here, once the dashboard is queued and the back stack cleared above, so that
			// clearing cannot pop the detail.
			Bundle extras = getIntent().getExtras();
			// Extras are absent on a plain launch; when present, a missing or empty idMuestra
			// opens nothing, and claveSerie is passed as null.
			if(extras != null) {
				String idMuestra = extras.getString("idMuestra");
				if(idMuestra != null && !idMuestra.equalsIgnoreCase("")) {
					goToDetalleMuestra(idMuestra,null);
				}
			}
		}
	}
}
