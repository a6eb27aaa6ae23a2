package com.syvotec.wozhuan3.common.util;

import com.google.gson.Gson;

public final class CipherHelper {
	private static final Gson gson = new Gson();

	private CipherHelper() {
	}

	/**
	 * Returns null when either the text or the key is blank.
	 */
	public static <T> EncryptedValue<T> encrypt(TextCipher cipher, String plainText, String key) {
		if (StringUtil.isBlank(plainText) || StringUtil.isBlank(key)) {
			return null;
		}

		EncryptedValue<T> ret = new EncryptedValue<T>();
		String entajsenc = cipher.encrypt(EnvelopeCodec.apply(plainText, key));
		ret.setValue(entajsenc);
		return ret;
	}

    /**
     * Returns null unless the key and the stored value both have text. The steps run in the
     * opposite order to encrypt, with the envelope codec applied last.
     */
    public static <T> String decrypt(TextCipher cipher, EncryptedValue<T> envelope, String key)
    {
        if ((!StringUtil.isBlank(key)) && (envelope != null) && (!StringUtil.isBlank(envelope.getValue())))
        {
            String compressText = cipher.decrypt(envelope.getValue());
            return EnvelopeCodec.apply(compressText, key);
        }
        return null;
    }
}
