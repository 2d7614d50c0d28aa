/*
 * A map screen that sends the device's GPS position as a new sample registration. onCreateView
 * inflates the layout, and LoadWidgets binds the views, starts the MapView and asks for the map.
 * When the map is ready, the location permission is checked; once it is granted, the my-location
 * layer and a GPS listener are switched on, and the first fix moves the camera once. A button
 * click copies the latest fix into x and y and runs RegistrarMuestra. That task builds the request
 * parameters, including an elevation lookup over HTTP, and hands them, with this fragment, to
 * ReferenciaWS.
 */
package es.braratra.besafer.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import es.braratra.async.AsyncTask;
import es.braratra.besafer.Principal;
import es.braratra.besafer.R;
import es.braratra.besafer.application.MyApplication;
import es.braratra.besafer.model.service.dto.ClienteDTO;
import es.braratra.besafer.model.service.dto.LoginDTO;
import es.braratra.besafer.model.service.dto.ReferenciaDTO;
import es.braratra.besafer.model.ws.ReferenciaWS;
import es.braratra.besafer.util.PermissionUtil;
import es.braratra.besafer.util.navigation.NavigationController;
import es.braratra.util.preferences.UtilPreferences;
import es.braratra.ws_client.util.UtilWebServices;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class RegistraMuestraFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Null until onMapReady assigns it; initLocalizacion and moveToLocation do nothing while it is
     * null.
     */
    private GoogleMap maps;
    private MapView mMapView;
    /**
     * Self reference used inside the inner task, where "this" would be the task, to pass this
     * fragment to ReferenciaWS.
     */
    private RegistraMuestraFragment registraMuestraFragment;
    /**
     * x holds the latitude and y the longitude that are sent. Both stay 0.0 until a click happens
     * with a known fix; a click without a fix resends whatever they already hold.
     */
    private double x, y;
    private Button save;
    /**
     * Kept so LoadWidgets can pass the saved state to mMapView.onCreate after the view is built.
     */
    private Bundle savedInstanceState;
    /**
     * Becomes true after the first camera move, so later GPS updates and my-location clicks leave
     * the camera where the user put it.
     */
    private Boolean isAlreadymoveToLocation = false;

    /**
     * Latest GPS fix; null until the first update arrives.
     */
    private Location userLoc;
    private LoginDTO loginDTO;
    /**
     * Kept in a field so onDestroy can unregister the same listener instance.
     */
    private LocationListener locationListener;

    /**
     * Casts the host to Principal, so the fragment only works inside that activity; onDestroyView
     * sets the flag back from 1 to 0.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        registraMuestraFragment = this;

        ((Principal) getActivity()).setFlag(1);
        ActivityCompat.invalidateOptionsMenu(getActivity());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map, container, false);
        // The view is returned at once; mMapView and the button are bound only when LoadWidgets
        // runs createView.
        new LoadWidgets().execute(view);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant starts location tracking; after a denial the map has no location layer, and
        // clicks send the current x and y.
        if (PermissionUtil.checkGranted(grantResults)) {
            initLocalizacion();
        }
    }

    /**
     * Registers GPS updates with the system LocationManager; it is reached only through
     * initLocalizacion, after the map exists and permission is held.
     */
    private void setupLocationManager() {
        try {

            LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            // GPS updates are requested at most every 2000 ms, and only after a move of at least
            // 100 m. Each update replaces userLoc. onDestroy removes the listener.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000L, 100, locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    userLoc = location;
                    moveToUserLocation();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            });
        } catch (SecurityException e) {
            // Without location permission the request throws; the exception is only printed, and
            // userLoc stays unset.
            e.printStackTrace();
        }
    }

    private void createView(View view) {
        getResources();
        mMapView = (MapView) view.findViewById(R.id.map);

        save = (Button) view.findViewById(R.id.btn_guardar);
        save.setOnClickListener(this);
    }


    /**
     * onPreExecute disables the button and shows the sending label; the background step fills the
     * two collections; onPostExecute hands them to ReferenciaWS. The button stays disabled until
     * resetButton or goToReferenciaDetalle re-enables it.
     */
    private class RegistrarMuestra extends AsyncTask<Void, Void, Void> {

        private List<String> param;
        private HashMap<Integer, Object> paramsWS;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // New collections for each run, so each send carries only its own parameters.
            param = new ArrayList<String>();
            paramsWS = new HashMap<Integer, Object>();

            save.setText(getString(R.string.sending));
            save.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            registrarMuestra(param, paramsWS);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            new ReferenciaWS(ReferenciaWS.ACTION_REGISTRA_MUESTRA, getActivity(), param, paramsWS, registraMuestraFragment);

        }

    }


    /**
     * Fills params with "name=value" strings and paramsWS with request options. The login is read
     * once from preferences under "key_user" and then cached in loginDTO. For example, with
     * x=40.4, y=-3.7, an elevation of 650.0 and client id 12, params becomes "x=40.4", "y=-3.7",
     * "z=650.0" and "idCliente=12".
     */
    private void registrarMuestra(List<String> params, HashMap<Integer, Object> paramsWS) {
        if (loginDTO == null && getActivity() != null) {
            loginDTO = (LoginDTO) UtilPreferences.getPreferences(getActivity(), "key_user", LoginDTO.class);
        }

        String clienteId = "";
        // For "CLI" the client id is the login's own id. For other types, or with no stored login,
        // it comes from the client held by the application. If no id is found it stays "".
        if (loginDTO != null && loginDTO.getTipo().equals("CLI")) {
            if (loginDTO != null && loginDTO.getId() != null && !loginDTO.getId().equals("")) {
                clienteId = loginDTO.getId().toString();
            }
        } else {
            ClienteDTO clienteDTO = ((MyApplication) getActivity().getApplication()).getClienteDTO();
            if (clienteDTO != null && clienteDTO.getId() != null && !clienteDTO.getId().equals(""))
                clienteId = clienteDTO.getId().toString();
        }

        params.add("x=" + x);
        params.add("y=" + y);
        // The elevation lookup makes a blocking HTTP call here and yields 0.0 when no value can be
        // read.
        params.add("z=" + getElevationFromGoogleMaps(x, y));
        params.add("idCliente=" + clienteId);

        // Request options read by ReferenciaWS, keyed by option index
        paramsWS.put(UtilWebServices.CALL_TYPE, 1);
        paramsWS.put(UtilWebServices.RESPONSE_CLASS, ReferenciaDTO.class);
        paramsWS.put(UtilWebServices.SECURITY_TYPE, 0);
        paramsWS.put(UtilWebServices.LOADING_DIALOG, true);
        paramsWS.put(UtilWebServices.CANCELABLE_DIALOG, true);
        paramsWS.put(UtilWebServices.WITH_OUT_DTO, true);
    }


    /**
     * Forces the activity back to portrait, destroys the MapView and stops GPS updates if a
     * listener was registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mMapView.onDestroy();
        if (locationListener != null)
            ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    /**
     * If permission is still needed, the request is made through the fragment so the answer comes
     * back to onRequestPermissionsResult, which then calls initLocalizacion; otherwise it is
     * called directly.
     */
    private void checkLocationPermission() {
        if (PermissionUtil.needPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            PermissionUtil.requestPermissions(RegistraMuestraFragment.this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            initLocalizacion();
        }
    }

    /**
     * Does nothing until the map is ready; this is why the permission check is started from
     * onMapReady.
     */
    private void initLocalizacion() {
        if (maps != null) {
            try {
                maps.setMyLocationEnabled(true);
                maps.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        moveToUserLocation();
                        // Returning false lets the map also run its default my-location behaviour
                        // after the one-time move.
                        return false;
                    }
                });
                setupLocationManager();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes latitude into x and longitude into y from the latest fix. A new RegistrarMuestra runs
     * on each click, though the button is disabled while one is sending.
     */
    @Override
    public void onClick(View v) {
        if (userLoc != null) {
            x = userLoc.getLatitude();
            y = userLoc.getLongitude();
        }
        new RegistrarMuestra().execute();
    }

    /**
     * Re-enables the button before pushing the detail fragment, tagged "frag_referencia_detalle",
     * for the returned reference.
     */
    public void goToReferenciaDetalle(ReferenciaDTO referenciaDTO) {
        resetButton();

        NavigationController.addFragment(new ReferenciaDetalleFragment().newInstance(referenciaDTO), getActivity(), true, "frag_referencia_detalle", false);
    }

    /**
     * Restores the idle label and re-enables the button that RegistrarMuestra disabled.
     */
    public void resetButton() {
        save.setText(getString(R.string.enviar_posicion));
        save.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        // Undoes the flag set in onCreate and refreshes the menu before the view is torn down.
        if (getActivity() != null) {
            ((Principal) getActivity()).setFlag(0);
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }

        super.onDestroyView();
    }

    /**
     * createView must assign mMapView in doInBackground before onPostExecute uses it, so the two
     * steps depend on this order.
     */
    public class LoadWidgets extends AsyncTask<View, Void, Void> {

        @Override
        protected Void doInBackground(View... views) {
            View v = views[0];

            if (v != null) {
                createView(v);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The MapView gets the saved state before it is resumed and asked for the map.
            mMapView.onCreate(savedInstanceState);

            if (mMapView != null) {

                try {
                    mMapView.onResume();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Maps initialization comes before getMapAsync, so the callback receives a usable
                // GoogleMap.
                MapsInitializer.initialize(getActivity());

                mMapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        maps = googleMap;
                        // The permission check waits for the map because initLocalizacion needs
                        // maps to be set.
                        checkLocationPermission();

                    }
                });
            }
        }
    }


    /**
     * @param x latitud
     * @param y longitud
     * @return alt, se muestra a cero en caso de no obtener resultado
     */
    private double getElevationFromGoogleMaps(double x, double y) {
        // Stays 0.0 when the response has no entity, has no elevation tag, or the request fails
        // with a protocol or I/O error.
        double result = 0.0;

        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        String url = "http://maps.googleapis.com/maps/api/elevation/"
                + "xml?locations=" + String.valueOf(x)
                + "," + String.valueOf(y)
                + "&sensor=true";
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(httpGet, localContext);
            HttpEntity entity = response.getEntity();
            if (entity == null)
                return result;

            InputStream in = entity.getContent();
            int r = -1;
            StringBuffer respStr = new StringBuffer();
            // Each byte is cast to a char, so only single-byte characters come through as they
            // are.
            while ((r = in.read()) != -1)
                respStr.append((char) r);
            String tagOpen = "<elevation>";
            String tagClose = "</elevation>";
            if (respStr.indexOf(tagOpen) != -1) {
                // Text between the first opening and closing tags is parsed; for example,
                // "<elevation>650.25</elevation>" gives 650.25.
                int start = respStr.indexOf(tagOpen) + tagOpen.length();
                int end = respStr.indexOf(tagClose);
                String string = respStr.substring(start, end);
                result = Double.parseDouble(string);
            }
            in.close();

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Moves the camera only on the first call that has a fix; it is called from GPS updates and
     * from the my-location button.
     */
    private void moveToUserLocation() {
        if (userLoc != null && !isAlreadymoveToLocation) {
            moveToLocation(userLoc);
            isAlreadymoveToLocation = true;
        }
    }

    private void moveToLocation(Location location) {
        if (location != null && maps != null) {
            LatLng userLocation = new LatLng(location.getLatitude(), location.getLongitude());
            // Centres on the fix at zoom level 15.
            maps.animateCamera(CameraUpdateFactory.newLatLngZoom(userLocation, 15f));
        }
    }
}
