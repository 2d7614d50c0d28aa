package es.braratra.widget.customspinner.interfaces;

/**
 * Avisa de cada elemento marcado o desmarcado en la seleccion multiple.
 */
public interface IOnItemSelected {

    void actionOnItem(int position, boolean isChecked);
}
