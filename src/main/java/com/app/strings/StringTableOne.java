/*
 * Holds up to ten strings decrypted in two DES-CBC stages. The static block decrypts two
 * length-prefixed literal streams into chunks with a key derived from KeySource. lookup then turns
 * an index and a caller's long into a slot number and a second DES key, and decryptChunk decrypts
 * that slot again. Results stay in cache, so a slot is decrypted on its first request and returned
 * from the cache afterwards. Second-stage Cipher objects are kept per thread id.
 */
package com.app.strings;

import com.app.lib.crypto.keys.KeySource;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;

public class StringTableOne
{
    private static final long key = KeySource.of(4036912083952720193L, -8290481120464407325L, null).derive(252226862387572L);
    private static final String[] chunks;
    /**
     * Parallel to chunks; a null entry means that slot's second stage has not run yet.
     */
    private static final String[] cache;
    private static final Map threadCiphers = new HashMap(13);
    
    static {
        try {
            final long l = StringTableOne.key ^ 0x5251C0C46245L;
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
            // Ten entries; if the streams held more chunks the store would throw and class
            // initialization would fail.
            final String[] array2 = new String[10];
            String s = "";
            int length = s.length();
            char c = '\u0010';
            // Each chunk is followed by one char holding the length of the next chunk
            int i = -1;
            while (true) {
                ++i;
                // The first length is the starting c, 16 here; i starts at -1 so ++i lands on 0,
                // and later the same ++i skips the length char. Example: after a chunk at 0–15,
                // the char at 16 gives length L and the next chunk spans 17 to 16+L.
                intern = decodeUtf8(instance.doFinal(s.substring(i, i + c).getBytes("ISO-8859-1"))).intern();
                array2[n2++] = intern;
                // Reaching or passing the end stops the stream; a length running past the end
                // makes substring throw.
                if ((i += c) >= length) {
                    break;
                }
                c = s.charAt(i);
            }
            s = "";
            length = s.length();
            c = ' ';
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
            cache = new String[10];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Serves index 1 and 4 through 11. The caller's key is XORed with the class key and then with
     * a per-case constant, and that long both picks the slot and forms the DES key for it.
     */
    public static String lookup(long key, final int index) {
        key ^= StringTableOne.key;
        unmatched: {
            try {
                switch (index) {
                    case 1: {
                        return decryptChunk(2871, 0x6F08E15591C63D89L ^ key);
                    }
                    case 4: {
                        return decryptChunk(28876, 0x543FF386A87BC67AL ^ key);
                    }
                    case 5: {
                        return decryptChunk(14152, 0x7CE17F69210381F0L ^ key);
                    }
                    case 6: {
                        return decryptChunk(333, 0x42FD41D8FD85B7F4L ^ key);
                    }
                    case 7: {
                        return decryptChunk(12221, 0x4DF5945FFC79990AL ^ key);
                    }
                    case 8: {
                        return decryptChunk(28966, 0x308354E2B6E7479DL ^ key);
                    }
                    case 9: {
                        return decryptChunk(2642, 0x5FDF85D580D03CEDL ^ key);
                    }
                    case 10: {
                        return decryptChunk(25771, 0x662A47F1076E5211L ^ key);
                    }
                    case 11: {
                        return decryptChunk(16774, 0x79A4538E1874773AL ^ key);
                    }
                    default:
                        break unmatched;
                }
            }
            catch (IllegalArgumentException ex) {
                throw relay(ex);
            }
        }
        // Indexes without a case, such as 0, 2, 3 or any negative, end here; the message comes
        // from a slot of its own, with the index appended.
        throw new IllegalArgumentException(decryptChunk(12642, 0x3273726B2FD087DFL ^ key) + index);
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
            // Only the low 15 bits of n2 take part, and the slot must land in 0 to 9 or the array
            // access throws. Example: if n ^ 0x4184 is 5 and those bits are 7, the slot is 5 ^ 7 =
            // 2.
            final int n3 = n ^ (int)(n2 & 0x7FFFL) ^ 0x4184;
            // Once filled, a slot is returned without building a key, so the key's upper bits no
            // longer change its result.
            if (StringTableOne.cache[n3] == null) {
                Object[] poll;
                try {
                    // One cipher set per thread, since Cipher instances are not thread-safe
                    final Long value = Thread.currentThread().getId();
                    poll = (Object[]) StringTableOne.threadCiphers.get(value);
                    if (poll == null) {
                        poll = new Object[] { Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8]) };
                        StringTableOne.threadCiphers.put(value, poll);
                    }
                }
                catch (Exception ex) {
                    // Failure to get the cipher or key factory is wrapped with the original as
                    // cause.
                    throw new RuntimeException("", ex);
                }
                final byte[] array = new byte[8];
                array[0] = (byte)(n2 >>> 56);
                for (int i = 1; i < 8; ++i) {
                    array[i] = (byte)(n2 << i * 8 >>> 56);
                }
                final javax.crypto.spec.DESKeySpec desKeySpec = new javax.crypto.spec.DESKeySpec(array);
                ((Cipher)poll[0]).init(2, ((javax.crypto.SecretKeyFactory)poll[1]).generateSecret(desKeySpec), (IvParameterSpec)poll[2]);
                // The first-stage string goes back to bytes one per char, then gets the second
                // decryption and the same decoding.
                StringTableOne.cache[n3] = decodeUtf8(((Cipher)poll[0]).doFinal(StringTableOne.chunks[n3].getBytes("ISO-8859-1")));
            }
            return StringTableOne.cache[n3];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    // Rethrows any throwable without having to declare checked exceptions
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // The cast is erased, so the very object passed in is thrown; the return type only lets
        // callers write throw rethrow(t).
        throw (T) t;
    }
}
