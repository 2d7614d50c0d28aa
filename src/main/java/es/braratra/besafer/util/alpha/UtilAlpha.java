/*
 * Sets a view's opacity from a percentage and, on request, also hides or shows it at the two ends
 * of the range.
 */
package es.braratra.besafer.util.alpha;

import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class UtilAlpha {

	public static void setCustomAlpha(View view, Integer alpha){
		setCustomAlpha(view, alpha, false);
	}
	
	public static void setCustomAlpha(View view, Integer alpha, Boolean isCleaner){
		if(view != null){
			// Null or negative falls back to fully opaque; values above 100 pass through
			// unchanged.
			if(alpha==null || alpha < 0){
				alpha = 100;
			}
			
			// Percent to fraction: 50 becomes 0.5f.
			Float newAlpha = new Float(alpha)/100;
			if(newAlpha != null){
				// Views have no setAlpha before HONEYCOMB, so a zero-length animation that fills
				// after holds the value instead.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				    final AlphaAnimation animation = new AlphaAnimation(newAlpha, newAlpha);
				    animation.setDuration(0);
				    animation.setFillAfter( true );
				    view.startAnimation( animation );
				}else{
					view.setAlpha(newAlpha);
				}
				
				// Only exactly 0 hides and exactly 100 shows; a value such as 40 leaves visibility
				// as it was.
				if(isCleaner){
					if(alpha == 0){
						view.setVisibility(View.INVISIBLE);
					}else if(alpha == 100){
						view.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
}
