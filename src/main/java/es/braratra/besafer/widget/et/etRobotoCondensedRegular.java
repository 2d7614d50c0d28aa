/*
 * EditText that sets the shared regular RobotoCondensed face in every constructor, so layouts get
 * the font without extra code. The first widget built loads all three fonts through FontSingleton.
 */
package es.braratra.besafer.widget.et;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import es.braratra.besafer.widget.FontSingleton;

public class etRobotoCondensedRegular extends EditText {

	/**
	 * Code passed to getFont; changing it changes the face of every field of this class.
	 */
	private static int typeFont = FontSingleton.ROBOTOCONDENSEDREGULAR;

	public etRobotoCondensedRegular(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.setTypeface(FontSingleton.getInstance(context).getFont(typeFont));
	}

	public etRobotoCondensedRegular(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTypeface(FontSingleton.getInstance(context).getFont(typeFont));
	}

	public etRobotoCondensedRegular(Context context) {
		super(context);
		this.setTypeface(FontSingleton.getInstance(context).getFont(typeFont));
	}
}
