/*
 * Tells whether a text is a Bitcoin address without any network call. validate checks the length
 * range, has decode turn Base58 into exactly 25 bytes, checks the version byte, then compares the
 * last 4 bytes with a double SHA-256 of the first 21.
 */
package com.example.rom_pc.bitcoincrane.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Checks a Bitcoin address: Base58Check of 25 bytes, version 0 (pay to a key, "1...") or 5 (pay to
 * a script, "3..."), and a checksum equal to the first 4 bytes of SHA-256 twice over the rest.
 */
public final class BTCAddrValidator {

    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    private static final BigInteger BASE = BigInteger.valueOf(58);

    private BTCAddrValidator() {
    }

    public static boolean validate(String address) {
        // Addresses of these kinds are 26 to 35 characters; anything outside is rejected before
        // decoding.
        if (address == null || address.length() < 26 || address.length() > 35) return false;
        byte[] bytes = decode(address);
        if (bytes == null || (bytes[0] != 0 && bytes[0] != 5)) return false;
        // The first 21 bytes are the version byte and the 20-byte hash; the digest covers exactly
        // these.
        byte[] checksum = sha256(sha256(Arrays.copyOfRange(bytes, 0, 21)));
        return Arrays.equals(Arrays.copyOfRange(checksum, 0, 4), Arrays.copyOfRange(bytes, 21, 25));
    }

    /**
     * The 25 bytes of a Base58 text, or null when it is not Base58 or has another length.
     */
    private static byte[] decode(String text) {
        BigInteger value = BigInteger.ZERO;
        int zeros = 0;
        for (int i = 0; i < text.length(); i++) {
            int digit = ALPHABET.indexOf(text.charAt(i));
            if (digit < 0) return null;
            // Each leading '1' stands for a leading zero byte that the number itself cannot hold,
            // e.g. "11x..." adds two zero bytes before the value.
            if (value.signum() == 0 && digit == 0) zeros++;
            value = value.multiply(BASE).add(BigInteger.valueOf(digit));
        }
        // toByteArray is big-endian two's complement, so a value whose top bit is set gains an
        // extra 0 sign byte in front.
        byte[] magnitude = value.toByteArray();
        // Drops that sign byte so only the magnitude is copied.
        int skip = magnitude.length > 1 && magnitude[0] == 0 ? 1 : 0;
        // A value of zero gives a single 0 byte, which would double-count with the leading '1's,
        // so nothing of it is copied.
        if (value.signum() == 0) skip = magnitude.length;
        // The leading-zero count plus the magnitude bytes must make exactly 25.
        int length = zeros + magnitude.length - skip;
        if (length != 25) return null;
        byte[] bytes = new byte[25];
        System.arraycopy(magnitude, skip, bytes, zeros, magnitude.length - skip);
        return bytes;
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
