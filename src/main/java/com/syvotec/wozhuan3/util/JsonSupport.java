package com.syvotec.wozhuan3.util;

/**
 * Created once when GsonJsonCodec is loaded; it holds nothing.
 */
public class JsonSupport {

    public JsonSupport() {
    }
}
