/*
 * A RelativeLayout base that holds three callback slots that subclasses fire from their dialogs: a
 * change notification, plus separate click callbacks for accept and cancel. It only stores and
 * returns them. Null means no callback, so callers of these fields must check for null before
 * invoking.
 */
package es.braratra.widget.customspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import es.braratra.widget.customspinner.listener.OnChangeListener;

public class AbstractCustomSpinner extends RelativeLayout {

    /**
     * Subclasses call this after the user accepts or cancels, so it reports both outcomes rather
     * than one kind of change.
     */
    protected OnChangeListener onChangeListener = null;
    protected OnClickListener onClickAceptarListener = null;
    protected OnClickListener onClickCancelarListener = null;


    public AbstractCustomSpinner(Context context) {
        super(context);
    }

    public AbstractCustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractCustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnChangeListener getOnChangeListener() {
        return onChangeListener;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public OnClickListener getOnClickAceptarListener() {
        return onClickAceptarListener;
    }

    public void setOnClickAceptarListener(OnClickListener onClickAceptarListener) {
        this.onClickAceptarListener = onClickAceptarListener;
    }

    public OnClickListener getOnClickCancelarListener() {
        return onClickCancelarListener;
    }

    public void setOnClickCancelarListener(OnClickListener onClickCancelarListener) {
        this.onClickCancelarListener = onClickCancelarListener;
    }


}
