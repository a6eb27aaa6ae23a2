package com.brirodor.base.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Puts a fragment into a screen's container.
 */
public class FragmentHelper {

    /**
     * Shows the fragment in the container, in place of what it held.
     */
    public static void addFragment(FragmentManager fragmentManager, String tag, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).commit();
    }
}
