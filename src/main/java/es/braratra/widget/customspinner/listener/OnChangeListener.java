package es.braratra.widget.customspinner.listener;

/**
 * Avisa de que ha cambiado la seleccion del spinner.
 */
public interface OnChangeListener {

    void onChangeListener();
}
