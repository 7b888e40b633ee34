/*
 * Works on the input's toString text: it decodes that Base64 to bytes, then hex-encodes them.
 */
package com.e2e.stingray.core.data.function;

import com.e2e.stingray.common.util.ByteUtils;

import java.util.Base64;

/**
 * A data function that turns a Base64 encoded string into hexadecimal.
 *
 */
public class Base64ToHexDecoder implements DataFunction {

    @Override
    public Object apply(Object o) {
        // Malformed Base64 makes the decoder throw IllegalArgumentException, and a null input
        // fails on toString.
        return ByteUtils.bytesToHex(Base64.getDecoder().decode(o.toString().getBytes()));
    }
}
