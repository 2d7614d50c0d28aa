/*
 * Shows a time of day in a compound view and lets the user change it through a dialog holding a
 * 24-hour TimePicker. Tapping the text or the arrow opens the dialog. The dialog starts at the
 * accepted time, else the initial date, else the current time. Moving the wheels updates
 * dataChange and a header label. Only the accept button copies dataChange into selectedDate,
 * writes the formatted time into textView, and notifies the parent's accept and change listeners.
 * The getters read selectedDate first and fall back to initialDate. Settings come from XML
 * attributes, setters, or a key-value map.
 */
package es.braratra.widget.customspinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import es.braratra.widget.customspiner.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CustomSpinnerTime extends AbstractCustomSpinner {

	private ImageView imageView;
	private TextView textView;
	private TimePicker dpResult;
	private AlertDialog.Builder alertTimePicker;
	private Context context;
	/**
	 * Scratch time for one opening of the dialog; it is reset to null each time the dialog opens.
	 */
	private Calendar dataChange;
	private TimePicker.OnTimeChangedListener timeChangeListener;
	private DialogInterface.OnClickListener dPositive;
	private View vista;

	public static final String KEY_PLACE_HOLDER = "placeHolder";
	public static final String KEY_TITULO = "titulo";
	public static final String KEY_TXT_BTN_ACEPTAR = "txtBtnAcep";
	public static final String KEY_TXT_BTN_CANCELAR = "txtBtnCanc";
	public static final String KEY_BOOL_BTN_CANCELAR = "btnCanc";
	private String placeHolder;
	private String titulo;
	private String txtBtnAcep;
	private String txtBtnCanc;
	private boolean isAceptar = false, isTimePickerInit = false;
	private boolean btnCanc = true;
	/**
	 * The accepted time; null until the user accepts with the wheels moved, or after
	 * setInitialDate clears it.
	 */
	private Calendar selectedDate = null;
	/**
	 * Fallback value for getSelectedDate and isSelected when nothing has been accepted.
	 */
	private Date initialDate = null;

	/**
	 * Formats the accepted time into textView; a pattern of HH:mm turns 9:05 into 09:05.
	 */
	private SimpleDateFormat dateFormatCompleto;

	public CustomSpinnerTime(Context context) {
		super(context);
		init(context);
	}

	public CustomSpinnerTime(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustomSpinnerTime(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * This constructor inflates no layout, so textView stays null until setView supplies one.
	 * setPlaceHolder and setInitialDate need it.
	 */
	public CustomSpinnerTime(Context context, HashMap<String, Object> parametros) {
		super(context);
		initCustom(context, parametros);
	}

	private void init(Context context) {
		this.titulo = "";
		this.txtBtnAcep = context.getString(R.string.aceptar);
		this.txtBtnCanc = context.getString(R.string.borrar);
		
		dateFormatCompleto = new SimpleDateFormat("HH:mm", new Locale("es", "ES"));

		// API level ICE_CREAM_SANDWICH or later inflates customspinner4, and older levels inflate
		// customspinner; both must contain img_flecha and tv_texto.
		int sdkVersion = Build.VERSION.SDK_INT;
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//V4 de los componenetes
		if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			
			vista = mInflater.inflate(R.layout.customspinner4, null,false);
		}else{
			
			vista = mInflater.inflate(R.layout.customspinner, null,false);
		}
		
		addView(vista);
		imageView = (ImageView) vista.findViewById(R.id.img_flecha);
		textView = (TextView) vista.findViewById(R.id.tv_texto);
		// The text and the arrow share one listener, so tapping either opens the dialog.
		textView.setOnClickListener(onclick);
		imageView.setOnClickListener(onclick);
	}

	private void initCustom(Context context, HashMap<String, Object> parametros) {
		this.context = context;
		this.placeHolder = "";
		this.titulo = "";
		this.txtBtnAcep = context.getString(R.string.aceptar);
		this.txtBtnCanc = context.getString(R.string.borrar);
		
		dateFormatCompleto = new SimpleDateFormat("HH:mm", new Locale("es", "ES"));

		// Keys that match no constant are ignored. Each value is cast, so a value of the wrong
		// type throws ClassCastException, and a null for btnCanc throws NullPointerException on
		// unboxing.
		for (Map.Entry<String, Object> entry : parametros.entrySet()) {
			if (entry.getKey().equals(KEY_PLACE_HOLDER)) {
				this.placeHolder = (String) entry.getValue();
			} else if (entry.getKey().equals(KEY_TITULO)) {
				this.titulo = (String) entry.getValue();
			} else if (entry.getKey().equals(KEY_TXT_BTN_ACEPTAR)) {
				this.txtBtnAcep = (String) entry.getValue();
			} else if (entry.getKey().equals(KEY_TXT_BTN_CANCELAR)) {
				this.txtBtnCanc = (String) entry.getValue();
			} else if (entry.getKey().equals(KEY_BOOL_BTN_CANCELAR)) {
				this.btnCanc = (Boolean) entry.getValue();
			}
		}
	}

	/**
	 * Makes view open the time dialog and uses textView as the text that shows the result.
	 */
	public void setView(View view, TextView textView) {
		view.setOnClickListener(onclick);
		this.textView = textView;
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		public void onClick(View v) {
			// Each opening of the dialog starts as not accepted, with no time turned yet.
			isAceptar = false;
			dataChange = null;
			showDateDialog();
		}
	};

	private void init(Context context, AttributeSet attrs) {
		// Runs the plain init first so the layout and textView exist before the placeholder
		// attribute calls setPlaceHolder.
		init(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSpinner);

		final int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.CustomSpinnerDate_titulo) {
				titulo = a.getString(attr);
			} else if (attr == R.styleable.CustomSpinnerDate_placeholder) {
				this.setPlaceHolder(a.getString(attr));
			} else if (attr == R.styleable.CustomSpinnerDate_txtBtnAcep) {
				txtBtnAcep = a.getString(attr);
			} else if (attr == R.styleable.CustomSpinnerDate_txtBtnCanc) {
				txtBtnCanc = a.getString(attr);
			} else if (attr == R.styleable.CustomSpinnerDate_btnCanc) {
				btnCanc = a.getBoolean(attr, true);
			} else if (attr == R.styleable.CustomSpinnerDate_dateFormat) {
				String dateFormatString = a.getString(attr);
				// A missing or empty dateFormat attribute keeps the HH:mm default.
				if (dateFormatString != null && !dateFormatString.equalsIgnoreCase("")) {
					dateFormatCompleto = new SimpleDateFormat(dateFormatString, new Locale("es", "ES"));
				}

			}

		}
		// The TypedArray must be recycled after its last read.
		a.recycle();
	}

	public SimpleDateFormat getDateFormatCompleto() {
		return dateFormatCompleto;
	}

	public void setDateFormatCompleto(SimpleDateFormat dateFormatCompleto) {
		this.dateFormatCompleto = dateFormatCompleto;
	}

	/**
	 * This getter and the five that follow return null when getSelectedDate does, and otherwise
	 * read one field of that Date.
	 */
	public Integer getSelectedDateDia() {
		Integer dia = null;

		if (getSelectedDate() != null) {
			// Date.getDate returns the day of the month.
			dia = getSelectedDate().getDate();
		}

		return dia;
	}

	public Integer getSelectedDateMes() {
		Integer mes = null;

		if (getSelectedDate() != null) {
			// Date months count from zero, so January gives 0 here plus 1, which returns 1.
			mes = getSelectedDate().getMonth() + 1;
		}

		return mes;
	}

	public Integer getSelectedDateAnio() {
		Integer anio = null;

		if (getSelectedDate() != null) {
			// Date.getYear counts years from 1900, so 1900 is added back.
			anio = getSelectedDate().getYear() + 1900;
		}

		return anio;
	}

	public Integer getSelectedDateHora() {
		Integer hora = null;

		if (getSelectedDate() != null) {
			hora = getSelectedDate().getHours();
		}

		return hora;
	}
	
	public Integer getSelectedDateMinuto() {
		Integer minuto = null;

		if (getSelectedDate() != null) {
			minuto = getSelectedDate().getMinutes();
		}

		return minuto;
	}
	
	public Integer getSelectedDateSegundo() {
		Integer segundo = null;

		if (getSelectedDate() != null) {
			segundo = getSelectedDate().getSeconds();
		}

		return segundo;
	}

	/**
	 * An accepted selection takes precedence over the initial date. The result is null
	 * only when neither is set.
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
	 * Unlike getSelectedDate, this ignores initialDate and returns null until a time has been
	 * accepted.
	 */
	public Calendar getSelectedCalendar() {
		return this.selectedDate;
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

	public void setPlaceHolder(String placeHolder) {
		this.placeHolder = placeHolder;
		this.textView.setText(placeHolder);
	}

	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (isAceptar == true) {
				if (selectedDate == null) {
					selectedDate = Calendar.getInstance();
				}

				// Year, month and day are all set to zero, so only the hour and minute carry the
				// picked time.
				selectedDate.set(0, 0, 0, hourOfDay, minute);

				textView.setText(dateFormatCompleto.format(selectedDate.getTime()));

			}
		}

	};

	private void showDateDialog() {

		// The context must be an Activity, or the casts here throw ClassCastException.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		View layoutDateDialog = inflater.inflate(R.layout.timepicker, null);
		alertTimePicker = new AlertDialog.Builder((Activity) context).setView(layoutDateDialog);

		final TextView tvDate = (TextView) layoutDateDialog.findViewById(R.id.tv_date);
		this.dpResult = (TimePicker) layoutDateDialog.findViewById(R.id.dpResult);
		this.dpResult.setIs24HourView(true);

		// dataChange follows the wheel as it moves; it becomes the selection only on accept.
		this.timeChangeListener = new TimePicker.OnTimeChangedListener() {
			public void onTimeChanged(TimePicker view, int hour, int minute) {
				if (dataChange == null) {
					dataChange = Calendar.getInstance();
				}

				// Both the wheel listener and accept use the same zeroed date fields, so a stored
				// time compares only by hour and minute.
				dataChange.set(0, 0, 0, hour, minute);

				// Pads each part to two digits, so hour 7 and minute 5 show as 07:05 followed by a
				// space.
				DecimalFormat formatter = new DecimalFormat("00");
				tvDate.setText(formatter.format(hour) + ":" + formatter.format(minute) + " ");
			}

		};

		// Initial wheel position: the accepted time if there is one, else initialDate, else the
		// current time.
		Calendar ahora = Calendar.getInstance();
		if (this.selectedDate != null) {
			int h, m;
			h = selectedDate.get(Calendar.HOUR_OF_DAY);
			m = selectedDate.get(Calendar.MINUTE);

			// The listener is attached before the initial hour and minute are set, so any change
			// those setters report also reaches dataChange.
			this.dpResult.setOnTimeChangedListener(timeChangeListener);
			this.dpResult.setCurrentHour(h);
			this.dpResult.setCurrentMinute(m);
			this.isTimePickerInit = true;
		} else {

			if (this.initialDate != null) {
				ahora.setTime(initialDate);
			}
			this.dpResult.setOnTimeChangedListener(timeChangeListener);
			this.dpResult.setCurrentHour(ahora.get(Calendar.HOUR_OF_DAY));
			this.dpResult.setCurrentMinute(ahora.get(Calendar.MINUTE));
		}

		// A non-empty placeholder wins over titulo as the dialog title; if both are empty, the
		// dialog has no title.
		if (this.placeHolder != null && !"".equals(this.placeHolder)) {
			alertTimePicker.setTitle(this.placeHolder);
		} else if (this.titulo != null && !"".equals(this.titulo)) {
			alertTimePicker.setTitle(this.titulo);
		}

		// Moves ahora to the accepted time so the header label matches the wheels.
		if (this.selectedDate != null) {
			ahora.setTime(this.selectedDate.getTime());
		}

		DecimalFormat formatter = new DecimalFormat("00");
		if (ahora != null)
			tvDate.setText(formatter.format(ahora.get(Calendar.HOUR_OF_DAY)) + ":" + formatter.format(ahora.get(Calendar.MINUTE)) + " ");
		else
			tvDate.setText(formatter.format(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) + ":" + formatter.format(Calendar.getInstance().get(Calendar.MINUTE)) + " ");

		dPositive = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Clearing focus makes the picker commit a value still being typed, so the
				// listener updates dataChange before it is read.
				dpResult.clearFocus();
				if (dataChange != null) {
					// selectedDate takes the dataChange object itself, not a copy; the next
					// opening sets dataChange to null before it is used again.
					selectedDate = dataChange;
				}
				if (selectedDate != null) {
					// Sets the date fields to zero again and keeps the hour and minute.
					selectedDate.set(0, 0, 0, selectedDate.get(Calendar.HOUR_OF_DAY), selectedDate.get(Calendar.MINUTE));

					textView.setText(dateFormatCompleto.format(selectedDate.getTime()));
				} else {
					// The wheels never moved and nothing was accepted before, so the result falls
					// back to initialDate, or to now, which is then stored as initialDate and
					// makes isSelected true.
					if (initialDate == null) {
						initialDate = Calendar.getInstance().getTime();
					}
					// This local Calendar shadows the field, so the field selectedDate stays null
					// and only the text shows the time.
					Calendar selectedDate = Calendar.getInstance();
					selectedDate.setTime(initialDate);

					selectedDate.set(0, 0, 0, selectedDate.get(Calendar.HOUR_OF_DAY), selectedDate.get(Calendar.MINUTE));

					textView.setText(dateFormatCompleto.format(selectedDate.getTime()));
				}

				// The accept listener receives vista, which only the inflating constructors set;
				// it is null for instances built from a map.
				if (onClickAceptarListener != null) {
					onClickAceptarListener.onClick(vista);
				}
				
				if (onChangeListener != null) {
					onChangeListener.onChangeListener();
				}

			}
		};

		// The dialog gets only a positive button, labelled with txtBtnAcep.
		alertTimePicker.setPositiveButton(txtBtnAcep, dPositive);

		alertTimePicker.show();

	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	/**
	 * Only disables; setEnableControl(true) turns the controls back on. imageView is null when the
	 * map constructor was used, which is why it is checked.
	 */
	public void enableDisableSpinner() {
		this.textView.setEnabled(false);
		if (this.imageView != null)
			this.imageView.setEnabled(false);
	}
	
	public void setEnableControl(Boolean enable){
		this.textView.setEnabled(enable);
		if (this.imageView != null)
			this.imageView.setEnabled(enable);
	}

	@Override
	public boolean isSelected() {
		// True once either value exists, including an initialDate that an accept filled in with
		// the current time.
		return (this.selectedDate != null || this.initialDate != null);
	}

	public Date getInitialDate() {
		return initialDate;
	}

	public void setInitialDate(Date initialDate) {
		// Shows the date formatted by default; use the two-argument form to keep the text empty.
		this.setInitialDate(initialDate, true);
	}

	/**
	 * Clears any picked time so that getSelectedDate returns this date. If showFormatted is false,
	 * the date is kept but the text is left empty; a null date leaves it empty too.
	 */
	public void setInitialDate(Date initialDate, boolean showFormatted) {
		this.initialDate = initialDate;
		this.selectedDate = null;
		if (showFormatted && initialDate != null) {
			this.textView.setText(this.dateFormatCompleto.format(initialDate));
		} else {
			this.textView.setText("");
		}
	}
	
	public TimePicker getDpResult() {
		return dpResult;
	}

	public void setDpResult(TimePicker dpResult) {
		this.dpResult = dpResult;
	}

}
