/*
 * Holds nine strings reached through lookup with indexes 0 to 7, plus one slot for the error
 * message. At class load, two literal streams of length-prefixed chunks are DES-CBC decrypted with
 * a key derived from KeySource. The first chunk of the first stream is 32 chars and that of the
 * second is 24. A lookup sends the caller's long through decryptChunk, which derives both a slot
 * and a second DES key from it. The plaintext is stored in cache and reused on every later request
 * for that slot.
 */
package com.app.strings;

import com.app.lib.crypto.keys.KeySource;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;

public class StringTableTwo
{
    /**
     * Combined with a constant in the static block to give the first-stage key, and with the
     * caller's long in lookup.
     */
    private static final long key = KeySource.of(-3849302440636891807L, -7902005392573685275L, null).derive(54584656841844L);
    private static final String[] chunks;
    private static final String[] cache;
    private static final Map threadCiphers = new HashMap(13);
    
    static {
        try {
            final long l = StringTableTwo.key ^ 0x615423DCF6D0L;
            final Cipher instance;
            final Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final long n = l;
            final javax.crypto.SecretKeyFactory instance2 = javax.crypto.SecretKeyFactory.getInstance("DES");
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            cipher.init(2, instance2.generateSecret(new javax.crypto.spec.DESKeySpec(array)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            String intern = null;
            int n2 = 0;
            // Nine entries, matched by cache; more chunks than that would make the static block
            // throw.
            final String[] array2 = new String[9];
            String s = "";
            int length = s.length();
            char c = ' ';
            // Each chunk is followed by one char holding the length of the next chunk
            int i = -1;
            while (true) {
                ++i;
                // i begins at -1 so the first ++i reads from 0; afterwards ++i jumps the length
                // char. Example: a 32-char chunk covers 0–31, the char at 32 holds the next length
                // L, and that chunk covers 33 to 32+L.
                intern = decodeUtf8(instance.doFinal(s.substring(i, i + c).getBytes("ISO-8859-1"))).intern();
                array2[n2++] = intern;
                if ((i += c) >= length) {
                    break;
                }
                c = s.charAt(i);
            }
            s = "";
            length = s.length();
            // The second stream continues filling array2 from where n2 stopped, with a first chunk
            // of 24 chars.
            c = '\u0018';
            i = -1;
            while (true) {
                ++i;
                intern = decodeUtf8(instance.doFinal(s.substring(i, i + c).getBytes("ISO-8859-1"))).intern();
                array2[n2++] = intern;
                if ((i += c) >= length) {
                    break;
                }
                c = s.charAt(i);
            }
            chunks = array2;
            cache = new String[9];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Each case XORs its own constant into the mixed key, giving the long that both chooses the
     * slot and keys that slot's decryption.
     */
    public static String lookup(long key, final int index) {

        key ^= StringTableTwo.key;
        unmatched: {
            try {
                switch (index) {
                    case 0: {
                        return decryptChunk(3065, 0x462EE2E47983CED9L ^ key);
                    }
                    case 1: {
                        return decryptChunk(5280, 0x3F99512315C55181L ^ key);
                    }
                    case 2: {
                        return decryptChunk(17344, 0x372571DA58C06E3L ^ key);
                    }
                    case 3: {
                        return decryptChunk(26780, 0x19FD1BD871932DBAL ^ key);
                    }
                    case 4: {
                        return decryptChunk(30419, 0x1F388AB0B3C6B3F4L ^ key);
                    }
                    case 5: {
                        return decryptChunk(18414, 0x341864C37D0A02CBL ^ key);
                    }
                    case 6: {
                        return decryptChunk(29362, 0x57B9CBBE0672B79FL ^ key);
                    }
                    case 7: {
                        return decryptChunk(25145, 0x34B3A47921D3A71BL ^ key);
                    }
                    default:
                        break unmatched;
                }
            }
            catch (IllegalArgumentException ex) {
                throw relay(ex);
            }
        }
        // Reached for any index outside 0 to 7; the text before the index is read from another
        // slot.
        throw new IllegalArgumentException(decryptChunk(23933, 0x47930E29ED6D9859L ^ key) + index);
    }
    
    private static IllegalArgumentException relay(final IllegalArgumentException ex) {
        return ex;
    }
    
    private static String decodeUtf8(final byte[] array) {
        int n = 0;
        final char[] array2 = new char[array.length];
        for (int i = 0; i < array2.length; ++i) {
            final int n2 = array[i] & 0xFF;
            if (n2 < 192) {
                ++n;
                array2[n - 1] = (char)n2;
            }
            else if (n2 < 224) {
                ++n;
                ++i;
                // Two-byte form: 5 bits from the lead byte, 6 from the next; C3 A9 becomes
                // (3<<6)|0x29 = 0xE9.
                array2[n - 1] = (char)(((char)(n2 & 0x1F) << 6 | (char)(array[i] & 0x3F)) & 0xFFFF);
            }
            else if (i < array2.length - 2) {
                ++n;
                final char char1 = (char) array[++i];
                ++i;
                array2[n - 1] = (char)((((char)(n2 & 0xF) << 12 | (char)(char1 & 0x3F) << 6) | (char)(array[i] & 0x3F)) & 0xFFFF);
            }
        }
        return new String(array2, 0, n);
    }
    
    private static String decryptChunk(final int n, final long n2) {
        try {
            // Slot number from n, the low 15 bits of n2 and 0x4C53; it must come out between 0 and
            // 8. Example: if n ^ 0x4C53 is 6 and the low bits are 4, the slot is 6 ^ 4 = 2.
            final int n3 = n ^ (int)(n2 & 0x7FFFL) ^ 0x4C53;
            // After the first fill the stored string is returned directly, without another
            // decryption.
            if (StringTableTwo.cache[n3] == null) {
                Object[] poll;
                try {
                    // One cipher set per thread, since Cipher instances are not thread-safe
                    final Long value = Thread.currentThread().getId();
                    poll = (Object[]) StringTableTwo.threadCiphers.get(value);
                    if (poll == null) {
                        poll = new Object[] { Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8]) };
                        StringTableTwo.threadCiphers.put(value, poll);
                    }
                }
                catch (Exception ex) {
                    // Lookup failures for the cipher or key factory are wrapped with the original
                    // as cause and rethrown below.
                    throw new RuntimeException("", ex);
                }
                final byte[] array = new byte[8];
                array[0] = (byte)(n2 >>> 56);
                for (int i = 1; i < 8; ++i) {
                    // The second key uses all 64 bits of n2, highest byte first, while the slot
                    // used only the low 15.
                    array[i] = (byte)(n2 << i * 8 >>> 56);
                }
                final javax.crypto.spec.DESKeySpec desKeySpec = new javax.crypto.spec.DESKeySpec(array);
                ((Cipher)poll[0]).init(2, ((javax.crypto.SecretKeyFactory)poll[1]).generateSecret(desKeySpec), (IvParameterSpec)poll[2]);
                // Chunk chars go back to bytes one to one via ISO-8859-1 before decrypting and
                // decoding.
                StringTableTwo.cache[n3] = decodeUtf8(((Cipher)poll[0]).doFinal(StringTableTwo.chunks[n3].getBytes("ISO-8859-1")));
            }
            return StringTableTwo.cache[n3];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    // Rethrows any throwable without having to declare checked exceptions
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // Whatever was passed in is thrown as is, checked or not; the return type only lets
        // callers write throw rethrow(t).
        throw (T) t;
    }
}
