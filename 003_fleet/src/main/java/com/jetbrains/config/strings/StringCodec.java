package com.jetbrains.config.strings;

import com.jetbrains.fleet.rpc.errors.LinkFault;
import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class StringCodec {
   private static String propertyValue;

   public static String decode(byte[] bytes, long key) {
      long mixed = key ^ 0x5c9ce4d15a7bL;
      char[] chars = decodeChars((char)((int)(mixed >>> 48)), (char)((int)(mixed << 16 >>> 48)), (int)(mixed << 32 >>> 32), bytes);
      return new String(chars);
   }

   public static char[] decodeChars(char high, char middle, int low, byte[] bytes) {
      long key = (long)high << 48 | (long)middle << 48 >>> 16 | (long)low << 32 >>> 32;
      char[] chars = new char[bytes.length];
      int guard = lookupIndex(6536792195831828001L, key);
      int index = 0;

      while (index != chars.length) {
         try {
            int target = guard;
            if (low > 0) {
               if (target == 0) {
                  return chars;
               }

               target = index;
            }

            chars[target] = (char)(bytes[index] & 0xff);
            index++;
         } catch (LinkFault fault) {
            throw lookupFault(fault, 6536890098071096998L, key);
         }

         // a zero guard stops after the first character
         if (guard == 0) {
            return chars;
         }
      }

      return chars;
   }

   public static String[] split(String text, long key, char separator) {
      Vector parts = new Vector<>();
      int guard = lookupCount(2917350767891342905L, key);
      boolean more = true;
      int length;

      // splits at the separator while it is found after the first character
      while (true) {
         if (!more) {
            length = parts.size();
            break;
         }

         int index = text.indexOf(separator);
         length = index;
         boolean last;
         try {
            if (guard != 0 && key >= 0L) {
               break;
            }

            last = guard != 0;
         } catch (LinkFault fault) {
            LinkFault rethrown;
            try {
               throw lookupSplitFault(fault, 2994284489586097564L, key);
            } catch (LinkFault inner) {
               rethrown = inner;
            }

            throw lookupRethrowFault(rethrown, 2994284489586097564L, key);
         }

         if (!last) {
            try {
               last = index <= 0;
            } catch (LinkFault fault) {
               throw lookupRethrowFault(fault, 2994284489586097564L, key);
            }
         }

         if (last) {
            try {
               more = false;
            } catch (LinkFault fault) {
               throw lookupSubstringFault(fault, 2994284489586097564L, key);
            }

            parts.addElement(text);
         } else {
            parts.addElement(text.substring(0, index));
            text = text.substring(index + 1);
         }
      }

      String[] result = new String[length];
      int position = 0;

      while (position != result.length) {
         try {
            int target = guard;
            if (key > 0L) {
               if (target != 0) {
                  return result;
               }

               target = position;
            }

            result[target] = (String)parts.elementAt(position);
            position++;
         } catch (LinkFault fault) {
            throw lookupCopyFault(fault, 2994284489586097564L, key);
         }

         while (guard != 0) {
            if (key >= 0L) {
               return result;
            }
         }
      }

      return result;
   }

   private static LinkFault passThrough(LinkFault fault) {
      return fault;
   }

   private static Object lookupValue(Object propertyAction, long salt, long mask) {
      StringCodec.StringCallSiteLinker linked = (StringCodec.StringCallSiteLinker)StringCodec.StringCallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = StringCodec.StringCallSiteLinker.keep(
               0,
               StringCodec.StringCallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", valueType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringCodec.StringCallSiteLinker.keep(0, null, error);
         }
      }

      Object value;
      try {
         value = ((CallSite)linked.get()).getTarget().invokeExact(propertyAction, salt, mask);
      } catch (Throwable thrown) {
         throw StringCodec.StringCallSiteLinker.pass(thrown);
      }

      return (Object)value;
   }

   private static MethodHandle lookupHandle() {
      StringCodec.StringCallSiteLinker linked = (StringCodec.StringCallSiteLinker)StringCodec.StringCallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = StringCodec.StringCallSiteLinker.keep(
               1, MethodHandles.lookup().findStatic(DocumentBootstrap.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = StringCodec.StringCallSiteLinker.keep(1, null, StringCodec.StringCallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = StringCodec.StringCallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType valueType() {
      Class[] parameters = new Class[]{Object.class, Long.TYPE, Long.TYPE};
      return MethodType.methodType(Object.class, parameters);
   }

   private static int lookupIndex(long salt, long mask) {
      StringCodec.StringCallSiteLinker linked = (StringCodec.StringCallSiteLinker)StringCodec.StringCallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = StringCodec.StringCallSiteLinker.keep(
               2,
               StringCodec.StringCallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", indexType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringCodec.StringCallSiteLinker.keep(2, null, error);
         }
      }

      int value;
      try {
         value = (int)((CallSite)linked.get()).getTarget().invokeExact(salt, mask);
      } catch (Throwable thrown) {
         throw StringCodec.StringCallSiteLinker.pass(thrown);
      }

      return value;
   }

   private static MethodType indexType() {
      Class[] parameters = new Class[]{Long.TYPE, Long.TYPE};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   private static LinkFault lookupFault(Object fault, long salt, long mask) {
      StringCodec.StringCallSiteLinker linked = (StringCodec.StringCallSiteLinker)StringCodec.StringCallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = StringCodec.StringCallSiteLinker.keep(
               3,
               StringCodec.StringCallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", faultType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringCodec.StringCallSiteLinker.keep(3, null, error);
         }
      }

      LinkFault value;
      try {
         value = (LinkFault)((CallSite)linked.get()).getTarget().invokeExact(fault, salt, mask);
      } catch (Throwable thrown) {
         throw StringCodec.StringCallSiteLinker.pass(thrown);
      }

      return (LinkFault)value;
   }

   private static MethodType faultType() {
      Class[] parameters = new Class[]{Object.class, Long.TYPE, Long.TYPE};
      return MethodType.methodType(LinkFault.class, parameters);
   }

   private static int lookupCount(long salt, long mask) {
      StringCodec.StringCallSiteLinker linked = (StringCodec.StringCallSiteLinker)StringCodec.StringCallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = StringCodec.StringCallSiteLinker.keep(
               4,
               StringCodec.StringCallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", indexType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringCodec.StringCallSiteLinker.keep(4, null, error);
         }
      }

      int value;
      try {
         value = (int)((CallSite)linked.get()).getTarget().invokeExact(salt, mask);
      } catch (Throwable thrown) {
         throw StringCodec.StringCallSiteLinker.pass(thrown);
      }

      return value;
   }

   private static LinkFault lookupSplitFault(Object fault, long salt, long mask) {
      StringCodec.StringCallSiteLinker linked = (StringCodec.StringCallSiteLinker)StringCodec.StringCallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = StringCodec.StringCallSiteLinker.keep(
               5,
               StringCodec.StringCallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", faultType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringCodec.StringCallSiteLinker.keep(5, null, error);
         }
      }

      LinkFault value;
      try {
         value = (LinkFault)((CallSite)linked.get()).getTarget().invokeExact(fault, salt, mask);
      } catch (Throwable thrown) {
         throw StringCodec.StringCallSiteLinker.pass(thrown);
      }

      return (LinkFault)value;
   }

   private static LinkFault lookupSubstringFault(Object fault, long salt, long mask) {
      StringCodec.StringCallSiteLinker linked = (StringCodec.StringCallSiteLinker)StringCodec.StringCallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = StringCodec.StringCallSiteLinker.keep(
               6,
               StringCodec.StringCallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", faultType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringCodec.StringCallSiteLinker.keep(6, null, error);
         }
      }

      LinkFault value;
      try {
         value = (LinkFault)((CallSite)linked.get()).getTarget().invokeExact(fault, salt, mask);
      } catch (Throwable thrown) {
         throw StringCodec.StringCallSiteLinker.pass(thrown);
      }

      return (LinkFault)value;
   }

   private static LinkFault lookupRethrowFault(Object fault, long salt, long mask) {
      StringCodec.StringCallSiteLinker linked = (StringCodec.StringCallSiteLinker)StringCodec.StringCallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = StringCodec.StringCallSiteLinker.keep(
               7,
               StringCodec.StringCallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", faultType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringCodec.StringCallSiteLinker.keep(7, null, error);
         }
      }

      LinkFault value;
      try {
         value = (LinkFault)((CallSite)linked.get()).getTarget().invokeExact(fault, salt, mask);
      } catch (Throwable thrown) {
         throw StringCodec.StringCallSiteLinker.pass(thrown);
      }

      return (LinkFault)value;
   }

   private static LinkFault lookupCopyFault(Object fault, long salt, long mask) {
      StringCodec.StringCallSiteLinker linked = (StringCodec.StringCallSiteLinker)StringCodec.StringCallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = StringCodec.StringCallSiteLinker.keep(
               8,
               StringCodec.StringCallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", faultType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringCodec.StringCallSiteLinker.keep(8, null, error);
         }
      }

      LinkFault value;
      try {
         value = (LinkFault)((CallSite)linked.get()).getTarget().invokeExact(fault, salt, mask);
      } catch (Throwable thrown) {
         throw StringCodec.StringCallSiteLinker.pass(thrown);
      }

      return (LinkFault)value;
   }

   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int position = 0;

      // XOR-decodes the fallback text in place; at least one character is always processed
      do {
         int mask;
         switch(position % 7) {
            case 0:
               mask = 82;
               break;
            case 1:
               mask = 69;
               break;
            case 2:
               mask = 53;
               break;
            case 3:
               mask = 112;
               break;
            case 4:
               mask = 6;
               break;
            case 5:
               mask = 43;
               break;
            default:
               mask = 61;
         }

         chars[position] = (char)(chars[position] ^ (57 ^ mask));
         ++position;
      } while (position < length);

      propertyValue = new String(chars).intern();

      try {
         propertyValue = (String)lookupValue(new SystemPropertyAction(), 6331954091755025419L, 98158639404755L);
      } catch (Exception exception) {
         try {
            propertyValue = String.format(propertyValue);
         } catch (Exception formatException) {
            propertyValue = "";
         }
      }
   }

   private static final class StringCallSiteLinker {
      static final AtomicReferenceArray<StringCodec.StringCallSiteLinker> cells = new AtomicReferenceArray<>(9);
      final Object value;
      final LinkageError error;

      StringCallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static StringCodec.StringCallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new StringCodec.StringCallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
