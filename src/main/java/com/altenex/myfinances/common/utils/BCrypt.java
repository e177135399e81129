/*
 * A static wrapper over jBCrypt: hash with hashpw(pin, gensalt()) and later compare with
 * checkpw(pin, storedHash).
 */
package com.altenex.myfinances.common.utils;

/**
 * BCrypt password hashing for the PIN; delegates to jBCrypt.
 */
public final class BCrypt {

    /**
     * The private constructor prevents instances.
     */
    private BCrypt() {
    }

    public static boolean checkpw(String plaintext, String hashed) {
        return org.mindrot.jbcrypt.BCrypt.checkpw(plaintext, hashed);
    }

    public static String hashpw(String plaintext, String salt) {
        return org.mindrot.jbcrypt.BCrypt.hashpw(plaintext, salt);
    }

    public static String gensalt() {
        return org.mindrot.jbcrypt.BCrypt.gensalt();
    }
}
