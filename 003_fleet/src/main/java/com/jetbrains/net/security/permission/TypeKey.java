package com.jetbrains.net.security.permission;

import com.jetbrains.linkage2.Bootstrap;
import com.jetbrains.crypto.dh.CurveParameters;
import com.jetbrains.crypto.internal.core.security.permission.dh.KeyParameters;

// Key used to assign a String and one type to the same constant.
public final class TypeKey {
    public static final TypeKey FIRST;
    public static final TypeKey SECOND;
    public static final TypeKey THIRD;
    private final String name;
    private final Class type;

    static {
        long seed = 35387753556257L;
        String[] names = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u000e';
        int offset = -1;
        // Decodes the constant names chunk by chunk from the packed string.
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (72 ^ mask));
                position++;
            } while (position < chars.length);
            names[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        FIRST = new TypeKey(names[0], Bootstrap.class);
        SECOND = new TypeKey(names[1], KeyParameters.class);
        THIRD = new TypeKey(names[2], CurveParameters.class);
    }

    private TypeKey(String name, Class type) {
        this.name = name;
        this.type = type;
    }

    static String getName(final TypeKey that) {
        return that.name;
    }

    static Class getType(final TypeKey that) {
        return that.type;
    }
}
