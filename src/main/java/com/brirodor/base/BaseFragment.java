package com.brirodor.base;

/**
 * Base of the list fragments; a DbManager.
 */
public abstract class BaseFragment extends DbManager {
}
