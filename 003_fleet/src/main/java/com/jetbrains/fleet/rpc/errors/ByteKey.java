package com.jetbrains.fleet.rpc.errors;

import com.jetbrains.internal.common.data.values.codec.ByteArrays;
import com.jetbrains.config.strings.StringCodec;
import com.jetbrains.internal.common.data.values.codec.bytes.ByteDecoder;

import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public abstract class ByteKey extends Block implements ByteSource {
   private static final String BYTES_NULL_MESSAGE;
   byte[] bytes;
   static final TypeInfo TYPE_INFO;
   static final byte[] EMPTY_BYTES;

   public ByteKey(byte[] value, char keyHigh, char keyMid, int keyLow) {
	      super();
	      // the three key parts are packed into one long
	      long key = (long)keyHigh << 48 | (long)keyMid << 48 >>> 16 | (long)keyLow << 32 >>> 32;
	      String[] guard = siteStrings(-3339194162764160059L, key);
	      if (guard != null) {
	         try {
	            if (value == null) {
	               throw new NullPointerException(BYTES_NULL_MESSAGE);
	            }
	         } catch (NullPointerException e) {
	            throw siteNpe(e, -3427255545678632719L, key);
	         }

	         this.bytes = value;
	      }

	   }

   public byte[] getBytes() {
      return this.bytes;
   }

   @Override
   public int hashCode() {
	      long key = 0x778ac70e5c36L ^ 0x6eaf45c7203eL;
	      return ByteArrays.hash((char)((int)(key >>> 48)), (char)((int)(key << 16 >>> 48)), (int)(key << 32 >>> 32), this.getBytes());
	   }

	   @Override
	   boolean matches(long key, Block other) {
	      String[] guard = siteMatches(-479356621451015371L, key);
	      try {
	         if (guard != null && !(other instanceof ByteKey)) {
	            return false;
	         }
	      } catch (NullPointerException e) {
	         try {
	            throw siteThrowNpe(e, -531488434010046463L, key);
	         } catch (NullPointerException rethrown) {
	            throw siteReturnNpe(rethrown, -531488434010046463L, key);
	         }
	      }

	      ByteKey otherKey = (ByteKey)other;
	      return ByteArrays.equal(this.bytes, otherKey.bytes);
	   }

   @Override
   Block derive(char keyHigh, char keyMid, int keyLow) {
      long key = (long)keyHigh << 48 | (long)keyMid << 48 >>> 16 | (long)keyLow << 32 >>> 32;
      key ^= 0x6ddcbcefb627L;
      return new SimpleByteKey((char)((int)(key >>> 48)), (char)((int)(key << 16 >>> 48)), (int)(key << 32 >>> 32), this.bytes);
   }

   @Override
   Block rekey(long key) {
      key ^= 0x19a5fae2af69L;
      return new SimpleByteKey((char)((int)(key >>> 48)), (char)((int)(key << 16 >>> 48)), (int)(key << 32 >>> 32), this.bytes);
   }

   @Override
   public String toString() {
	      long key = 11856147853680L;
	      return "" + StringCodec.decode(ByteDecoder.decode(this.bytes, key ^ 0x36dc43cc567bL), key ^ 0x477fb31b30b1L);
	   }

   private static NullPointerException passThrough(NullPointerException e) {
      return e;
   }

   private static String[] siteStrings(long first, long second) {
	      Linkage linked = Linkage.cells.get(0);
	      if (linked == null) {
	         try {
	            linked = Linkage.keep(0, Linkage.site(handleFor(), MethodHandles.lookup(), "", stringsType()), (LinkageError)null);
	         } catch (LinkageError error) {
	            linked = Linkage.keep(0, null, error);
	         }
	      }

	      try {
	         return (String[])((CallSite)linked.get()).getTarget().invokeExact(first, second);
	      } catch (Throwable thrown) {
	         throw Linkage.pass(thrown);
	      }
	   }

   private static MethodHandle handleFor() {
	      Linkage linked = Linkage.cells.get(1);
	      if (linked == null) {
	         try {
	            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap.class, "", handleType()), (LinkageError)null);
	         } catch (ReflectiveOperationException thrown) {
	            ReflectiveOperationException failure = thrown;
	            linked = Linkage.keep(1, null, Linkage.failure(failure));
	         } catch (LinkageError error) {
	            linked = Linkage.keep(1, null, error);
	         }
	      }

	      return (MethodHandle)linked.get();
	   }

   private static MethodType handleType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType stringsType() {
      Class[] parameters = new Class[]{Long.TYPE, Long.TYPE};
      return MethodType.methodType(String[].class, parameters);
   }

   private static NullPointerException siteNpe(Object cause, long first, long second) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(handleFor(), MethodHandles.lookup(), "", npeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(cause, first, second);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType npeType() {
      Class[] parameters = new Class[]{Object.class, Long.TYPE, Long.TYPE};
      return MethodType.methodType(NullPointerException.class, parameters);
   }

   private static String[] siteMatches(long first, long second) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(handleFor(), MethodHandles.lookup(), "", stringsType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String[])((CallSite)linked.get()).getTarget().invokeExact(first, second);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static NullPointerException siteThrowNpe(Object cause, long first, long second) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(handleFor(), MethodHandles.lookup(), "", npeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(cause, first, second);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static NullPointerException siteReturnNpe(Object cause, long first, long second) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(handleFor(), MethodHandles.lookup(), "", npeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(cause, first, second);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily links the dynamic call sites and caches the result or the linkage error per cell.
   private static final class Linkage {
      final Object value;
      final LinkageError error;
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, (Linkage)null, new Linkage(value, error));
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
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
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

   // Decodes the message string in place, then sets up the remaining constants.
   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      int limit = length;
      char[] buffer = chars;
      int seed = 89;
      int state;
      if (length <= 1) {
         state = 0;
      } else {
         state = 1;
      }

      while(true) {
         if (state == 0) {
            int mask = seed;
            char[] target = buffer;
            int position = index;
            while(true) {
               char current = target[position];
               int salt;
               switch(index % 7) {
               case 0:
                  salt = 97;
                  break;
               case 1:
                  salt = 24;
                  break;
               case 2:
                  salt = 34;
                  break;
               case 3:
                  salt = 43;
                  break;
               case 4:
                  salt = 78;
                  break;
               case 5:
                  salt = 73;
                  break;
               default:
                  salt = 26;
               }

               target[position] = (char)(current ^ (mask ^ salt));
               ++index;
               if (seed != 0) {
                  break;
               }

               mask = seed;
               target = buffer;
               position = seed;
            }

            state = 1;
            continue;
         }

         if (limit <= index) {
            BYTES_NULL_MESSAGE = (new String(buffer)).intern();
            TYPE_INFO = new ClassTypeInfo(ByteKey.class, 4);
            EMPTY_BYTES = new byte[0];
            break;
         }

         state = 0;
      }
   }
}
