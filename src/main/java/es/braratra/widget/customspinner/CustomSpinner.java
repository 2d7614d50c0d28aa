/*
 * A single-choice or multi-choice picker shown as a text label with an arrow; tapping either one
 * opens an AlertDialog of options, and the checked labels are joined into the label. Options come
 * from a plain string array or from a list of arbitrary objects, whose id and display name are
 * read by reflection through named no-arg getters. A boolean array parallel to the options holds
 * the selection. The selection methods rewrite that array and refresh the label through
 * onChangeSelectedColours. Object-based selection needs initialWithObjects first, because that
 * call stores the list and sizes the array.
 */
package es.braratra.widget.customspinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import es.braratra.widget.customspiner.R;
import es.braratra.widget.customspinner.interfaces.IOnItemSelected;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CustomSpinner extends AbstractCustomSpinner {

    /**
     * Null until the first showSelectDialog call, and rebuilt by each call; methods that mirror
     * the selection into its list view need it to exist.
     */
    private AlertDialog dialog;

    private String txtBtnCanc;

    private String txtBtnAcep;

    private String titulo;

    private String placeHolder;

    private TextView textView;

    private ImageView imageView;

    private View vista;

    /**
     * One flag per option, in the same order as getItems(); it starts empty and is resized by
     * initialWithObjects or replaced by setCheckedItems.
     */
    private boolean[] checkedItems;

    private String[] items;



    private Boolean multiopcion = false;

    private boolean btnCanc = true;

    private Object spinnerTag;

    private Context context;

    /**
     * When non-null, this list replaces items as the option source, and labels and ids come from
     * its elements through methodName and methodId.
     */
    private List<Object> listObject = null;

    /**
     * Name of a public no-arg getter whose result identifies an element; two objects match when
     * those results are equal.
     */
    private String methodId = null;

    private String methodName = null;

    /**
     * Decides whether an empty selection with no placeholder clears the label or leaves the last
     * text in place.
     */
    private Boolean resetText = true;

    /**
     * Built once in init and reused by the dialogs and by performClickAceptar and
     * performClickCancelar.
     */
    private DialogInterface.OnClickListener dPositive;

    private DialogInterface.OnClickListener dNegativo;

    /**
     * Receives the index and the new checked state of each multi-choice tap.
     */
    private IOnItemSelected iOnItemSelected = null;

    /*
     * Constructores
     * *************************************************/
    public CustomSpinner(Context context) {
        super(context);
        init(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context){
        this.checkedItems = new boolean[0];
        this.items = new String[0];
        this.titulo = "";

        // Default button labels; the cancel text comes from the borrar resource unless the
        // txtBtnCanc attribute overrides it.
        this.txtBtnAcep = context.getString(R.string.aceptar);
        this.txtBtnCanc = context.getString(R.string.borrar);

        int sdk = Build.VERSION.SDK_INT;

        this.context = context;

        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // From Ice Cream Sandwich onward the customspinner4 layout is used; with a null root the
        // attach flag has no effect, and the view is attached by addView below.
        if(sdk>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            this.vista = infalInflater.inflate(R.layout.customspinner4, null, true);
        }else{
            this.vista = infalInflater.inflate(R.layout.customspinner, null, false);
        }

        // The dialog parameter shadows the field; when performClickAceptar passes null, the
        // callbacks still run but nothing is dismissed.
        dPositive = new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if(onClickAceptarListener != null){
                    onClickAceptarListener.onClick(vista);
                }
                if(onChangeListener != null){
                    onChangeListener.onChangeListener();
                }
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        };

        // Same order as the positive handler, except the selection is cleared after the callbacks,
        // so onChangeListener still sees the old selection.
        dNegativo = new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if(onClickCancelarListener != null){
                    onClickCancelarListener.onClick(vista);
                }
                if(onChangeListener != null){
                    onChangeListener.onChangeListener();
                }
                resetChecked();
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        };

        addView(vista);

        imageView = (ImageView) vista.findViewById(R.id.img_flecha);

        textView = (TextView) vista.findViewById(R.id.tv_texto);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDialog();
            }
        });

        // The arrow forwards to the label so both open the same dialog.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.performClick();
            }
        });
    }

    /**
     * Defaults from init(context) are set first, so only attributes present in the XML override
     * them; getIndex walks just the attributes actually given.
     */
    private void init(Context context, AttributeSet attrs) {
        init(context);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSpinner);
        final int N = a.getIndexCount();

        for (int i = 0; i < N; ++i) {

            Integer attr = a.getIndex(i);
            if (attr == R.styleable.CustomSpinner_multioption) {
                this.multiopcion = a.getBoolean(attr, false);
            } else if (attr == R.styleable.CustomSpinner_titulo) {
                this.titulo = a.getString(attr);
            } else if (attr == R.styleable.CustomSpinner_placeholder) {
                // Goes through setPlaceHolder so the label shows the placeholder at once, subject
                // to the Activity check in setText.
                this.setPlaceHolder(a.getString(attr));
            } else if (attr == R.styleable.CustomSpinner_txtBtnAcep) {
                this.txtBtnAcep = a.getString(attr);
            } else if (attr == R.styleable.CustomSpinner_txtBtnCanc) {
                this.txtBtnCanc = a.getString(attr);
            } else if (attr == R.styleable.CustomSpinner_btnCanc) {
                this.btnCanc = a.getBoolean(attr, true);
            }

        }

        // Returns the TypedArray to the framework; it must not be read after this.
        a.recycle();
    }


    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Collects the labels of checked positions from items or through the name getter; for example,
     * flags {true,false,true} over A, B, C give [A, C].
     */
    private ArrayList<CharSequence> getSelectedItems() {

        ArrayList<CharSequence> resultados = new ArrayList<>();

        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                if(listObject == null){
                    resultados.add(items[i]);
                }else{
                    resultados.add(getName(listObject.get(i)));
                }
            }
        }

        return resultados;
    }

    /**
     * Exclusive selection clears every flag first, and -1 leaves nothing selected; any other
     * position needs the dialog to exist, since its list view is updated directly.
     */
    public void singleSelect(int position) {
        resetChecked();

        if (position != -1) {
            this.checkedItems[position] = true;
            dialog.getListView().setItemChecked(position, true);
        }
        onChangeSelectedColours();
    }

    /**
     * Only records the flag; the dialog's list view already shows the tap that led here.
     */
    public void multipleSelect(int position, boolean vChecked) {
        this.checkedItems[position] = vChecked;
        onChangeSelectedColours();
    }


    /**
     * Also unchecks the rows of a dialog if one has been built, then refreshes the label.
     */
    public void resetChecked() {
        for (int i = 0; i < this.checkedItems.length; i++) {
            this.checkedItems[i] = false;
            if (dialog != null)
                dialog.getListView().setItemChecked(i, false);

        }
        onChangeSelectedColours();
    }

    /**
     * Returns the first checked position; for example, {false,true,true} gives 1, and an empty or
     * all-false array gives -1.
     */
    public int getSelectedIndex() {
        boolean eval = false;
        int selectedIndex = -1;
        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                eval = true;
                selectedIndex = i;
                break;
            }
        }

        if (eval) {
            return selectedIndex;
        } else {
            return -1;
        }

    }

    /**
     * Overrides View.isSelected to mean that at least one option is checked.
     */
    @Override
    public boolean isSelected() {
        return getSelectedIndex() != -1;
    }

    /**
     * Calls getItems() once per checked option, and with an object list that rebuilds the whole
     * label array through reflection each time.
     */
    public List<String> getSelectedOpciones() {
        List<String> opciones = new ArrayList<String>();
        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                opciones.add(getItems()[i]);
            }
        }
        return opciones;
    }


    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String text) {
        placeHolder = text;
        setText(text);
    }


    /**
     * Builds a fresh dialog on each call from the current options, flags and mode.
     */
    private void showSelectDialog() {

        DialogInterface.OnMultiChoiceClickListener multiChoiceListener = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                multipleSelect(which, isChecked);
                if(iOnItemSelected != null){
                    iOnItemSelected.actionOnItem(which, isChecked);
                }
            }
        };

        DialogInterface.OnClickListener singleChoiceListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                singleSelect(position);
            }
        };

        AlertDialog.Builder dialogo = new AlertDialog.Builder(context);

        if (titulo != null && !"".equals(titulo)) {
            dialogo.setTitle(titulo);
        }

        // Set after the title, so a non-empty placeholder replaces titulo as the dialog title.
        if(placeHolder != null && !"".equals(placeHolder)){
            dialogo.setTitle(placeHolder);
        }

        if (multiopcion){
            dialogo.setMultiChoiceItems(getItems(), checkedItems, multiChoiceListener);
        }else{
            // Preselects the first checked index; a tap commits through singleSelect immediately,
            // before Aceptar is pressed.
            dialogo.setSingleChoiceItems(getItems(),
                    getSelectedIndex(),
                    singleChoiceListener);
        }
        // Assigned before show so the selection handlers can reach the list view.
        dialog = dialogo.create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, txtBtnAcep, dPositive);

        // Multi-choice dialogs get only the accept button.
        if(!multiopcion && btnCanc){
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, txtBtnCanc, dNegativo);
        }

        dialog.show();

    }

    /**
     * Has no effect before the first showSelectDialog call.
     */
    public void invalidateDialog() {
        if (dialog != null)
            dialog.onContentChanged();
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    /**
     * Rebuilds the label from the checked options joined by ", "; for example, A and C give "A,
     * C". With nothing checked it shows the placeholder whenever one is set, even an empty one,
     * and otherwise clears the label only if resetText is true.
     */
    protected void onChangeSelectedColours() {
        StringBuilder text = new StringBuilder();

        ArrayList<CharSequence> itemsSeleccionados = getSelectedItems();

        for (int i = 0; i < itemsSeleccionados.size(); i++) {
            text.append(itemsSeleccionados.get(i));
            if (i != itemsSeleccionados.size() - 1) {
                text.append(", ");
            }
        }

        if (text.toString().equalsIgnoreCase("")) {

            if (this.getPlaceHolder() != null) {
                setText(getPlaceHolder());
            } else {
                if(resetText){
                    setText("");
                }
            }

        } else {
            setText(text.toString());
        }
    }

    /**
     * With an object list, each call builds a new array by invoking the name getter on every
     * element in list order.
     */
    public String[] getItems() {

        if(listObject == null){
            return items;
        }else{

            String[] resultado = new String[listObject.size()];
            int i = 0;
            for (Object object : listObject){
                resultado[i] = getName(object);
                i++;
            }

            return resultado;
        }

    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public boolean[] getCheckedItems() {
        return checkedItems;
    }

    /**
     * The array replaces the flags as given and should have one entry per option.
     */
    public void setCheckedItems(boolean[] checkedItems) {
        this.checkedItems = checkedItems;
        onChangeSelectedColours();
    }

    /**
     * Stores the list and getter names, blanks the label and sizes the flags to the list, which
     * gives zero flags for null. An empty or null list disables the label and arrow; a non-empty
     * one leaves the enabled state unchanged, so re-enabling needs setEnableControl.
     */
    public void initialWithObjects(List<Object> items, String methodId, String methodName) {

        this.listObject = items;
        this.methodId = methodId;
        this.methodName = methodName;

        this.setText("");

        if (items == null){
            items = new ArrayList<Object>();
        }

        checkedItems = new boolean[items.size()];

        enableDisableSpinner();
    }

    /**
     * A List goes to the multi-select overload. Otherwise, if selected is null, the clear button
     * is off and the list has elements, the first element is chosen. In every other case
     * singleSelectObject runs, which with null or an unknown object leaves nothing checked.
     */
    @SuppressWarnings("unchecked")
    public void initialWithObjects(List<Object> items, String methodId, String methodName, Object selected) {
        if(!(selected instanceof List)){

            initialWithObjects(items, methodId, methodName);
            if(selected == null && !btnCanc && items != null && items.size()>0){
                singleSelectObject(items.get(0));
            }else{
                singleSelectObject(selected);
            }

        }else{
            initialWithObjects(items, methodId, methodName, (List<Object>) selected);
        }
    }

    /**
     * Checks each given object that is found in the list by id and skips the rest; earlier flags
     * were already dropped by the three-argument call.
     */
    public void initialWithObjects(List<Object> items, String methodId, String methodName, List<Object> selecteds) {

        initialWithObjects(items, methodId, methodName);

        if (selecteds != null && selecteds.size() > 0) {

            for (Object object : selecteds) {
                multipleSelectObject(object, true);
            }

        }
    }


    public void setTexto(String texto){
        setText(texto);
    }

    /**
     * Only disables; nothing here turns the controls back on.
     */
    private void enableDisableSpinner() {
        if (listObject == null || listObject.size() == 0) {
            textView.setEnabled(false);
            imageView.setEnabled(false);
        }
    }

    /**
     * Disabling also clears the selection, whereas setEnableControlNoReset keeps it.
     */
    public void setEnableControl(Boolean enable) {
        textView.setEnabled(enable);
        imageView.setEnabled(enable);

        if (!enable)
            resetChecked();
    }


    public void setEnableControlNoReset(Boolean enable) {
        textView.setEnabled(enable);
        imageView.setEnabled(enable);
    }

    /*
     * Metodos Genericos
     * 
     * **********************************************/
    public void singleSelectObject(Object item) {
        // Clears all flags, then checks the element whose id equals the item's; the dialog list
        // view is not updated for that element.
        resetChecked();

        int selected = findIndexObject(item);

        if (selected != -1)
            checkedItems[selected] = true;

        onChangeSelectedColours();
    }

    /**
     * Sets one element's flag by id and mirrors it into the dialog when one exists; an unknown
     * item only refreshes the label.
     */
    public void multipleSelectObject(Object item, boolean vChecked) {
        int selected = findIndexObject(item);
        if (selected != -1) {
            checkedItems[selected] = vChecked;

            if (dialog != null){
                dialog.getListView().setItemChecked(selected, vChecked);
            }
        }
        onChangeSelectedColours();
    }

    

    /**
     * Linear search that compares getter results with equals and returns the first match. For
     * example, ids 10, 20, 30 and an item with id 20 give 1. It returns -1 when there is no list,
     * the item is null, or nothing matches.
     */
    private int findIndexObject(Object item) {

        int index = 0;
        boolean eval = false;

        if (this.listObject != null && item != null) {

            for (int i = 0; i < this.listObject.size(); i++) {
                index = i;
                if (getId(this.listObject.get(i)).equals(getId(item))) {
                    eval = true;
                    break;
                }
            }

            
        }

        if (eval) {
            return index;
        } else {
            return -1;
        }
    }

    private Object getId(Object o) {
        return callMethod(o, methodId);
    }

    /**
     * The name getter must return a String or null, because anything else fails this cast.
     */
    private String getName(Object o) {
        return (String) callMethod(o, methodName);
    }

    /**
     * Looks up a public no-arg method by name on the object's runtime class and invokes it; any of
     * the caught reflection failures is printed and yields null.
     */
    private Object callMethod(Object o, String methodName) {
        Method method = null;
        try {
            method = o.getClass().getMethod(methodName);
            return method.invoke(o);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the first checked element or null; in multi-choice mode getSelectedsObject returns
     * all of them in list order.
     */
    public Object getSelectedObject() {

        if (listObject != null) {
            for (int i = 0; i < this.checkedItems.length; i++) {
                if (this.checkedItems[i]) {
                    return listObject.get(i);
                }
            }

        }
        return null;
    }

    public List<Object> getSelectedsObject() {

        List<Object> seleccionados = new ArrayList<Object>();

        if (listObject != null) {
            for (int i = 0; i < this.checkedItems.length; i++) {
                if (this.checkedItems[i]) {
                    seleccionados.add(listObject.get(i));
                }
            }
        }

        return seleccionados;
    }
    

    /**
     * Makes another view open the dialog and redirects later label updates to the given TextView,
     * while the inner label keeps its own listener.
     */
    public void setView(View view, TextView textView){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDialog();
            }
        });

        this.textView = textView;
    }
    

    /**
     * Runs the accept handler with no dialog, so the callbacks fire but nothing is dismissed.
     */
    public void performClickAceptar() {
        dPositive.onClick(null, 0);
    }



    /**
     * Same as accept, but the cancel handler also clears the selection.
     */
    public void performClickCancelar() {
        dNegativo.onClick(null, 0);
    }


    public void performClickOnclick() {
        showSelectDialog();
    }

    public Object getSpinnerTag() {
        return spinnerTag;
    }

    public void setSpinnerTag(Object spinnerTag) {
        this.spinnerTag = spinnerTag;
    }

    public Boolean getMultiopcion() {
        return multiopcion;
    }

    /**
     * Takes effect the next time the dialog is built.
     */
    public void setMultiopcion(Boolean multiopcion) {
        this.multiopcion = multiopcion;
    }

    /**
     * Label changes go through the Activity's runOnUiThread, which runs them at once when already
     * on that thread; with any other context the label is left unchanged.
     */
    private void setText(final String txt) {

        if (context instanceof Activity) {

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (textView != null) {
                        textView.setText(txt);
                    }
                }
            });
        }
    }

    public Boolean getResetText() {
        return resetText;
    }

    public void setResetText(Boolean resetText) {
        this.resetText = resetText;
    }

    /**
     * Read when the dialog is built, and by the single-object initialWithObjects when it picks a
     * default.
     */
    public void setBtnCanc(boolean btnCanc){
        this.btnCanc = btnCanc;
    }

    /**
     * Returns the same list that was passed to initialWithObjects.
     */
    public List<Object> getListObject() {
        return listObject;
    }

    public void setiOnItemSelected(IOnItemSelected iOnItemSelected) {
        this.iOnItemSelected = iOnItemSelected;
    }

}
