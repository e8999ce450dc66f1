/*
 * Static helpers that turn bytes into MIME-style Base64 text and back through the JDK's
 * java.util.Base64 MIME encoder and decoder.
 */
package com.jetbrains.codec;

import java.io.IOException;
import java.util.Base64;

public class Base64Codec {

    public static byte[] encodeMime(byte[] bytes) throws IOException {
        return Base64.getMimeEncoder().encode(bytes);
    }

    public static byte[] decodeMime(byte[] bytes) throws IOException {
        return Base64.getMimeDecoder().decode(bytes);
    }
}
