package com.syvotec.wozhuan3.common.util;

/**
 * T is not used inside this class; it only tags the kind of value the string holds.
 */
public class EncryptedValue<T>
{
    private String value;

    public EncryptedValue()
    {
    }

    public EncryptedValue(String json)
    {
        value = json;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
