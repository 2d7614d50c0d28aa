/*
 * Puts fragments into R.id.content_frame of a FragmentActivity. Each method opens one transaction,
 * may first empty the whole back stack, may record the change on the back stack under the tag with
 * slide animations, then replaces or adds the fragment and commits. replaceFragment uses commit,
 * which throws if the activity has already saved its state; the add methods use
 * commitAllowingStateLoss and do not throw in that case. The four-argument forms always add to the
 * back stack.
 */
package es.braratra.besafer.util.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import es.braratra.besafer.R;

public class NavigationController {
    public static void replaceFragment(Fragment fragment, FragmentActivity activity, String tag, Boolean cleanBackStack) {
        replaceFragment(fragment, activity, true, tag, cleanBackStack);
    }

    public static void replaceFragment(Fragment fragment, FragmentActivity activity, Boolean addToBackEnable, String tag, Boolean cleanBackStack) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // Pops every entry, the oldest included; the pop is queued on the manager ahead of this
        // transaction's commit rather than run at once.
        if (cleanBackStack) {
            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // Without this, Back does not undo the change and no custom animations are set, so only
        // the open transition plays.
        if (addToBackEnable) {
            fragmentTransaction.addToBackStack(tag);

            // Order is enter, exit, pop-enter, pop-exit: the new fragment slides in from the right
            // while the old one leaves left, and Back reverses this.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        }

        // Replace removes the fragments already in content_frame before adding this one under the
        // tag.
        fragmentTransaction.replace(R.id.content_frame, fragment, tag);
        fragmentTransaction.commit();
    }

    public static void addFragment(Fragment fragment, FragmentActivity activity, String tag, Boolean cleanBackStack) {
        addFragment(fragment, activity, true, tag, cleanBackStack);
    }

    public static void addFragment(Fragment fragment, FragmentActivity activity, Boolean addToBackEnable, String tag, Boolean cleanBackStack) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        if (cleanBackStack) {
            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        if (addToBackEnable) {
            fragmentTransaction.addToBackStack(tag);

            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        }

        // Add keeps the fragments already in content_frame underneath the new one.
        fragmentTransaction.add(R.id.content_frame, fragment, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }
    
    /**
     * Same steps as addFragment, but with vertical slides.
     */
    public static void addFragmentDownToUp(Fragment fragment, FragmentActivity activity, Boolean addToBackEnable, String tag, Boolean cleanBackStack) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        if (cleanBackStack) {
            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        if (addToBackEnable) {
            fragmentTransaction.addToBackStack(tag);

            // The same pair serves push and pop, so on Back the fragments also slide in up and out
            // down.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down,
                    R.anim.slide_in_up, R.anim.slide_out_down);
        }

        fragmentTransaction.add(R.id.content_frame, fragment, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
