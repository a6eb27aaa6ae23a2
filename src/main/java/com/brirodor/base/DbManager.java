package com.brirodor.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the home screen fragments.
 */
public abstract class DbManager extends Fragment {
}
