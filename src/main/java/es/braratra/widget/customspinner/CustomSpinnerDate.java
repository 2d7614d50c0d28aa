/*
 * A date-picking spinner: a label with an arrow that, when tapped, opens a DatePickerDialog and
 * writes the chosen date into the label through dateFormatCompleto. It is built either from code
 * or XML, which inflate the layout and wire both views to the shared click listener, or from a
 * key/value map, after which the caller must supply a clickable view and label through setView.
 * The chosen date lives in selectedDate; setInitialDate seeds it, and getSelectedDate falls back
 * to initialDate when selectedDate is empty. Confirming the dialog notifies the accept listener
 * and then the change listener; cancelling notifies the cancel listener.
 */
package es.braratra.widget.customspinner;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import es.braratra.widget.customspiner.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CustomSpinnerDate extends AbstractCustomSpinner {
	/**
	 * Keys read by the map constructor. Any other key is ignored, and values must be String,
	 * except KEY_BOOL_BTN_CANCELAR, whose value must be a non-null Boolean or the cast and
	 * unboxing throw.
	 */
	public static final String KEY_PLACE_HOLDER = "placeHolder";
	public static final String KEY_TITULO = "titulo";
	public static final String KEY_TXT_BTN_ACEPTAR = "txtBtnAcep";
	public static final String KEY_TXT_BTN_CANCELAR = "txtBtnCanc";
	public static final String KEY_BOOL_BTN_CANCELAR = "btnCanc";
	/**
	 * Cabecera del combo con el texto por defecto
	 */
	private String placeHolder;
	/**
	 * titulo del Dialogo
	 */
	private String titulo;
	/**
	 * Texto del boton Aceptar
	 */
	private String txtBtnAcep;
	/**
	 * Texto del boton Cancelar
	 */
	private String txtBtnCanc;
	/**
	 * Para selección de fecha
	 */
	private DatePickerDialog alertDatePicker;
	/**
	 * DatePicker para mostrar en alertDialog
	 */
	private DatePicker dpResult;
	/**
	 * Contexto con el que se crea el dialogo de fecha
	 */
	private Context context;
	/**
	 * Indica que el control date se ha inicializado con una fecha
	 */
	private boolean isDatePickerInit = false;
	/**
	 * Permite borrar el dato seleccionado
	 */
	private boolean btnCanc = true;
	/**
	 * Fecha seleccionada en el control date
	 */
	private Calendar selectedDate = null;
	/**
	 * Fecha inicial
	 */
	private Date initialDate = null;
	/**
	 * Vista inflada del spinner
	 */
	private View vista;
	/**
	 * Formato de la cadena de fecha a mostrar
	 */
	private SimpleDateFormat dateFormatCompleto;

	/**
	 * Both listeners are rebuilt on every showDateDialog call, so each new dialog gets fresh
	 * instances.
	 */
	private DatePickerDialog.OnDateSetListener dateChangeListener;

	private DialogInterface.OnCancelListener dateDialogCancel;

	private TextView textView;
	private ImageView imageView;

	/**
	 * Defaults are set first so the attribute loop in init(Context, AttributeSet) can override
	 * them, and textView must exist before that loop because the placeholder attribute writes into
	 * it.
	 */
	private void init(Context context) {
		this.titulo = "";
		this.txtBtnAcep = context.getString(R.string.aceptar);
		this.txtBtnCanc = context.getString(R.string.borrar);

		dateFormatCompleto = new SimpleDateFormat("dd/MM/yyyy", new Locale(
				"es", "ES"));
		int sdk = Build.VERSION.SDK_INT;
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Devices on ICE_CREAM_SANDWICH or later inflate customspinner4, older ones customspinner;
		// both layouts must contain img_flecha and tv_texto, or the lookups below return null.
		if (sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			vista = layoutInflater.inflate(R.layout.customspinner4, null, false);
		} else {
			vista = layoutInflater.inflate(R.layout.customspinner, null, false);
		}
		addView(vista);
		imageView = (ImageView) vista.findViewById(R.id.img_flecha);

		textView = (TextView) vista.findViewById(R.id.tv_texto);
		// Label and arrow share one listener, so tapping either opens the same dialog.
		textView.setOnClickListener(onclick);
		imageView.setOnClickListener(onclick);
	}

	public CustomSpinnerDate(Context context) {
		super(context);
		init(context);
	}

	public CustomSpinnerDate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public CustomSpinnerDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * This constructor only fills fields from the map and inflates no layout, so textView and the
	 * click wiring come from setView.
	 */
	public CustomSpinnerDate(Context context, HashMap<String, Object> atributos) {
		super(context);
		initCustom(context, atributos);
	}

	/**
	 * Nothing is inflated here and textView stays unset, so setPlaceHolder, setInitialDate and a
	 * confirmed date all need setView to have run first.
	 */
	private void initCustom(Context context, HashMap<String, Object> atributos) {
		this.context = context;
		this.placeHolder = "";
		this.titulo = "";
		this.txtBtnAcep = context.getString(R.string.aceptar);
		this.txtBtnCanc = context.getString(R.string.borrar);
		this.dateFormatCompleto = new SimpleDateFormat("dd/MM/yyyy", new Locale(
				"es", "ES"));
		// Each known key overwrites its default; a key matching none of the five constants is
		// skipped.
		for (Map.Entry<String, Object> entry : atributos.entrySet()) {
			if (entry.getKey().equals(KEY_PLACE_HOLDER)) {
				this.placeHolder = (String) entry.getValue();
			} else {
				if (entry.getKey().equals(KEY_TITULO)) {
					this.titulo = (String) entry.getValue();
				} else {
					if (entry.getKey().equals(KEY_TXT_BTN_ACEPTAR)) {
						this.txtBtnAcep = (String) entry.getValue();
					} else {
						if (entry.getKey().equals(KEY_TXT_BTN_CANCELAR)) {
							this.txtBtnCanc = (String) entry.getValue();
						} else {
							if (entry.getKey().equals(KEY_BOOL_BTN_CANCELAR)) {
								this.btnCanc = (Boolean) entry.getValue();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The vista parameter shadows the field, so the field and imageView keep their current values;
	 * only the click listener and the label are taken from the caller.
	 */
	public void setView(View vista, TextView textView) {
		vista.setOnClickListener(onclick);
		this.textView = textView;
	}

	/**
	 * For example, a dateFormat attribute of yyyy-MM-dd replaces the default pattern, while an
	 * empty or absent one keeps dd/MM/yyyy.
	 */
	private void init(Context context, AttributeSet attrs) {
		init(context);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomSpinner);
		int n = typedArray.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = typedArray.getIndex(i);

			if (attr == R.styleable.CustomSpinnerDate_titulo) {
				this.titulo = typedArray.getString(attr);
			} else if (attr == R.styleable.CustomSpinnerDate_placeholder) {
				this.setPlaceHolder(typedArray.getString(attr));
			} else if (attr == R.styleable.CustomSpinnerDate_txtBtnAcep) {
				this.txtBtnAcep = typedArray.getString(attr);
			} else if (attr == R.styleable.CustomSpinnerDate_txtBtnCanc) {
				this.txtBtnCanc = typedArray.getString(attr);
			} else if (attr == R.styleable.CustomSpinnerDate_btnCanc) {
				this.btnCanc = typedArray.getBoolean(attr, true);
			} else if (attr == R.styleable.CustomSpinnerDate_dateFormat) {
				String dateFormat=typedArray.getString(attr);
                if(dateFormat!=null && !dateFormat.equalsIgnoreCase("")){
                	this.dateFormatCompleto = new SimpleDateFormat(dateFormat, new Locale("es", "ES"));
                }
			}
		}
		// The TypedArray is released after the loop and must not be read again.
		typedArray.recycle();
	}

	public SimpleDateFormat getDateFormatCompleto() {
		return dateFormatCompleto;
	}

	public void setDateFormatCompleto(SimpleDateFormat dateFormatCompleto) {
		this.dateFormatCompleto = dateFormatCompleto;
	}

	/**
	 * Each of these getters goes through getSelectedDate, so it reads the picked date or else the
	 * initial date, and returns null when neither is set.
	 */
	public Integer getSelectedDateDia() {
		if (this.getSelectedDate() != null) {
			return this.getSelectedDate().getDate();
		} else {
			return null;
		}
	}

	/**
	 * Date months are zero-based: March comes back from getMonth as 2 and is returned as 3.
	 */
	public Integer getSelectedDateMes() {
		if (this.getSelectedDate() != null) {
			return this.getSelectedDate().getMonth() + 1;
		} else {
			return null;
		}
	}

	/**
	 * Date stores years since 1900, so 2024 is held as 124 and returned as 124 + 1900.
	 */
	public Integer getSelectedDateAnio() {
		if (this.getSelectedDate() != null) {
			return this.getSelectedDate().getYear() + 1900;
		} else {
			return null;
		}
	}

	/**
	 * After a dialog pick, hour, minute and second are those the Calendar had when it was created
	 * or last seeded, since the dialog sets only year, month and day.
	 */
	public Integer getSelectedDateHora() {
		if (this.getSelectedDate() != null) {
			return this.getSelectedDate().getHours();
		} else {
			return null;
		}
	}

	public Integer getSelectedDateMinuto() {
		if (this.getSelectedDate() != null) {
			return this.getSelectedDate().getMinutes();
		} else {
			return null;
		}
	}

	public Integer getSelectedDateSegundo() {
		if (this.getSelectedDate() != null) {
			return this.getSelectedDate().getSeconds();
		} else {
			return null;
		}
	}

	/**
	 * Calendar.getTime builds a new Date on each call, so changing it leaves selectedDate
	 * untouched; initialDate is returned as the same object.
	 */
	public Date getSelectedDate() {
		if (this.selectedDate != null) {
			return this.selectedDate.getTime();
		} else if (this.initialDate != null) {
			return this.initialDate;
		} else {
			return null;
		}
	}

	/**
	 * Returns the live Calendar, so changing it alters what every getter and the next dialog see;
	 * null when no date is stored.
	 */
	public Calendar getSelectedCalendar() {
		return selectedDate;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public TextView getTextView() {
		return textView;
	}

	public String getPlaceHolder() {
		return placeHolder;
	}

	/**
	 * Writes into textView at once, so the label must already exist.
	 */
	public void setPlaceHolder(String placeHolder) {
		this.placeHolder = placeHolder;
		textView.setText(placeHolder);
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDateDialog();
		}
	};

	/**
	 * DatePicker
	 */
	private void showDateDialog() {
		// The dialog opens on the stored date, or today when none is stored; initialDate reaches
		// it only because setInitialDate also fills selectedDate.
		Calendar dateToShow = Calendar.getInstance();
		if (selectedDate != null) {
			dateToShow = selectedDate;
		}
		dateChangeListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {

				// The first confirmation creates the Calendar at the current time; set then
				// replaces only year, month and day, keeping that time of day.
				if (selectedDate == null) {
					selectedDate = Calendar.getInstance();
				}
				selectedDate.set(year, monthOfYear, dayOfMonth);

				// The text uses dateFormatCompleto, as setInitialDate does. For example, (2024, 2, 5)
				// shows "05/03/2024" with the default dd/MM/yyyy.
				String tempDateString = dateFormatCompleto.format(selectedDate.getTime());
				textView.setText(tempDateString);
				// The accept listener runs before the change listener, and both receive the vista
				// field.
				if (onClickAceptarListener != null)
					onClickAceptarListener
							.onClick(CustomSpinnerDate.this.vista);
				if (onChangeListener != null) {
					onChangeListener.onChangeListener();
				}
			}
		};

		// Runs only when the dialog is cancelled, never after a confirmed date.
		dateDialogCancel = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (onClickCancelarListener != null) {
					onClickCancelarListener
							.onClick(CustomSpinnerDate.this.vista);
				}
			}
		};

		if (selectedDate != null) {
			// The context is cast to Activity, so a spinner created with a non-Activity context
			// throws ClassCastException on tap.
			alertDatePicker = new DatePickerDialog((Activity) context,
					dateChangeListener, selectedDate.get(Calendar.YEAR),
					selectedDate.get(Calendar.MONTH),
					selectedDate.get(Calendar.DAY_OF_MONTH));
		} else {
			alertDatePicker = new DatePickerDialog((Activity) context,
					dateChangeListener, dateToShow.get(Calendar.YEAR),
					dateToShow.get(Calendar.MONTH),
					dateToShow.get(Calendar.DAY_OF_MONTH));
		}
		alertDatePicker.setOnCancelListener(dateDialogCancel);
		Calendar dateSelected = Calendar.getInstance();
		if (selectedDate != null) {
			selectedDate.get(Calendar.DAY_OF_MONTH);
			selectedDate.get(Calendar.MONTH);
			selectedDate.get(Calendar.YEAR);
			isDatePickerInit = true;
		} else if (initialDate != null){
			dateSelected.setTime(initialDate);
		}
		
		// The placeholder takes priority over titulo as dialog title; when both are null or empty
		// the dialog keeps its own default title.
		if ((placeHolder != null) && (!"".equals(placeHolder))) {
			alertDatePicker.setTitle(placeHolder);
		} else if ((titulo != null) && (!"".equals(titulo))) {
			alertDatePicker.setTitle(titulo);
		}
		if (selectedDate != null) {
			dateSelected.setTime(selectedDate.getTime());
		}
		DecimalFormat formato = new DecimalFormat("00");
		if (dateSelected != null) {
			int month2 = dateSelected.get(Calendar.MONTH) + 1;
			String tempDateString = formato.format(dateSelected.get(Calendar.DAY_OF_MONTH)) + "/"
					+ formato.format(month2) + "/"
					+ dateSelected.get(Calendar.YEAR) + " ";
		} else {
			String tempDateString = formato.format(Calendar.getInstance()
					.get(Calendar.DAY_OF_MONTH))
					+ "/"
					+ formato.format(Calendar.getInstance()
							.get(Calendar.MONTH))
					+ "/"
					+ Calendar.getInstance().get(Calendar.YEAR) + " ";
		}
		// Shown only after both listeners and the title are in place.
		alertDatePicker.show();
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	/**
	 * Only disables both views; setEnableControl(true) turns them back on.
	 */
	public void enableDisableSpinner() {
		textView.setEnabled(false);
		if (imageView != null)
			imageView.setEnabled(false);
	}

	/**
	 * Passing true enables the controls, despite the parameter name. A spinner built from the
	 * attribute map has no arrow, only the views given to setView.
	 */
	public void setEnableControl(Boolean disableControl) {
		textView.setEnabled(disableControl);
		if (imageView != null)
			imageView.setEnabled(disableControl);
	}

	/**
	 * Reports whether a date is stored, picked or seeded, rather than the view's selection state.
	 */
	@Override
	public boolean isSelected() {
		return (this.selectedDate!=null || this.initialDate!=null);
	}

	public Date getInitialDate() {
		return initialDate;
	}

	public void setInitialDate(Date initialDate) {
		setInitialDate(initialDate, true);
	}

	/**
	 * With setFormatted false the date is stored and reported by the getters but the label is
	 * emptied; passing null clears both date fields and the label. For example, setInitialDate(d,
	 * false) leaves isSelected true and the text "".
	 */
	public void setInitialDate(Date initialDate, boolean setFormatted) {
		this.initialDate = initialDate;
        if(this.initialDate!=null){
        	selectedDate = Calendar.getInstance();
        	selectedDate.setTime(this.initialDate);
        }else{
        	selectedDate = null;
        }
        if(setFormatted && this.initialDate!=null)
        	textView.setText(dateFormatCompleto.format(this.initialDate));
        else
        	textView.setText("");
	}
}// ends class
