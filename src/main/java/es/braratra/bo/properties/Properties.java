package es.braratra.bo.properties;

/**
 * Fichero de propiedades comunes.
 */
public class Properties {

	// BBDD
	public static final String CONFIG_NAME_DATABASE = "FeriaSevilla2013Mobile.sqlite";
	/**
	 * Preferences key where DatabaseHelper stores a database name passed to it explicitly.
	 */
	public static final String KEY_DATABASE_NAME = "key_ddbb_name";

}
