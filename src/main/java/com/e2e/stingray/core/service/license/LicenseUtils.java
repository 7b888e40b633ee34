package com.e2e.stingray.core.service.license;

import com.e2e.stingray.core.service.ServiceException;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Text encoding of hardware ids and licence keys: Base64 of the UTF-8 bytes, so any char survives
 * and decode is the exact inverse of encode.
 */
public final class LicenseUtils {

    private LicenseUtils() {
    }

    public static String encode(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Text that is not Base64 of valid UTF-8 is refused as an invalid licence key.
     */
    public static String decode(String s) {
        try {
            byte[] bytes = Base64.getDecoder().decode(s);
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (IllegalArgumentException | CharacterCodingException e) {
            throw new ServiceException(e, LicenseError.LICENSE_KEY_ERROR);
        }
    }

    /**
     * Random letters and digits, used as filler characters.
     */
    public static String randomString(int length) {
        return RandomStringUtils.randomAlphanumeric(length);
    }
}
