package com.syvotec.wozhuan3.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.syvotec.wozhuan3.util.Base64Codec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The envelope of the VIP requests, with the cipher the VIP screen uses. */
@RunWith(RobolectricTestRunner.class)
public class CipherHelperTest {

    @Test
    public void encryptThenDecryptWithTheSameKeyGivesTheTextBack() {
        String json = "{\"vp\":\"QUJD\",\"deviceId\":\"dev-1\",\"note\":\"短信 ✓\"}";
        EncryptedValue<String> sealed = CipherHelper.encrypt(Base64Codec.getInstance(), json, "regVip2");
        assertNotEquals(json, sealed.getValue());
        assertEquals(json, CipherHelper.decrypt(Base64Codec.getInstance(), sealed, "regVip2"));
        assertNotEquals(json, CipherHelper.decrypt(Base64Codec.getInstance(), sealed, "vipresponse"));
    }

    @Test
    public void aBlankKeyGivesNull() {
        assertNull(CipherHelper.encrypt(Base64Codec.getInstance(), "text", " "));
        EncryptedValue<String> sealed = CipherHelper.encrypt(Base64Codec.getInstance(), "text", "k");
        assertNull(CipherHelper.decrypt(Base64Codec.getInstance(), sealed, ""));
    }
}
