/*
 * Tag strings that identify fragments. PageAdapter passes FRAGMENT_MUESTRA_DETALLE to
 * NavigationController.addFragment when it opens a sample's detail.
 */
package es.braratra.besafer.constantes;

public class FragmentConstantes {

	// Fragment tags
	public static final String FRAGMENT_MUESTRAS = "frag_muestras";
	public static final String FRAGMENT_MUESTRA_DETALLE = "frag_muestra_detalle";
	public static final String FRAGMENT_REFERENCIA_DETALLE = "frag_referencia_detalle";
	public static final String FRAGMENT_FILTER = "frag_filter";
	public static final String FRAGMENT_REGISTRA_MUESTRA = "frag_registra_muestra";

}
