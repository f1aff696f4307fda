// Stand-in for the navigation library's NavHostFragment: only findNavController, which gives the
// controller that navigates from the fragment.
package androidx.navigation.fragment;

import android.support.v4.app.Fragment;

import androidx.navigation.NavController;

public final class NavHostFragment {

    /**
     * Never throws, unlike the library when the fragment has no NavController.
     */
    public static NavController findNavController(Fragment fragment) {
        return new NavController(fragment);
    }
}
