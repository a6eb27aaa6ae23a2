package com.brirodor.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the screens' fragments.
 */
public abstract class BaseFragment extends Fragment {
}
