package com.brirodor.base;

/**
 * Marker of a screen's presenter.
 */
public interface BasePresenter {
}
