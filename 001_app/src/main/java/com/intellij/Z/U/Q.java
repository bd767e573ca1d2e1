/*
 * Returns strings chosen by a small integer key, each decrypted on first use and cached. The
 * static initializer derives a DES key from a long from pp. With it, the initializer decrypts two
 * packed strings chunk by chunk into b, whose entries are themselves ciphertext, and sizes the
 * cache c to match. Z XORs the caller's long with a and pairs each case with an index and a
 * constant. a(int,long) recovers from these the array index and a per-entry DES key, decrypts b[i]
 * with a per-thread cipher, and stores the text in c[i].
 */
package com.intellij.Z.U;

import com.intellij.ide.L.X.pp;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Q {

    /**
     * Field initializers and static blocks run in textual order, so a is set before the static
     * block below reads it.
     */
    private static final long a = pp.a(1475823177398630226L, -6315608173935585926L, null).a(5257795671254L);

    private static final String[] b;

    private static final String[] c;

    /**
     * Maps a boxed thread id to an Object[3] holding that thread's Cipher, SecretKeyFactory and
     * IvParameterSpec.
     */
    final static private Map d = new HashMap(13);

    /**
     * Accepts keys 1 and 4 through 11. Any other key throws IllegalArgumentException, whose
     * message is a decrypted prefix followed by the key. keyValue feeds both the index and the DES
     * key in a(int,long), so a different keyValue selects a different entry or key.
     */
    public static String Z(long keyValue, int key) {
        keyValue ^= a;
        switch (key) {
            case 1:
                return a(22183, 0x2427523f0398238cL ^ keyValue);
            case 4:
                return a(4303, 0x765b48feb54865e5L ^ keyValue);
            case 5:
                return a(714, 0x56992f1ea40577e3L ^ keyValue);
            case 6:
                return a(7669, 0x677c6a75d2c468ddL ^ keyValue);
            case 7:
                return a(3372, 0x3db0d9fb628f803L ^ keyValue);
            case 8:
                return a(29597, 0x1cd73c64882386b3L ^ keyValue);
            case 9:
                return a(31816, 0x7cee738fc9b48965L ^ keyValue);
            case 10:
                return a(21100, 0x7028d7557b9c2740L ^ keyValue);
            case 11:
                return a(30884, 0x63e2e62d4b428d87L ^ keyValue);
            default:
                throw new IllegalArgumentException(a(31885, 0x7a0a6d4dbf7c89afL ^ keyValue) + key);
        }
    }

    // Decodes modified UTF-8; a truncated three-byte sequence at the end is skipped.
    private static String a(byte[] bytes) {
        int count = 0;
        int length = bytes.length;
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            int c = bytes[i] & 255;
            if (c < 192) {
                chars[count++] = (char) c;
            } else if (c < 224) {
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
            Cipher dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            // Same big-endian split of a 64-bit value into eight key bytes as in a(int,long).
            long DESkeyLong = a ^ 0x55686f96ae04L;
            byte[] desKeySpec = new byte[8];
            desKeySpec[0] = (byte) (DESkeyLong >>> 56);
            for (int i = 1; i < 8; i++)
                desKeySpec[i] = (byte) ((DESkeyLong << 8 * i) >>> 56);

            DESKeySpec keySpec = new DESKeySpec(desKeySpec);

            SecretKey key = skf.generateSecret(keySpec);
            dcipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            String[] decoded = new String[10];
            int count = 0;
            // Each packed string holds encrypted chunks; the first is 16 chars long,
            // every following one is prefixed by a char giving its length.
            String packed = "";
            int packedLength = ""
                    .length();
            char chunkLength = '\u0010';
            // Starting at -1 lets the increment at the top of each pass step over the length char;
            // on the first pass it lands on 0.
            int offset = -1;
            while (true) {
                offset++;
                // Each chunk is decrypted as a separate DES message and then decoded as modified
                // UTF-8.
                decoded[count++] = Q.a(dcipher.doFinal(packed.substring(offset, offset + chunkLength).getBytes("ISO-8859-1"))).intern();
                // The loop stops once the offset reaches the end. Otherwise the char there gives
                // the next chunk's length: a 16-char first chunk fills 0-15, its successor's
                // length sits at 16 and its data starts at 17.
                if ((offset += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(offset);
            }
            String packed2 = "";
            int packedLength2 = ""
                    .length();
            char chunkLength2 = '\u0010';
            int offset2 = -1;
            while (true) {
                offset2++;
                decoded[count++] = Q.a(dcipher.doFinal(packed2.substring(offset2, offset2 + chunkLength2).getBytes("ISO-8859-1"))).intern();
                if ((offset2 += chunkLength2) >= packedLength2) {
                    break;
                }
                chunkLength2 = packed2.charAt(offset2);
            }
            b = decoded;
            // A null entry in c means that index has not been decrypted yet.
            c = new String[b.length];
        }  catch (Throwable e) {throw sneakyThrow(e);}
    }
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }private static String a(int i, long key) {
        try {
            // The array index is i ^ (key & 0x7fff) ^ 22290, so only the low 15 bits of key affect
            // it.
            i ^= (int)(key & 0x7fff);
            i ^= 22290;
            if (c[i] == null) {
                Cipher dcipher;
                SecretKeyFactory skf;
                IvParameterSpec ivSpec;
                try
                {
                    // One cipher set per thread, since Cipher instances are not thread-safe
                    Long threadId = Thread.currentThread().getId();
                    // getId() returns a long, which is boxed to Long to match the map's keys.
                    Object[] ciphers = (Object[])d.get(threadId);
                    if (ciphers == null) {
                        ciphers = new Object[3];
                        ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[1] = SecretKeyFactory.getInstance("DES");
                        ciphers[2] = new IvParameterSpec(new byte[8]);
                        d.put(threadId, ciphers);
                    }
                    dcipher = (Cipher)ciphers[0];
                    skf = (SecretKeyFactory)ciphers[1];
                    ivSpec = (IvParameterSpec)ciphers[2];
                }
                catch (Exception e)
                {
                    // Wraps a failure to obtain the DES cipher or key factory.
                    throw new RuntimeException("", e);
                }

                byte[] desKeySpec = new byte[8];
                // The full 64-bit key, split big-endian, becomes this entry's DES key.
                desKeySpec[0] = (byte)(key >>> 56);
                for (int j = 1; j < 8; j++)
                    desKeySpec[j] = (byte)((key << 8*j) >>> 56);
                DESKeySpec keySpec = new DESKeySpec(desKeySpec);
                SecretKey desKey = skf.generateSecret(keySpec);

                // The cipher is re-initialized on every miss because each entry has its own key;
                // init also resets any earlier state of this thread's cipher.
                dcipher.init(Cipher.DECRYPT_MODE, desKey, ivSpec);
                // ISO-8859-1 maps each char 0-255 to exactly one byte, so the stored string turns
                // back into its ciphertext bytes.
                byte[] bytes = b[i].getBytes("ISO-8859-1");
                byte[] encode = dcipher.doFinal(bytes);
                // The three-byte path of the decoder turns 0xE2 0x82 0xAC into (2 << 12) | (2 <<
                // 6) | 0x2C = 0x20AC.
                c[i] = a(encode);
            }
            return c[i];
        } catch (Throwable e) {throw sneakyThrow(e);}
    }
}
