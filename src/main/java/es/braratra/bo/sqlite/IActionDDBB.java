package es.braratra.bo.sqlite;

/**
 * Interfaz que ofrece funciones para realizar acciones se tras el update de BBDD.
 */
public interface IActionDDBB {

	/**
	 * Función que se lanza al realizar un upgrade de BBDD.
	 * 
	 * @param version -> Version de BBDD
	 */
	public void onUpgrade(Integer version);
}
