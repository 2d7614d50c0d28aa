package es.braratra.besafer.constantes;

/**
 * Area codes are not consecutive.
 */
public class GeneralConstantes {

	/**
	 * AREA ALIMENTARIA
	 */
	public static final int AREA_ALIMENTARIA = 1;

	/**
	 * AREA SALUD. PageAdapter picks the row layout by these codes and sends them as "area".
	 */
	public static final int AREA_SALUD = 21;

	/**
	 * AREA AGRONOMÍA
	 */
	public static final int AREA_AGRONOMIA = 5;

	/**
	 * AREA MEDIO AMBIENTE
	 */
	public static final int AREA_MEDIO_AMBIENTE = 12;

	/**
	 * AREA MINERÍA
	 */
	public static final int AREA_MINERIA = 22;
	/**
	 * Tipos de cliente
	 */
	public static final String TIPO_CLIENTE = "CLI";

	public static final String TIPO_GRUPO = "GRU";

	public static final String TIPO_PERSONAL = "PER";

	/**
	 * identificador para el filtro cuando se envia una notificacion con parametro al pulsar sobre ella
	 */
	public static final String PARAMS_OCTOPUSH_ID_MUESTRA = "idMuestra";

}
