package es.braratra.gps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import es.braratra.R;

/**
 * Clase que da soporte para a la gestión del GPS de dispositivo.
 */
public class GPS {

	// Location donde se almacena la posicion
	private Location loc;
	// Contexto y LocationManager (GPS)
	private Context ctx;
	/**
	 * Null until init, which installs a default listener if none was given.
	 */
	private LocationListener locListener;
	private LocationManager locManager;
	/**
	 * Null means the defaults applied in setProvider: 12 hours and 50 km.
	 */
	private Long minTime;
	private Float minDistance;

	/**
	 * Constructor de la clase para iniciar el GPS.
	 * 
	 * @param context
	 */
	public GPS(Context context) {
		this.ctx = context;

		// Registers for updates right away. If GPS is off a dialog is shown, so the context must
		// be able to show one, such as an Activity.
		init();
	}

	/**
	 * Constructor de la clase para iniciar el GPS.
	 * 
	 * @param context
	 * @param minTime
	 *            <p>
	 *            minTime <=> minimum time interval between location updates, in
	 *            milliseconds<br>
	 *            minDistance <=> minimum distance between location updates, in
	 *            meters
	 */
	public GPS(Context context, Long minTime, Float minDistance) {
		this.ctx = context;
		this.minTime = minTime;
		this.minDistance = minDistance;

		// Parameters are stored before init so the first registration uses them.
		init();
	}

	/**
	 * Constructor de la clase para iniciar el GPS.
	 * 
	 * @param context
	 * @param locationListener
	 */
	public GPS(Context context, LocationListener locationListener) {
		this.ctx = context;
		this.locListener = locationListener;

		init();
	}

	/**
	 * Constructor de la clase para iniciar el GPS.
	 * 
	 * @param context
	 * @param locationListener
	 * @param minTime
	 *            <p>
	 *            minTime <=> minimum time interval between location updates, in
	 *            milliseconds<br>
	 *            minDistance <=> minimum distance between location updates, in
	 *            meters
	 */
	public GPS(Context context, LocationListener locationListener, Long minTime,
			Float minDistance) {
		this.ctx = context;
		this.locListener = locationListener;
		this.minTime = minTime;
		this.minDistance = minDistance;
		this.init();
	}

	/**
	 * Permite establecer los parámetros del GPS:
	 * 
	 * @param minTime
	 * @param minDistance
	 * 
	 *            <p>
	 *            minTime <=> minimum time interval between location updates, in
	 *            milliseconds<br>
	 *            minDistance <=> minimum distance between location updates, in
	 *            meters
	 */
	public void setParams(Long minTime, Float minDistance) {
		// Takes effect only on the next setProvider call. The current registration keeps its old
		// values.
		this.minTime = minTime;
		this.minDistance = minDistance;
	}

	/**
	 * Función que establece el {@link LocationListener}
	 * 
	 * @param locationListener
	 */
	public void setLocationListener(LocationListener locationListener) {
		// Null time and distance are replaced by the defaults in setProvider.
		this.setLocationListener(locationListener, null, null);
	}

	/**
	 * Función que establece el {@link LocationListener} y los parámetros de
	 * configuración de GPS (si no se establecen se usan los valores por
	 * defecto).
	 * <p>
	 * <i>minTime <=> minimum time interval between location updates, in
	 * milliseconds<br>
	 * minDistance <=> minimum distance between location updates, in meters</i>
	 * <br>
	 * Por defecto, distancia mínima 50000.0f metros y tiempo mínimo 43200000L
	 * milisegundos (12 horas).
	 * 
	 * @param locationListener
	 * @param minTime
	 * @param minDistance
	 */
	public void setLocationListener(LocationListener locationListener,
			Long minTime, Float minDistance) {
		// The listener used before stops getting updates; the new one is registered instead.
		if (this.locManager != null && this.locListener != null) {
			this.locManager.removeUpdates(this.locListener);
		}
		this.locListener = locationListener;
		this.minTime = minTime;
		this.minDistance = minDistance;

		this.setProvider(locationListener);
	}

	/**
	 * Init the GPS.
	 */
	private void init() {
		locManager = (LocationManager) this.ctx
				.getSystemService(Context.LOCATION_SERVICE);

		// Si está el GPS desactivado, abrimos un diálogo preguntado al usuario
		// para su activación.
		if (locManager != null
				&& !locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// The dialog only prompts the user. Registration below goes ahead with whichever
			// provider is enabled.
			this.openDialogGPS();
		}

		// Si no se definió una location listener se crea una por defecto
		if (this.locListener == null) {

			// Define a listener that responds to location updates
			this.locListener = new LocationListener() {

				// Re-registers so the first enabled provider is chosen again after a change.
				public void onProviderEnabled(String provider) {
					setProvider(locListener);
				}

				public void onProviderDisabled(String provider) {
					setProvider(locListener);
				}

				// Stores each fix and re-registers. A second request with the same listener
				// replaces its earlier request.
				public void onLocationChanged(Location location) {
					// Called when a new location is found by the location
					// provider.
					setLoc(location);
					// Se vuelve a registrar el listener con el provider activo
					setProvider(this);

					Log.i("Actualizar", location.getLatitude() + ","
							+ location.getLongitude() + ":"
							+ location.getAccuracy());
				}

				public void onStatusChanged(String provider, int status,
						Bundle extras) {
				}
			};
		}

		this.setProvider(this.locListener);
	}

	/**
	 * Obtiene la última localización conocida.
	 * 
	 * @return
	 */
	public Location getLastLocProviders() {
		// La prioridad está puesta por el orden de desechado
		Location loc = null;
		// Tries GPS, then network, then passive. Returns null if none has a fix or there is no
		// manager.
		if (locManager != null) {
			loc = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			// Si la localizacion del GPS es nula buscamos con Network
			if (loc == null) {
				loc = locManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			// Si la localizacion del Network es nula buscamos con Passive
			if (loc == null) {
				loc = locManager
						.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
			}
		}

		return loc;
	}

	/**
	 * Pone a null el {@link LocationManager} y el listener para los cambios
	 * configurados.
	 */
	public void finish() {
		// After this no updates arrive until a listener is set again.
		if (this.locManager != null) {
			if (this.locListener != null) {
				this.locManager.removeUpdates(this.locListener);
			}
			this.locListener = null;
			this.locManager = null;
		}
	}

	/**
	 * Establece el provider (Listener), el contexto y las distancias mínimas de
	 * actulización. <p>
	 * minTime <=> minimum time interval between location updates, in
	 * milliseconds<br>
	 * minDistance <=> minimum distance between location updates, in meters<br>
	 * 
	 */
	public void setProvider(LocationListener locationListener) {
		// Fetches the manager again after finish has cleared it.
		if (this.locManager == null) {
			this.locManager = (LocationManager) this.ctx
					.getSystemService(Context.LOCATION_SERVICE);
		}

		if (this.minTime == null) {
			// 12 h = 12 × 60 × 60 × 1000 = 43,200,000 ms.
			this.minTime = 43200000L;
		}

		if (this.minDistance == null) {
			// 50,000 m = 50 km.
			this.minDistance = 50000.0f;
		}

		// Only one provider is registered: the first enabled of GPS, network and passive. If none
		// is enabled, no updates arrive.
		if (this.locManager != null) {
			// Register the listener with the Location Manager to receive
			// location updates

			if(this.locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				this.locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, locationListener);	
			} else if (this.locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				this.locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, locationListener);
			}else if(this.locManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)){
				this.locManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, minTime, minDistance, locationListener);
			}
		}
	}

	public Location getLoc() {
		return loc;
	}

	/**
	 * Only the default listener sets this. With a caller-supplied listener, getLoc stays null.
	 */
	private void setLoc(Location loc) {
		this.loc = loc;
	}

	/**
	 * Abre un diálogo sobre el GPS preguntado al usuario si quiere activar el
	 * dispositivo.
	 */
	private void openDialogGPS() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.ctx);
		// The dialog cannot be cancelled with back, so the user must press one of the two buttons.
		builder.setMessage(this.ctx.getString(R.string.gps_msj))
				.setCancelable(false)
				// Caso que decida ir a los settings para activarlo
				.setPositiveButton(this.ctx.getString(R.string.gps_si),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								Intent settings = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);

								// This only opens the system settings. Nothing here checks the
								// provider again afterwards.
								ctx.startActivity(settings);
							}
						})
				// Caso que decida no mover el GPS <-- NO HACER NADA MÁS QUE
				// CANCELAR EL DIÁLOGO.
				.setNegativeButton(this.ctx.getString(R.string.gps_no),
						new DialogInterface.OnClickListener() {

							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
