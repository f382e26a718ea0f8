package com.telvoria.server;

import java.util.ArrayList;

public class ByteUtils {

    /** Copies a list of Byte values into an array. */
    public static byte[] toByteArray(ArrayList list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (Byte) list.get(i);
        }
        return bytes;
    }
}
