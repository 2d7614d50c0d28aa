package es.braratra.constrollers;

import androidx.fragment.app.Fragment;

/**
 * Base de los fragments de la app.
 */
public class BaseControllerFragment extends Fragment {

}
