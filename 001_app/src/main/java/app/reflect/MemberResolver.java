package app.reflect;

public class MemberResolver {
    private static final Object[] encryptedStrings;
    private static final String[] decodedStrings;

    // Decodes the string slot selected by the packed key once, caching the result; returns the slot index.
    private static int decodeEntry(long seed, long shift) {
        // The high 18 bits of the mixed key pick the slot, bits 42 to 47 pick the pad, and the low
        // 42 bits give six 7-bit masks; bits 46 and 47 feed both the slot and the pad.
        long mixed = seed ^ ((shift << 48) | shift);
        int index = (int)(mixed >>> 46);
        // A slot already decoded returns at once, so each string is decoded at most once.
        if (decodedStrings[index] != null) return index;
        Object blob = encryptedStrings[index];
        // A slot that holds no String is left undecoded, and its cache entry stays null.
        if (!(blob instanceof String)) return index;
        int pad;
        switch ((int)((mixed >>> 42) & 0x3F)) {
            case 0: pad = 1; break;
            case 1: pad = 46; break;
            case 2: pad = 62; break;
            case 3: pad = 4; break;
            case 4: pad = 26; break;
            case 5: pad = 18; break;
            case 6: pad = 38; break;
            case 7: pad = 34; break;
            case 8: pad = 3; break;
            case 9: pad = 9; break;
            case 10: pad = 63; break;
            case 11: pad = 21; break;
            case 12: pad = 36; break;
            case 13: pad = 47; break;
            case 14: pad = 52; break;
            case 15: pad = 58; break;
            case 16: pad = 43; break;
            case 17: pad = 56; break;
            case 18: pad = 11; break;
            case 19: pad = 42; break;
            case 20: pad = 59; break;
            case 21: pad = 17; break;
            case 22: pad = 39; break;
            case 23: pad = 54; break;
            case 24: pad = 20; break;
            case 25: pad = 23; break;
            case 26: pad = 49; break;
            case 27: pad = 57; break;
            case 28: pad = 25; break;
            case 29: pad = 55; break;
            case 30: pad = 19; break;
            case 31: pad = 15; break;
            case 32: pad = 51; break;
            case 33: pad = 12; break;
            case 34: pad = 33; break;
            case 35: pad = 37; break;
            case 36: pad = 0; break;
            case 37: pad = 5; break;
            case 38: pad = 35; break;
            case 39: pad = 2; break;
            case 40: pad = 28; break;
            case 41: pad = 6; break;
            case 42: pad = 16; break;
            case 43: pad = 32; break;
            case 44: pad = 41; break;
            case 45: pad = 13; break;
            case 46: pad = 53; break;
            case 47: pad = 50; break;
            case 48: pad = 8; break;
            case 49: pad = 7; break;
            case 50: pad = 14; break;
            case 51: pad = 31; break;
            case 52: pad = 27; break;
            case 53: pad = 29; break;
            case 54: pad = 44; break;
            case 55: pad = 24; break;
            case 56: pad = 61; break;
            case 57: pad = 40; break;
            case 58: pad = 30; break;
            case 59: pad = 22; break;
            case 60: pad = 48; break;
            case 61: pad = 45; break;
            case 62: pad = 60; break;
            default: pad = 10; break;
        }
        int[] masks = new int[6];
        for (int i = 0; i < 6; i++) {
            // Group 0 takes bits 35 to 41 and group 5 takes bits 0 to 6.
            int shiftAmount = 7 * (5 - i);
            int m = (int)((mixed >>> shiftAmount) & 0x7F) - pad;
            // Subtracting the pad wraps within 0..127, so a group of 5 with pad 46 gives -41, then
            // 87.
            if (m < 0) m += 128;
            masks[i] = m;
        }
        char[] buf = ((String)blob).toCharArray();
        for (int i = 0; i < buf.length; i++) {
            // The six masks repeat every six characters.
            int m = masks[i % masks.length];
            // A zero mask ends decoding, leaving that character and every later one as stored.
            if (m == 0) break;
            buf[i] ^= m;
        }
        decodedStrings[index] = new String(buf);
        return index;
    }
}
