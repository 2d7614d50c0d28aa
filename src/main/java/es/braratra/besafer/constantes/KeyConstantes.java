/*
 * Holds two string key constants listed under the arguments comment.
 */
package es.braratra.besafer.constantes;

public class KeyConstantes {

	// ARGUMENTS KEY constant
	public static final String KEY_USER = "key_user";
	public static final String KEY_REF = "key_ref";
	
	
}
