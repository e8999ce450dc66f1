package com.jetbrains.config.strings;

import java.security.PrivilegedAction;

final class SystemPropertyAction implements PrivilegedAction {
   private static final String propertyKey;

   public String readProperty(char high, char middle, int low) {
      long key = (long)high << 48 | (long)middle << 48 >>> 16 | (long)low << 32 >>> 32;
      return System.getProperty(propertyKey);
   }

   @Override
   public Object run() {
      long key = 0x76ca635a4231L ^ 0x33c061be89f6L;
      return this.readProperty((char)((int)(key >>> 48)), (char)((int)(key << 16 >>> 48)), (int)(key << 32 >>> 32));
   }

   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int position = 0;

      // XOR-decodes the property key in place; at least one character is always processed
      do {
         int mask;
         switch(position % 7) {
            case 0:
               mask = 110;
               break;
            case 1:
               mask = 38;
               break;
            case 2:
               mask = 100;
               break;
            case 3:
               mask = 72;
               break;
            case 4:
               mask = 5;
               break;
            case 5:
               mask = 6;
               break;
            default:
               mask = 29;
         }

         chars[position] = (char)(chars[position] ^ (10 ^ mask));
         ++position;
      } while (position < length);

      propertyKey = new String(chars).intern();
   }
}
