/*
 * TextView that sets the shared bold RobotoCondensed face in every constructor, so layouts get the
 * font without extra code. The first widget built loads all three fonts through FontSingleton.
 */
package es.braratra.besafer.widget.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import es.braratra.besafer.widget.FontSingleton;

public class tvRobotoCondensedBold extends TextView {
	
	/**
	 * Code passed to getFont; changing it changes the face of every label of this class.
	 */
	private static int typeFont = FontSingleton.ROBOTOCONDENSEDBOLD;

	public tvRobotoCondensedBold(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.setTypeface(FontSingleton.getInstance(context).getFont(typeFont));
    }

	public tvRobotoCondensedBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTypeface(FontSingleton.getInstance(context).getFont(typeFont));
		}

	public tvRobotoCondensedBold(Context context) {
		super(context);
		this.setTypeface(FontSingleton.getInstance(context).getFont(typeFont));
		}
}
