package es.braratra.constrollers;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base de las actividades de la app.
 */
public class BaseController extends AppCompatActivity {

}
