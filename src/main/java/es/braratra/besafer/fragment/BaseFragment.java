/*
 * Reports the concrete subclass's simple class name to Firebase Analytics, as both screen name and
 * screen class, each time it resumes while attached to an activity.
 */
package es.braratra.besafer.fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import es.braratra.constrollers.BaseControllerFragment;

public class BaseFragment extends BaseControllerFragment {

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() == null) {
			return;
		}
		FirebaseAnalytics.getInstance(getContext()).setCurrentScreen(getActivity(), this.getClass().getSimpleName(),
				this.getClass().getSimpleName());
	}

}
