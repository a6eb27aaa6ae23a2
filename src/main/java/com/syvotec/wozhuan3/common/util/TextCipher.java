package com.syvotec.wozhuan3.common.util;

/**
 * Implementations supply both directions; CipherHelper takes one of these together with a key.
 */
public interface TextCipher
{
  public String encrypt(String plainText);

  public String decrypt(String encodeText);
}
