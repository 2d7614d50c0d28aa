/*
 * Loads three RobotoCondensed typefaces from assets once, keeps them in one process-wide instance,
 * and hands them out by the integer codes declared here. The first getInstance call builds the
 * instance from its context; later calls return it and ignore their context. The custom text
 * widgets call getInstance(context).getFont(code) in their constructors.
 */
package es.braratra.besafer.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

public class FontSingleton extends Activity {

	/**
	 * Codes for getFont; any other value falls back to the regular face.
	 */
	public static final int ROBOTOCONDENSEDREGULAR = 0;
	public static final int ROBOTOCONDENSEDBOLD = 1;
	public static final int ROBOTOCONDENSEDITALICA = 2;

	/**
	 * Shared instance; null until the first getInstance or setFontSingleton call.
	 */
	private static FontSingleton fontSingleton=null;
	private Typeface RobotoCondensedRegular = null;
	private Typeface RobotoCondensedBold = null;
	private Typeface RobotoCondensedItalica = null;

	private FontSingleton(Context context){
		setRobotoCondensedRegular(Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Regular.ttf"));
		setRobotoCondensedBold(Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Bold.ttf"));
		setRobotoCondensedItalica(Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Italic.ttf"));
	}

	/**
	 * Check then create with no lock; the first caller's context is the one used to read the
	 * assets.
	 */
	public static FontSingleton getInstance(Context context){
		if(fontSingleton==null){
			fontSingleton = new FontSingleton(context);
		}
		return fontSingleton;
	}

	/**
	 * Reads from the static instance rather than this; for an object obtained through getInstance
	 * the two are the same.
	 */
	public Typeface getFont(int typeFont){
		switch (typeFont) {
		case ROBOTOCONDENSEDREGULAR:
			return fontSingleton.getRobotoCondensedRegular();
		case ROBOTOCONDENSEDBOLD:
			return fontSingleton.getRobotoCondensedBold();
		case ROBOTOCONDENSEDITALICA:
			return fontSingleton.getRobotoCondensedItalica();
		default:
			return fontSingleton.getRobotoCondensedRegular();
		}
	}

	public static FontSingleton getFontSingleton() {
		return fontSingleton;
	}

	/**
	 * Setting null makes the next getInstance reload all three fonts from assets.
	 */
	public static void setFontSingleton(FontSingleton fontSingleton) {
		FontSingleton.fontSingleton = fontSingleton;
	}

	public Typeface getRobotoCondensedRegular() {
		return RobotoCondensedRegular;
	}

	public void setRobotoCondensedRegular(Typeface robotoCondensedRegular) {
		RobotoCondensedRegular = robotoCondensedRegular;
	}
	
	public Typeface getRobotoCondensedBold() {
		return RobotoCondensedBold;
	}

	public void setRobotoCondensedBold(Typeface robotoCondensedBold) {
		RobotoCondensedBold = robotoCondensedBold;
	}

	public Typeface getRobotoCondensedItalica() {
		return RobotoCondensedItalica;
	}

	public void setRobotoCondensedItalica(Typeface robotoCondensedItalica) {
		RobotoCondensedItalica = robotoCondensedItalica;
	}
}
