package com.intellij.ide.L.X;

/**
 * Key source for the hidden-string tables: hands each caller back the key it asks for.
 */
public class pp {
    public static pp a(long seed, long salt, Object context) {
        return new pp();
    }

    public long a(long key) {
        return key;
    }
}
