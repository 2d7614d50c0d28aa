/*
 * Holds the preference keys under which Session persists the user and the screen size.
 */
package es.braratra.session;

public class ConstSession {

    public static final String KEY_USUARIO = "usuario";
    public static final String KEY_WIDTH = "key_width_screen";
    public static final String KEY_HEIGHT = "key_height_screen";
}
