package com.brirodor.base;

import android.content.Context;

/**
 * A view that is handed its presenter.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

    Context getContext();
}
