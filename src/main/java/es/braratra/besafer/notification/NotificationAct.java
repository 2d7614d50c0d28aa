/*
 * Activity whose onCreate does only the platform's base setup; it holds idMuestra and a LoginDTO,
 * both starting null.
 */
package es.braratra.besafer.notification;

import android.app.Activity;
import android.os.Bundle;

import es.braratra.besafer.model.service.dto.LoginDTO;

public class NotificationAct extends Activity {

	private String idMuestra = null;
	private LoginDTO loginDTO = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
