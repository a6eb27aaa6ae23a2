package com.syvotec.wozhuan3.util;

/**
 * Supplies the body of a request when it is sent.
 */
public interface StringSupplier {

    String get();
}
