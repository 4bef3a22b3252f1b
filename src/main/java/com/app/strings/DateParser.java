/*
 * Builds a date pattern once, at class load, by decrypting a literal with DES-CBC under a key
 * derived through KeySource. It then uses that pattern to format dates and reads the formatted
 * text as an int. A failure in the static block escapes unchanged, so the class fails to
 * initialize and parseDate can never run. The strings field is a shared static array that
 * parseDate may replace.
 */
package com.app.strings;

import com.app.core.errors.common.ProcessingException;
import com.app.lib.crypto.keys.KeySource;
import com.jetbrains.b.b.a.a.c.l;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DateParser {
    private static String[] strings;
    private static final long key = KeySource.of(-1860284939320261967L, 2469222683467369633L, null).derive(197757533732569L);
    private static final String datePattern;

    static {
        try {
            final long l = DateParser.key ^ 0x6AA281DF6CD5L;
            setStrings(null);
            final Cipher instance;
            final Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final long n = l;
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            // DES key bytes are taken from the derived long, most significant byte first
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by 8*i puts byte i on top and the unsigned shift brings it down,
                // so 0x0102030405060708L gives bytes 01 through 08.
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            cipher.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // ISO-8859-1 turns each char into one byte of the same value, so the literal carries
            // raw ciphertext; doFinal strips the PKCS5 padding.
            datePattern = decodeUtf8(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    public static int parseDate(final long key, final Date date) {
        getStrings();
        final long n2 = DateParser.key ^ key;
        try {
            final int number = Integer.valueOf(new SimpleDateFormat(DateParser.datePattern, Locale.US).format(date));
            if (l.b() != 0) {
                // A nonzero l.b() swaps the shared strings array for a new two-element array of
                // nulls, seen by every later getStrings caller.
                setStrings(new String[2]);
            }
            return number;
        }
        catch (ProcessingException ex) {
            throw relay(ex);
        }
    }
    
    public static void setStrings(final String[] strings) {
        DateParser.strings = strings;
    }
    
    public static String[] getStrings() {
        return strings;
    }
    
    private static ProcessingException relay(final ProcessingException ex) {
        return ex;
    }
    
    /**
     * Bytes under 0xC0 map straight to chars, 0xC0–0xDF take one following byte and 0xE0 and up
     * take two. For example, C3 A9 gives (3<<6)|0x29 = 0xE9, and E2 82 AC gives 0x20AC. Output
     * never outnumbers input, so n counts the chars filled.
     */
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
    
    // Rethrows any throwable without having to declare checked exceptions
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
