/*
 * Encrypts text with AES-128 in ECB mode with PKCS5 padding and returns it as Base64. The key
 * comes from a SHA1PRNG seeded, before any use, with only the key text's UTF-8 bytes, and
 * PlatformStub's doctor check derives its decryption key the same way from the text demo. A null
 * key or content throws a NullPointerException.
 */
package com.tormeria.upload.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class AesUtils {

    /**
     * 功    能：AES加密，密钥由key文本生成(SHA1PRNG, 128位)，结果Base64编码
     */
    public static String AESEncode(String key, String content) {
        try {
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            random.setSeed(key.getBytes(StandardCharsets.UTF_8));
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(128, random);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyGenerator.generateKey());
            return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
