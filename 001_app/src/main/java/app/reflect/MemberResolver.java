/*
 * Resolves reflective Class, Field and Method objects from packed 64-bit keys. decodeEntry turns a
 * key into an 18-bit slot and XOR-decodes that slot's text into decodedStrings once. resolveClass,
 * resolveField and resolveMethod then parse that text and replace the String placeholder in
 * memberCache with the resolved member. Field and method descriptors name their classes by base-36
 * ids that go back through resolveClass with a zero key, so every lookup reuses the same caches.
 * decodeString separately decodes 16-bit slots of a second table with two rolling byte keys. The
 * packArgs overloads box their arguments into Object arrays in parameter order.
 */
package app.reflect;

import com.intellij.ide.L.X.pp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Resolves classes, fields and methods from encoded descriptors and caches the results,
 * decodes table strings, and boxes call arguments into arrays.
 */
public class MemberResolver {
    private static final long keySeed = pp.a(4413738526043323043L, -4785909279655988310L, null).a(9052737373642L);
    /**
     * Indexed by the 18-bit slot from decodeEntry; only String entries get decoded, and any other
     * entry leaves the matching decodedStrings slot null.
     */
    private static final Object[] encryptedStrings;
    /**
     * Shares its slot index with decodedStrings: a String entry is a placeholder, replaced on
     * first use by the resolved Class, Field or Method. Each resolver casts a non-String entry to
     * its own type, so a slot read by resolveClass must never hold a Field or Method, or the cast
     * throws ClassCastException.
     */
    private static final Object[] memberCache;
    /**
     * Indexed by the 16-bit slot from decodeString; the low byte of each entry's first char
     * selects that entry's decoding offset.
     */
    private static final String[] encodedTable;
    /**
     * Interned results of decodeString, same 16-bit slot as encodedTable; a non-null entry is
     * returned without decoding again.
     */
    private static final String[] decodedCache;
    /**
     * Decoded descriptor text written by decodeEntry; a non-null entry makes decodeEntry return at
     * once, so each slot's XOR pass runs only while the entry is still null.
     */
    private static final String[] decodedStrings;

    /**
     * Returns the Class for a packed key, loading it by its decoded name on first use and caching
     * it in memberCache so later calls skip both decoding and loading.
     */
    private static Class resolveClass(long id, long key) {
        // decodeEntry both picks the slot and makes sure decodedStrings holds its text before the
        // name is read below.
        int i = decodeEntry(id, key);
        Object obj = memberCache[i];
        try {
            if (obj instanceof String) {
                // Class.forName with one argument uses this class's defining loader and
                // initializes the loaded class, so static initializers of the named class run here
                // on first resolution.
                Class cls = Class.forName(decodedStrings[i]);
                // Replacing the placeholder means the next call takes the cast below and never
                // loads again.
                memberCache[i] = cls;
                return cls;
            }
        } catch (Exception e) { throw new RuntimeException(e.toString()); }
        // Anything that is not a placeholder is returned as stored, so a slot that already holds a
        // Class costs one array read.
        return (Class) obj;
    }
    /**
     * Scans only the members declared by cls itself, of any visibility, and returns the first
     * whose name matches and whose type is the very same Class object; null when none does.
     */
    private static Field findDeclaredField(Class cls, String name, Class type) {
        for (Field f : cls.getDeclaredFields()) {
            // Type equality is by identity, not assignability: a field declared as java.util.List
            // does not match a requested type of java.util.ArrayList.
            if (f.getName().equals(name) && f.getType() == type) return f;
        }
        return null;
    }
    /**
     * Searches cls, then each of its interfaces depth-first in getInterfaces order; superclasses
     * are not visited here, since resolveField walks them itself.
     */
    private static Field findFieldInHierarchy(Class cls, String name, Class type) {
        Field f = findDeclaredField(cls, name, type);
        if (f != null) return f;
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null)
            for (int i = 0; i < interfaces.length; i++) {
                // Recursion reaches interfaces of interfaces, so a constant inherited two levels
                // up is still found; the first hit in this order wins.
                Field f1 = findFieldInHierarchy(interfaces[i], name, type);
                if (f1 != null) return f1;
            }
        return null;
    }
    /**
     * Resolves a field from a descriptor made of the starting class id, the field name and the
     * field type id, separated by backspace chars, and caches the Field in memberCache on success.
     */
    public static Field resolveField(long id, long key) {
        int i = decodeEntry(id, key);
        Object obj = memberCache[i];
        if (obj instanceof String) {
            String s = decodedStrings[i];
            // Parsing relies on exactly two separators: with text "1z\bcount\b2a" the class id is
            // 1z in base 36 (1*36+35 = 71), the name is count and the type id is 2a (2*36+10 =
            // 82).
            int j = s.indexOf('\b');
            // A zero second argument makes decodeEntry's mixed value equal to the id, so the
            // nested ids must already be in their final packed form.
            Class begin = resolveClass(Long.parseLong(s.substring(0, j), 36), 0L);
            int k = s.indexOf('\b', j + 1);
            String name = s.substring(j + 1, k);
            // The type id runs to the end of the string, so no trailing separator may follow it.
            Class type = resolveClass(Long.parseLong(s.substring(k + 1), 36), 0L);
            Class cls = begin;
            // Order per class: declared fields, then its interfaces and their superinterfaces,
            // then move to the superclass; the first match anywhere ends the walk.
            while (true) {
                Field f = findDeclaredField(cls, name, type);
                if (f != null) {
                    memberCache[i] = f;
                    return f;
                }
                // Interfaces are searched per level, so a field from an interface of a subclass is
                // found before a same-named field declared in a superclass.
                Class[] interfaces = cls.getInterfaces();
                if (interfaces != null)
                    for (int ix = 0; ix < interfaces.length; ix++) {
                        Field f1 = findFieldInHierarchy(interfaces[ix], name, type);
                        if (f1 != null) {
                            memberCache[i] = f1;
                            return f1;
                        }
                    }
                // java.lang.Object is searched like any other class before the loop stops; only
                // reaching a class with exactly that name ends the walk.
                if (cls.getName().equals("java.lang.Object")) break;
                cls = cls.getSuperclass();
                // fallback class when the superclass chain ends
                if (cls == null) cls = resolveClass(401628225915179L, 0L);
            }
            // The message lists the starting class, the type and the name, e.g.
            // "NoSuchFieldException in a.B int count".
            throw new RuntimeException(new StringBuffer().append("NoSuchFieldException in ").append(begin.getName()).append(' ').append(type.getName()).append(' ').append(name).toString());
        }
        // Cached path: a previously resolved Field is returned without parsing.
        return (Field) obj;
    }
    /**
     * Finds a method declared by cls itself whose name, return type and every parameter type are
     * the same Class objects as requested, in order; null when none does.
     */
    private static Method findDeclaredMethod(Class cls, String name, Class ret, int n, Class[] params) {
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == ret) {
                Class[] t = m.getParameterTypes();
                // With n = 0 any declared no-argument method of that name and return type matches,
                // and params is never read.
                if (t.length == n) {
                    int i = 0;
                    // The loop stops at the first differing parameter; only when all n types match
                    // does i reach n and the method count as found.
                    while (i < n) {
                        if (t[i] != params[i]) break;
                        i++;
                    }
                    if (i == n) return m;
                }
            }
        }
        return null;
    }
    /**
     * Searches cls, then its interfaces depth-first in getInterfaces order, returning the first
     * match; superclasses are left to the caller.
     */
    private static Method findMethodInHierarchy(Class cls, String name, Class ret, int n, Class[] params) {
        Method m = findDeclaredMethod(cls, name, ret, n, params);
        if (m != null) return m;
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null)
            for (int i = 0; i < interfaces.length; i++) {
                Method m1 = findMethodInHierarchy(interfaces[i], name, ret, n, params);
                if (m1 != null) return m1;
            }
        return null;
    }
    /**
     * Resolves a method from a descriptor: starting class id, method name, then one or more type
     * ids each ended by a backspace char, where the last id is the return type and the rest are
     * parameters in order.
     */
    public static Method resolveMethod(long id, long key) {
        int index = decodeEntry(id, key);
        Object obj = memberCache[index];
        if (obj instanceof String) {
            String s = decodedStrings[index];
            int pos = s.indexOf('\b');
            // pos is left on the first separator so the pre-increment below moves it to the first
            // char of the name.
            Class begin = resolveClass(Long.parseLong(s.substring(0, pos), 36), 0L);
            int nameEnd = s.indexOf('\b', ++pos);
            String name = s.substring(pos, nameEnd);
            // count the separator-terminated type ids after the name
            int typeCount = -1;
            int scan = nameEnd;
            // Counts separators after the name. For "a\bfoo\bx\by\b" the loop finds the separators
            // after x and after y, fails on the third search, and leaves typeCount at 2.
            do {
                typeCount++;
                scan++;
            } while ((scan = s.indexOf('\b', scan)) > -1);
            // With typeCount 2 this gives one parameter (x) and return type y. A descriptor with
            // no type id after the name gives -1, and the array allocation throws
            // NegativeArraySizeException.
            int paramCount = typeCount - 1;
            Class[] params = new Class[paramCount];
            Class retType = null;
            pos = nameEnd + 1;
            // the last type id is the return type, the ones before it are the parameter types
            for (int t = 0; t < typeCount; t++) {
                // Each token must end in a separator; text after the last separator was not
                // counted above and is not read.
                int tokenEnd = s.indexOf('\b', pos);
                String token = s.substring(pos, tokenEnd);
                // Every id is resolved into retType, so after the loop retType holds the last one,
                // while the earlier ones are also copied into params.
                retType = resolveClass(Long.parseLong(token, 36), 0L);
                if (t < paramCount) params[t] = retType;
                pos = tokenEnd + 1;
            }
            Class cls = begin;
            // First pass: declared methods of begin and each superclass up to java.lang.Object, so
            // a class method anywhere up the chain wins over any interface method.
            while (true) {
                Method m = findDeclaredMethod(cls, name, retType, paramCount, params);
                if (m != null) {
                    memberCache[index] = m;
                    return m;
                }
                if (cls.getName().equals("java.lang.Object")) break;
                cls = cls.getSuperclass();
                // When begin is an interface its superclass is null, so the fallback class is
                // searched next, as in resolveField.
                if (cls == null) cls = resolveClass(401628225915179L, 0L);
            }
            // Second pass starts again from begin and searches the interfaces of each class on the
            // same chain, depth-first per interface.
            Class current = begin;
            while (true) {
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null)
                    for (int ix = 0; ix < interfaces.length; ix++) {
                        Method m1 = findMethodInHierarchy(interfaces[ix], name, retType, paramCount, params);
                        if (m1 != null) {
                            memberCache[index] = m1;
                            return m1;
                        }
                    }
                // Object is the last class whose interfaces are searched; the fallback class
                // covers a chain that ends without reaching it.
                if (current.getName().equals("java.lang.Object")) break;
                current = current.getSuperclass();
                if (current == null) current = resolveClass(401628225915179L, 0L);
            }
            StringBuffer err = new StringBuffer();
            // Message form: "NoSuchMethodException in a.B void foo(int, java.lang.String)".
            err.append("NoSuchMethodException in ").append(begin.getName()).append(' ').append(retType.getName()).append(' ').append(name).append('(');
            int p = 0;
            // Names are joined with ", ", the pre-increment adding a separator only when another
            // parameter follows.
            while (p < paramCount) {
                err.append(params[p].getName());
                if (++p < paramCount) err.append(", ");
            }
            err.append(')');
            throw new RuntimeException(err.toString());
        } else {
            // Cached path: a resolved Method is returned without parsing.
            return (Method) obj;
        }
    }
    /**
     * Wraps one reference in a new one-element array; a null argument yields an array holding
     * null.
     */
    public static Object[] packArgs(Object obj) {
        return new Object[] { obj };
    }
    /**
     * Returns a new empty array on every call; no shared instance is reused.
     */
    public static Object[] packArgs() {
        return new Object[0];
    }
    public static Object[] packArgs(Object obj, Object obj1) {
        return new Object[] { obj, obj1 };
    }
    /**
     * Boxes with the wrapper constructor, which always creates a new Long object; the array order
     * follows the parameter order, here the long first.
     */
    public static Object[] packArgs(long l, Object object) {
        return new Object[] { new Long(l), object };
    }
    /**
     * Overloads are picked at compile time by the static argument types, so this one is chosen
     * only for three booleans followed by an int.
     */
    public static Object[] packArgs(boolean z, boolean z1, boolean z2, int i) {
        return new Object[] { new Boolean(z), new Boolean(z1), new Boolean(z2), new Integer(i) };
    }
    public static Object[] packArgs(boolean flag) {
        return new Object[] { new Boolean(flag) };
    }
    public static Object[] packArgs(long l) {
        return new Object[] { new Long(l) };
    }
    /**
     * The long in the middle becomes a Long at index 1; the two references stay at indexes 0 and
     * 2.
     */
    public static Object[] packArgs(Object object, long l, Object object1) {
        return new Object[] { object, new Long(l), object1 };
    }
    public static Object[] packArgs(int i) {
        return new Object[] { new Integer(i) };
    }
    public static Object[] packArgs(Object obj, Object obj1, Object obj2, Object obj3) {
        return new Object[] { obj, obj1, obj2, obj3 };
    }
    /**
     * An int second argument picks this overload and yields an Integer, whereas packArgs(Object,
     * Object) would only be chosen for a reference type.
     */
    public static Object[] packArgs(Object object, int i) {
        return new Object[] { object, new Integer(i) };
    }
    public static Object[] packArgs(Object object, long l, long l1, Object object1) {
        return new Object[] { object, new Long(l), new Long(l1), object1 };
    }
    /**
     * A call like packArgs(5, x) selects this int overload over packArgs(long, Object), because no
     * widening is needed, so element 0 is an Integer, not a Long.
     */
    public static Object[] packArgs(int i, Object object) {
        return new Object[] { new Integer(i), object };
    }
    public static Object[] packArgs(boolean z, boolean z1) {
        return new Object[] { new Boolean(z), new Boolean(z1) };
    }
    public static Object[] packArgs(Object obj, Object obj1, Object obj2) {
        return new Object[] { obj, obj1, obj2 };
    }
    public static Object[] packArgs(Object obj, Object obj1, Object obj2, Object obj3, Object obj4, Object obj5) {
        return new Object[] { obj, obj1, obj2, obj3, obj4, obj5 };
    }
    /**
     * The char becomes a Character and the long a Long, in that order.
     */
    public static Object[] packArgs(char c, long l) {
        return new Object[] { new Character(c), new Long(l) };
    }
    public static Object[] packArgs(int i, int j) {
        return new Object[] { new Integer(i), new Integer(j) };
    }
    public static Object[] packArgs(Object object, int i, Object object1) {
        return new Object[] { object, new Integer(i), object1 };
    }
    /**
     * Java picks overloads without boxing first, so packArgs(x, true) lands here rather than on
     * packArgs(Object, Object); both give a Boolean at index 1.
     */
    public static Object[] packArgs(Object obj, boolean z) {
        return new Object[] { obj, new Boolean(z) };
    }
    /**
     * Decodes the entry of encodedTable at a 16-bit slot derived from id and mask, using byte keys
     * derived from key and mask, and caches the interned result.
     */
    private static String decodeString(int id, int key, int mask) {
        // The mask 0xFFFF keeps the slot in 0..65535, the size of both tables here.
        int slot = ((id ^ mask) ^ 0x2336) & 0xFFFF;
        if (decodedCache[slot] == null) {
            // toCharArray gives a private copy, so decoding in place leaves encodedTable
            // unchanged.
            char[] chars = encodedTable[slot].toCharArray();
            // Only the low byte of the first char picks the offset, so first is always in 0..255.
            int first = chars[0] & 0xFF;
            int offset;
            // Cases 0 to 254 are listed, so since first never exceeds 255 the default branch is
            // taken only for 255.
            switch (first) {
                case 0:
                    offset = 159;
                    break;

                case 1:
                    offset = 183;
                    break;

                case 2:
                    offset = 160;
                    break;

                case 3:
                    offset = 220;
                    break;

                case 4:
                    offset = 67;
                    break;

                case 5:
                    offset = 120;
                    break;

                case 6:
                    offset = 75;
                    break;

                case 7:
                    offset = 248;
                    break;

                case 8:
                    offset = 215;
                    break;

                case 9:
                    offset = 140;
                    break;

                case 10:
                    offset = 69;
                    break;

                case 11:
                    offset = 184;
                    break;

                case 12:
                    offset = 37;
                    break;

                case 13:
                    offset = 108;
                    break;

                case 14:
                    offset = 249;
                    break;

                case 15:
                    offset = 155;
                    break;

                case 16:
                    offset = 213;
                    break;

                case 17:
                    offset = 72;
                    break;

                case 18:
                    offset = 97;
                    break;

                case 19:
                    offset = 201;
                    break;

                case 20:
                    offset = 33;
                    break;

                case 21:
                    offset = 164;
                    break;

                case 22:
                    offset = 138;
                    break;

                case 23:
                    offset = 22;
                    break;

                case 24:
                    offset = 92;
                    break;

                case 25:
                    offset = 188;
                    break;

                case 26:
                    offset = 27;
                    break;

                case 27:
                    offset = 63;
                    break;

                case 28:
                    offset = 48;
                    break;

                case 29:
                    offset = 156;
                    break;

                case 30:
                    offset = 149;
                    break;

                case 31:
                    offset = 135;
                    break;

                case 32:
                    offset = 15;
                    break;

                case 33:
                    offset = 5;
                    break;

                case 34:
                    offset = 76;
                    break;

                case 35:
                    offset = 196;
                    break;

                case 36:
                    offset = 202;
                    break;

                case 37:
                    offset = 116;
                    break;

                case 38:
                    offset = 206;
                    break;

                case 39:
                    offset = 42;
                    break;

                case 40:
                    offset = 21;
                    break;

                case 41:
                    offset = 12;
                    break;

                case 42:
                    offset = 241;
                    break;

                case 43:
                    offset = 233;
                    break;

                case 44:
                    offset = 152;
                    break;

                case 45:
                    offset = 91;
                    break;

                case 46:
                    offset = 28;
                    break;

                case 47:
                    offset = 102;
                    break;

                case 48:
                    offset = 146;
                    break;

                case 49:
                    offset = 125;
                    break;

                case 50:
                    offset = 145;
                    break;

                case 51:
                    offset = 230;
                    break;

                case 52:
                    offset = 244;
                    break;

                case 53:
                    offset = 95;
                    break;

                case 54:
                    offset = 1;
                    break;

                case 55:
                    offset = 153;
                    break;

                case 56:
                    offset = 60;
                    break;

                case 57:
                    offset = 195;
                    break;

                case 58:
                    offset = 126;
                    break;

                case 59:
                    offset = 198;
                    break;

                case 60:
                    offset = 85;
                    break;

                case 61:
                    offset = 29;
                    break;

                case 62:
                    offset = 165;
                    break;

                case 63:
                    offset = 238;
                    break;

                case 64:
                    offset = 167;
                    break;

                case 65:
                    offset = 51;
                    break;

                case 66:
                    offset = 77;
                    break;

                case 67:
                    offset = 46;
                    break;

                case 68:
                    offset = 175;
                    break;

                case 69:
                    offset = 180;
                    break;

                case 70:
                    offset = 55;
                    break;

                case 71:
                    offset = 105;
                    break;

                case 72:
                    offset = 32;
                    break;

                case 73:
                    offset = 93;
                    break;

                case 74:
                    offset = 111;
                    break;

                case 75:
                    offset = 16;
                    break;

                case 76:
                    offset = 104;
                    break;

                case 77:
                    offset = 235;
                    break;

                case 78:
                    offset = 54;
                    break;

                case 79:
                    offset = 173;
                    break;

                case 80:
                    offset = 255;
                    break;

                case 81:
                    offset = 247;
                    break;

                case 82:
                    offset = 20;
                    break;

                case 83:
                    offset = 186;
                    break;

                case 84:
                    offset = 225;
                    break;

                case 85:
                    offset = 187;
                    break;

                case 86:
                    offset = 80;
                    break;

                case 87:
                    offset = 150;
                    break;

                case 88:
                    offset = 185;
                    break;

                case 89:
                    offset = 86;
                    break;

                case 90:
                    offset = 88;
                    break;

                case 91:
                    offset = 9;
                    break;

                case 92:
                    offset = 151;
                    break;

                case 93:
                    offset = 78;
                    break;

                case 94:
                    offset = 211;
                    break;

                case 95:
                    offset = 99;
                    break;

                case 96:
                    offset = 223;
                    break;

                case 97:
                    offset = 4;
                    break;

                case 98:
                    offset = 208;
                    break;

                case 99:
                    offset = 35;
                    break;

                case 100:
                    offset = 217;
                    break;

                case 101:
                    offset = 222;
                    break;

                case 102:
                    offset = 87;
                    break;

                case 103:
                    offset = 231;
                    break;

                case 104:
                    offset = 172;
                    break;

                case 105:
                    offset = 132;
                    break;

                case 106:
                    offset = 43;
                    break;

                case 107:
                    offset = 109;
                    break;

                case 108:
                    offset = 74;
                    break;

                case 109:
                    offset = 166;
                    break;

                case 110:
                    offset = 190;
                    break;

                case 111:
                    offset = 227;
                    break;

                case 112:
                    offset = 39;
                    break;

                case 113:
                    offset = 169;
                    break;

                case 114:
                    offset = 84;
                    break;

                case 115:
                    offset = 214;
                    break;

                case 116:
                    offset = 57;
                    break;

                case 117:
                    offset = 207;
                    break;

                case 118:
                    offset = 25;
                    break;

                case 119:
                    offset = 178;
                    break;

                case 120:
                    offset = 64;
                    break;

                case 121:
                    offset = 179;
                    break;

                case 122:
                    offset = 171;
                    break;

                case 123:
                    offset = 19;
                    break;

                case 124:
                    offset = 124;
                    break;

                case 125:
                    offset = 209;
                    break;

                case 126:
                    offset = 228;
                    break;

                case 127:
                    offset = 118;
                    break;

                case 128:
                    offset = 205;
                    break;

                case 129:
                    offset = 234;
                    break;

                case 130:
                    offset = 181;
                    break;

                case 131:
                    offset = 56;
                    break;

                case 132:
                    offset = 6;
                    break;

                case 133:
                    offset = 189;
                    break;

                case 134:
                    offset = 197;
                    break;

                case 135:
                    offset = 157;
                    break;

                case 136:
                    offset = 240;
                    break;

                case 137:
                    offset = 115;
                    break;

                case 138:
                    offset = 66;
                    break;

                case 139:
                    offset = 106;
                    break;

                case 140:
                    offset = 65;
                    break;

                case 141:
                    offset = 52;
                    break;

                case 142:
                    offset = 14;
                    break;

                case 143:
                    offset = 193;
                    break;

                case 144:
                    offset = 148;
                    break;

                case 145:
                    offset = 137;
                    break;

                case 146:
                    offset = 216;
                    break;

                case 147:
                    offset = 224;
                    break;

                case 148:
                    offset = 200;
                    break;

                case 149:
                    offset = 199;
                    break;

                case 150:
                    offset = 168;
                    break;

                case 151:
                    offset = 98;
                    break;

                case 152:
                    offset = 122;
                    break;

                case 153:
                    offset = 177;
                    break;

                case 154:
                    offset = 89;
                    break;

                case 155:
                    offset = 129;
                    break;

                case 156:
                    offset = 170;
                    break;

                case 157:
                    offset = 44;
                    break;

                case 158:
                    offset = 38;
                    break;

                case 159:
                    offset = 191;
                    break;

                case 160:
                    offset = 242;
                    break;

                case 161:
                    offset = 101;
                    break;

                case 162:
                    offset = 130;
                    break;

                case 163:
                    offset = 103;
                    break;

                case 164:
                    offset = 219;
                    break;

                case 165:
                    offset = 58;
                    break;

                case 166:
                    offset = 142;
                    break;

                case 167:
                    offset = 53;
                    break;

                case 168:
                    offset = 112;
                    break;

                case 169:
                    offset = 204;
                    break;

                case 170:
                    offset = 50;
                    break;

                case 171:
                    offset = 141;
                    break;

                case 172:
                    offset = 154;
                    break;

                case 173:
                    offset = 236;
                    break;

                case 174:
                    offset = 163;
                    break;

                case 175:
                    offset = 68;
                    break;

                case 176:
                    offset = 70;
                    break;

                case 177:
                    offset = 252;
                    break;

                case 178:
                    offset = 30;
                    break;

                case 179:
                    offset = 82;
                    break;

                case 180:
                    offset = 123;
                    break;

                case 181:
                    offset = 40;
                    break;

                case 182:
                    offset = 182;
                    break;

                case 183:
                    offset = 71;
                    break;

                case 184:
                    offset = 13;
                    break;

                case 185:
                    offset = 17;
                    break;

                case 186:
                    offset = 134;
                    break;

                case 187:
                    offset = 10;
                    break;

                case 188:
                    offset = 18;
                    break;

                case 189:
                    offset = 49;
                    break;

                case 190:
                    offset = 161;
                    break;

                case 191:
                    offset = 11;
                    break;

                case 192:
                    offset = 94;
                    break;

                case 193:
                    offset = 139;
                    break;

                case 194:
                    offset = 192;
                    break;

                case 195:
                    offset = 237;
                    break;

                case 196:
                    offset = 8;
                    break;

                case 197:
                    offset = 243;
                    break;

                case 198:
                    offset = 59;
                    break;

                case 199:
                    offset = 251;
                    break;

                case 200:
                    offset = 210;
                    break;

                case 201:
                    offset = 110;
                    break;

                case 202:
                    offset = 119;
                    break;

                case 203:
                    offset = 61;
                    break;

                case 204:
                    offset = 147;
                    break;

                case 205:
                    offset = 127;
                    break;

                case 206:
                    offset = 26;
                    break;

                case 207:
                    offset = 131;
                    break;

                case 208:
                    offset = 113;
                    break;

                case 209:
                    offset = 133;
                    break;

                case 210:
                    offset = 31;
                    break;

                case 211:
                    offset = 246;
                    break;

                case 212:
                    offset = 174;
                    break;

                case 213:
                    offset = 212;
                    break;

                case 214:
                    offset = 45;
                    break;

                case 215:
                    offset = 250;
                    break;

                case 216:
                    offset = 34;
                    break;

                case 217:
                    offset = 2;
                    break;

                case 218:
                    offset = 176;
                    break;

                case 219:
                    offset = 136;
                    break;

                case 220:
                    offset = 143;
                    break;

                case 221:
                    offset = 254;
                    break;

                case 222:
                    offset = 96;
                    break;

                case 223:
                    offset = 144;
                    break;

                case 224:
                    offset = 79;
                    break;

                case 225:
                    offset = 114;
                    break;

                case 226:
                    offset = 239;
                    break;

                case 227:
                    offset = 107;
                    break;

                case 228:
                    offset = 23;
                    break;

                case 229:
                    offset = 253;
                    break;

                case 230:
                    offset = 47;
                    break;

                case 231:
                    offset = 158;
                    break;

                case 232:
                    offset = 221;
                    break;

                case 233:
                    offset = 7;
                    break;

                case 234:
                    offset = 62;
                    break;

                case 235:
                    offset = 232;
                    break;

                case 236:
                    offset = 229;
                    break;

                case 237:
                    offset = 121;
                    break;

                case 238:
                    offset = 73;
                    break;

                case 239:
                    offset = 100;
                    break;

                case 240:
                    offset = 81;
                    break;

                case 241:
                    offset = 90;
                    break;

                case 242:
                    offset = 117;
                    break;

                case 243:
                    offset = 245;
                    break;

                case 244:
                    offset = 194;
                    break;

                case 245:
                    offset = 0;
                    break;

                case 246:
                    offset = 83;
                    break;

                case 247:
                    offset = 41;
                    break;

                case 248:
                    offset = 36;
                    break;

                case 249:
                    offset = 218;
                    break;

                case 250:
                    offset = 128;
                    break;

                case 251:
                    offset = 226;
                    break;

                case 252:
                    offset = 24;
                    break;

                case 253:
                    offset = 162;
                    break;

                case 254:
                    offset = 3;
                    break;

                default:
                    offset = 203;
                    break;
            }
            // The low byte of key ^ mask minus offset, wrapped into 0..255: a low byte of 10 with
            // an offset of 37 gives -27, then 229.
            int lowKey = ((key ^ mask) & 0xFF) - offset;
            if (lowKey < 0)
                lowKey += 256;

            // The second byte of key ^ mask, bits 8 to 15, is reduced by the same offset and
            // wrapped the same way to seed the odd positions.
            int highByte = ((key ^ mask) & 0xFFFF) >>> 8;
            int highKey = highByte - offset;
            if (highKey < 0)
                highKey += 256;
            // even and odd positions use separate rolling keys
            for (int p = 0; p < chars.length; p++)
                if (p % 2 == 0) {
                    // XOR with an 8-bit key changes only the low byte of the char; bits above 255
                    // pass through, and the first char is decoded too.
                    chars[p] = (char)((chars[p] ^ (char)lowKey) & 0xFFFF);
                    // Next key is the 8-bit value rotated right by 3 XOR the decoded char, masked
                    // to a byte: key 1 becomes 32, and with a decoded 'A' (65) gives 97.
                    lowKey = ((lowKey >>> 3 | lowKey << 5) ^ chars[p]) & 0xFF;
                } else {
                    // Odd positions follow the same rule with highKey, so the two key streams
                    // advance independently.
                    chars[p] = (char)((chars[p] ^ (char)highKey) & 0xFFFF);
                    highKey = ((highKey >>> 3 | highKey << 5) ^ chars[p]) & 0xFF;
                }

            // Interning makes equal decoded texts share one instance, so the cached result can be
            // compared by identity with other interned strings.
            decodedCache[slot] = (new String(chars)).intern();
        }
        return decodedCache[slot];
    }

    // Decodes the string slot selected by the packed key once, caching the result; returns the slot index.
    private static int decodeEntry(long seed, long shift) {
        // The shift is copied into bits 48 to 63 and 0 to 15 before XOR, so a zero shift leaves
        // the seed unchanged.
        long mixed = seed ^ ((shift << 48) | shift);
        // The top 18 bits give an index in 0..262143, matching the 1 << 18 tables.
        int index = (int)(mixed >>> 46);
        // Already decoded: the slot index is returned at once, so callers may invoke this on every
        // lookup.
        if (decodedStrings[index] != null) return index;
        Object blob = encryptedStrings[index];
        // A slot holding no String is returned without decoding, leaving decodedStrings null for
        // it.
        if (!(blob instanceof String)) return index;
        int pad;
        // Bits 42 to 47 give a six-bit selector; cases 0 to 62 are listed, so the default branch
        // is used only for 63.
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
        // Six 7-bit fields of mixed, from bits 35..41 down to bits 0..6, each reduced by pad and
        // wrapped into 0..127.
        int[] masks = new int[6];
        for (int i = 0; i < 6; i++) {
            int shiftAmount = 7 * (5 - i);
            // A field value of 5 with pad 9 gives -4, wrapped to 124.
            int m = (int)((mixed >>> shiftAmount) & 0x7F) - pad;
            if (m < 0) m += 128;
            masks[i] = m;
        }
        char[] buf = ((String)blob).toCharArray();
        for (int i = 0; i < buf.length; i++) {
            // Masks repeat every six chars: char 7 uses masks[1].
            int m = masks[i % masks.length];
            // A zero mask ends the whole pass: with masks[2] equal to 0 only the first two chars
            // are changed, and the rest are copied as stored.
            if (m == 0) break;
            buf[i] ^= m;
        }
        // Stored only after the full pass, so the non-null check above never sees a half-decoded
        // entry from this thread.
        decodedStrings[index] = new String(buf);
        return index;
    }

    static {
        // The tables are sized for the slots the code computes: 18 bits in decodeEntry, 16 bits
        // in decodeString.
        encryptedStrings = new Object[1 << 18];
        memberCache = new Object[1 << 18];
        decodedStrings = new String[1 << 18];
        encodedTable = new String[1 << 16];
        decodedCache = new String[1 << 16];
    }
}
