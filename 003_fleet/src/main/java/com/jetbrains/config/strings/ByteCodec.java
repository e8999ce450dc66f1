/*
 * Reads and writes big-endian 32- and 64-bit integers in byte arrays. Each readInt call also goes
 * through two call sites, one that reads a counter and one that reads a flag, and may write a
 * counter back through a third, all keyed by the caller's key. Each site is linked on first use
 * through a bootstrap handle. The nested Linkage class caches the handle and the sites in a shared
 * atomic array so each one is resolved once. The write methods touch only the array.
 */
package com.jetbrains.config.strings;

import com.jetbrains.fleet.rpc.errors.LinkFault;

import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public abstract class ByteCodec {
  /**
   * Assembles the four bytes at offset, most significant first, so {0x12, 0x34, 0x56, 0x78} yields
   * 0x12345678; offset+3 must lie inside the array. The first byte needs no mask because its
   * sign-extended bits are shifted out past bit 31.
   */
  public static int readInt(long key, byte[] bytes, int offset) {
    int high = bytes[offset] << 24;
    offset++;
    // Later bytes are masked with 0xFF, so a byte of 0x80 adds 0x80 rather than a sign-extended
    // 0xFFFFFF80.
    int upper = high | (bytes[offset] & 0xFF) << 16;
    offset++;
    int lower = upper | (bytes[offset] & 0xFF) << 8;
    // The counter site, cached in cell 0, is called before the fourth byte is combined; it lies
    // outside the try, so its faults are not wrapped.
    int counter = readCounter(-2770096080317999157L, key);
    offset++;
    int value = lower | bytes[offset] & 0xFF;
    int next = counter;
    try {
      // The flag read and the counter write sit inside the try, so a LinkFault from either is
      // passed to wrapFault and its result is thrown.
      int flag = readFlag(-2772567372539175522L, key);
      // For a positive key, a nonzero flag returns at once with no write, and a zero flag stores
      // the counter plus one. For a zero or negative key, the flag value itself is written back.
      if (key > 0L) {
        if (flag != 0) {
          return value;
        }
        next++;
        flag = next;
      }
      // The chosen value reaches the site in cell 3, which takes (int, long, long) and returns
      // nothing.
      writeCounter(flag, -2854332674812863137L, key);
      return value;
    } catch (LinkFault fault) {
      throw wrapFault(fault, -2854400303710868301L, key);
    }
  }

  /**
   * The inverse of readInt: 0x12345678 becomes 0x12, 0x34, 0x56, 0x78 at offset through offset+3.
   * Each byte cast keeps only the low eight bits of its shift.
   */
  public static void writeInt(int value, byte[] bytes, int offset) {
    bytes[offset] = (byte)(value >>> 24);
    bytes[offset + 1] = (byte)(value >>> 16);
    bytes[offset + 2] = (byte)(value >>> 8);
    bytes[offset + 3] = (byte)value;
  }

  /**
   * The key is XORed with a fixed mask once, so both halves are read with the same altered key.
   * The high half comes from offset and the low half from offset+4.
   */
  public static long readLong(byte[] bytes, int offset, long key) {
    key ^= 0x6f034280ced2L;
    // Each half is masked to 32 unsigned bits before the halves are joined. Without the mask, a
    // low half of 0xFFFFFFFF would sign-extend and overwrite the high half; with it, bytes 00 00
    // 00 01 FF FF FF FF give 0x1FFFFFFFF.
    return (readInt(key, bytes, offset) & 0xFFFFFFFFL) << 32L | (readInt(key, bytes, offset + 4) & 0xFFFFFFFFL);
  }

  /**
   * The high half goes first, matching the order readLong reads back.
   */
  public static void writeLong(long value, byte[] bytes, int offset) {
    writeInt((int)(value >>> 32L), bytes, offset);
    writeInt((int)value, bytes, offset + 4);
  }

  private static LinkFault asFault(LinkFault fault) {
    return fault;
  }

  /**
   * On first use, links cell 0 through the bootstrap handle to a site of type (long, long) to int,
   * then invokes its target with seed and key.
   */
  private static int readCounter(long seed, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", readType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (int) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable thrown) {
      // pass rethrows whatever the target threw, checked or not, without wrapping, so a LinkFault
      // reaches the catch in readInt.
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Looks up static method a on DocumentBootstrap with the standard (Lookup, String, MethodType)
   * to CallSite shape and keeps it in cell 1; a reflective exception is first turned into the
   * matching LinkageError.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(DocumentBootstrap.class, "a", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, parameters);
  }

  private static MethodType readType() {
    Class<?>[] parameters = {long.class, long.class};
    return MethodType.methodType(int.class, parameters);
  }

  /**
   * Follows the same scheme as readCounter but keeps its own site in cell 2, so the two sites are
   * linked and cached separately.
   */
  private static int readFlag(long seed, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", readType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (int) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static void writeCounter(int counter, long seed, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", writeType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      ((CallSite) linked.get()).getTarget().invokeExact(counter, seed, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodType writeType() {
    Class<?>[] parameters = {int.class, long.class, long.class};
    return MethodType.methodType(void.class, parameters);
  }

  /**
   * Hands a caught fault, with seed and key, to the site in cell 4 and returns the LinkFault it
   * produces.
   */
  private static LinkFault wrapFault(Object fault, long seed, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(fault, seed, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodType faultType() {
    Class<?>[] parameters = {Object.class, long.class, long.class};
    return MethodType.methodType(LinkFault.class, parameters);
  }

  // Lazily linked call sites and handles, one per cell; a linkage failure is kept and rethrown on every use.
  private static final class Linkage {
    /**
     * Cells 0 to 4 are used by the helpers above; a null cell means it has not been linked yet.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);

    final Object value;

    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet keeps the first entry stored. When threads race to link a cell, the re-read
     * gives each of them that one winning site or error.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));

      return cells.get(cell);
    }

    /**
     * The kept error is thrown on every call, so a failed link is never retried.
     */
    Object get() {
      if (error != null) {
        throw error;
      }

      return value;
    }

    /**
     * The arguments are a lookup, a name and the expected type. The result must be a CallSite
     * whose target type equals arguments[2]; otherwise the ClassCastException or
     * WrongMethodTypeException raised here is wrapped in BootstrapMethodError by the catch below.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Requires a bootstrap with at least two parameters and a Lookup first, invokes it, and
     * converts the result to the class in arguments[2] through an identity handle.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Turns a reflective exception into the error a failed link would raise. NoSuchMethodException
     * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError,
     * IllegalAccessException becomes IllegalAccessError, and any other becomes
     * IncompatibleClassChangeError. A LinkageError cause is returned as it is.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError error = (thrown instanceof IllegalAccessException) ? new IllegalAccessError(thrown.getMessage()) : new IncompatibleClassChangeError(thrown.getMessage());

      if (thrown instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      // The cause is the exception's own cause when it has one, else the exception itself.
      error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());

      return error;
    }

    /**
     * The unchecked cast lets any Throwable escape undeclared; the RuntimeException return type
     * only lets callers write throw pass(...).
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
