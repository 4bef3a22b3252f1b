/*
 * Checks that key derivation repeats for equal seeds and salt and changes when only the salt
 * changes.
 */
package com.app.lib.crypto.keys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class KeySourceTest
{
    @Test
    void sameSeedsAndSaltGiveSameKeyAndAnotherSaltAnother() {
        final long key = KeySource.of(4036912083952720193L, -8290481120464407325L, null).derive(252226862387572L);
        // A fresh instance is built, so equality shows derive depends only on its inputs.
        assertEquals(key, KeySource.of(4036912083952720193L, -8290481120464407325L, null).derive(252226862387572L));
        // Only the salt differs from the first call.
        assertNotEquals(key, KeySource.of(4036912083952720193L, -8290481120464407325L, null).derive(54584656841844L));
    }
}
