/*
 * Builds java.util.Date values for a calendar day in a time zone whose ID is recovered when the
 * class loads. The static initializer takes a long from pp and XORs it with a constant to form an
 * eight-byte DES key. It decrypts a byte string under DES/CBC with a zero IV and decodes the
 * result with the modified UTF-8 reader. Both static fields are set only there and never change
 * afterwards.
 */
package com.intellij.Z.U;

import com.intellij.ide.L.X.pp;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class L_2 {

    final static private long a;

    final static private String b;

    public static java.util.Date Z(int year, long key, int month, int day)
    {
        key ^= a;
        // Each call makes a fresh US-locale calendar in the decrypted zone, so callers never share
        // Calendar state.
        return Z(year, month, day, Calendar.getInstance(TimeZone.getTimeZone(b), Locale.US));
    }
    public static java.util.Date Z(int year, int month, int day, Calendar calendar) {
        // Clearing first zeroes the time fields, so the result is midnight in the calendar's zone.
        // Month is zero-based as in Calendar, so (2020, 0, 15) gives 15 January. The passed
        // calendar is changed.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    // Decodes modified UTF-8; a truncated three-byte sequence at the end is skipped.
    private static String a(byte[] bytes) {
        int count = 0;
        int length = bytes.length;
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            int c = bytes[i] & 255;
            // Bytes below 0xC0, including stray continuation bytes, are copied straight to chars.
            if (c < 192) {
                chars[count++] = (char) c;
            } else if (c < 224) {
                // Two-byte case: for example 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
                char high = (char) (((char) (c & 31)) << 6);
                i++;
                chars[count++] = (char) (high | ((char) (bytes[i] & 63)));
            } else if (i < length - 2) {
                char high = (char) (((char) (c & 15)) << 12);
                i++;
                char middle = (char) (high | ((char) (bytes[i] & 63)) << 6);
                i++;
                chars[count++] = (char) (middle | ((char) (bytes[i] & 63)));
            }
        }
        return new String(chars, 0, count);
    }

    static {
        try {
            a = pp.a(-4990830876274950407L, -1123266555418494277L, null).a(268856209330760L);
            Cipher dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            // The long is split big-endian into the key bytes: 0x0102030405060708 becomes bytes 01
            // through 08.
            long DESkeyLong = a ^ 0x6f8c35b72086L;
            byte[] desKeySpec = new byte[8];
            desKeySpec[0] = (byte)(DESkeyLong >>> 56);
            for (int i=1; i<8; i++)
                desKeySpec[i] = (byte)((DESkeyLong << 8*i) >>> 56);

            DESKeySpec keySpec = new DESKeySpec(desKeySpec);

            SecretKey key = skf.generateSecret(keySpec);
            dcipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            b = L_2.a(dcipher.doFinal("".getBytes("ISO-8859-1"))).intern();
        }  catch (Throwable e) {throw sneakyThrow(e);}
    }
    /**
     * Rethrows any Throwable unchecked through a generic cast. The RuntimeException return type
     * only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }
}
