package es.braratra.besafer.constantes;

public class Urls {

	/**-------------------------------------------------
	 *
	 * LISTA DE DIFERENTES URLS DEPENDIENDO DEL ENTORNO
	 *------------------------------------------------*/


	// dev
	public static final String URL_BASEDEV 		= "http://192.168.1.86:8080/besafer/movil/";
	public static final String MODE_DEV	= "development";

	// preprod
	public static final String URL_BASEPREPRO 	= "https://lab-service.example/portal/movil/";
	public static final String MODE_PREPRO = "preproduction";

	
	
	// prod
	public static final String URL_BASEPRO 	= "https://lab-service.example/portal/movil/";

	
	
	/**
	 * The system property urls.base, when set, points the app at another server. Otherwise any
	 * mode other than preproduction, development included, resolves to the production base.
	 */
	public static String getUrlBase(){
		if (System.getProperty("urls.base") != null)
			return System.getProperty("urls.base");
		switch (MODE){
			case MODE_PREPRO:
				return URL_BASEPREPRO;
			default:
				return URL_BASEPRO;
		}
		
	}
	
	public static final String MODE_PRO	= "production";
	
	/**
	 * MODE is a compile-time constant, so every WS_ URL below is fixed when the class loads.
	 */
	public static final String MODE = MODE_PRO;



	/**
	 * Same value as the base URL itself.
	 */
	public static final String WS_DEFAULT = getUrlBase();
	public static final String WS_LOGIN = getUrlBase()+"login3";
	
	// Default constants ws
	public static final String WS_RESUMEN = getUrlBase()+"resumen";
	public static final String WS_RESUMEN_V2 = getUrlBase()+"resumenV2";
	public static final String WS_MUESTRAS = getUrlBase()+"listaMuestras";
	public static final String WS_MUESTRAS_FILTER = getUrlBase()+"listaMuestrasFiltro";
	public static final String WS_DETALLE_MUESTRAS = getUrlBase()+"detalleMuestra";
	public static final String WS_REGISTRA_MUESTRA = getUrlBase()+"registraMuestra";
	public static final String WS_TYPE_SAMPLES = getUrlBase()+"listaTiposMuestras";

	
}
