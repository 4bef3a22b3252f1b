/*
 * Derives a long key from a salt: the first seed XORed with the salt seeds java.util.Random, and
 * its first nextLong is XORed with the second seed.
 */
package com.app.lib.crypto.keys;

import java.util.Random;

public class KeySource
{
    private final long first;
    private final long second;

    private KeySource(final long first, final long second) {
        this.first = first;
        this.second = second;
    }

    public static KeySource of(final long first, final long second, final Object unused) {
        return new KeySource(first, second);
    }

    public long derive(final long salt) {
        // A given seed always yields the same Random sequence, so equal seeds and salt give equal
        // keys.
        return new Random(first ^ salt).nextLong() ^ second;
    }
}
