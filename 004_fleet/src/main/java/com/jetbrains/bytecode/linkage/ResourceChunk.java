/*
 * Decodes a byte array once in the constructor, using a key derived from the given hash, and
 * serves Chunks that combine a ChunkLoader with a RawChunk over those decoded bytes. Class
 * initialization reads the shared string state through slot 0 and, if it is null, stores a new
 * two-element String array through slot 2. createChunk reads the state again through slot 3. When
 * that state is null, it reads a length, adds one and stores it. All sites use the same lazy
 * bootstrap-and-cache scheme as ChunkLoader, but through this class's own six-slot table.
 */
package com.jetbrains.bytecode.linkage;

import com.jetbrains.util.codec.ByteCodec;
import com.jetbrains.bytecode.runtime.data.chunk.model.ChunkReader;
import com.jetbrains.bytecode.runtime.data.chunk.model.ChunkView;
import com.jetbrains.bytecode.runtime.data.chunk.model.Chunk;
import com.jetbrains.bytecode.runtime.data.chunk.model.RawChunk;
import com.jetbrains.bytecode.runtime.data.chunk.model.ChunkProvider;

import fleet.common.document.CallSiteBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ResourceChunk extends ChunkProvider {
  /**
   * Holds the decoded form, not the constructor argument. Every RawChunk built by this instance
   * receives this same array reference.
   */
  private byte[] chunkTypeBytes;
  /**
   * Added first in every reader this instance builds.
   */
  private ChunkLoader loader;

  // Seeds the shared string state when it has not been set yet.
  static {
    // Runs once when the class is initialized, before any instance exists. The key is fixed, so
    // the state lookup does not depend on any instance hash.
    long key = 20825139009141L;
    // An existing non-null state is left as it is. Only a missing one is seeded.
    if (stringsSite(6303303367325496493L, key) == null) {
      initSite(new String[2], 6302794189859285486L, key);
    }
  }

  public ResourceChunk(ChunkLoader loader, long hashCode, byte[] chunkTypeBytes) {
    // The decode key is hashCode ^ mask, so the same input bytes with a different hash decode
    // under a different key.
    this.chunkTypeBytes = ByteCodec.decode(chunkTypeBytes, hashCode ^ 0x6ed26d646425L);
    this.loader = loader;
  }

  @Override
  public Chunk createChunk(long hash) {
    // Same split as ChunkLoader: with x = hash ^ mask, the chars are bits 63..48 and 47..32 of x
    // and the int is the low 32 bits.
    ChunkReader reader = new ChunkReader(2, (char)((hash ^ 0xc384274152fL) >>> 48), (char)((hash ^ 0xc384274152fL) << 16 >>> 48), (int)((hash ^ 0xc384274152fL) << 32 >>> 32));
    // Uses slot 3, separate from the slot 0 read in static initialization, although both have type
    // (long,long)String[].
    String[] state = stringsSiteAgain(2834125866610181248L, hash);
    reader.add(loader, hash ^ 0x2edcf761821eL);
    // The RawChunk gets its own split from a different mask, while it is registered under the same
    // derived key as the loader.
    reader.add(new RawChunk((char)((hash ^ 0xac94297b052L) >>> 48), (char)((hash ^ 0xac94297b052L) << 16 >>> 48), (int)((hash ^ 0xac94297b052L) << 32 >>> 32), chunkTypeBytes), hash ^ 0x2edcf761821eL);
    ChunkView chunk = new ChunkView(reader, hash ^ 0x2506e7ceb187L);
    // Only a null state triggers the update. For example, a read length of 7 stores 8, and
    // Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
    if(state == null) {
      int length = lengthSite(2786861488952550826L, hash);
      length++;
      storeSite(length, 2788122921263231520L, hash);
    }
    return chunk;
  }

  /**
   * Static, so it is shared by all instances. setStrings and getStrings store and return the given
   * reference as is.
   */
  private static String[] strings;

  public static void setStrings(String[] values) {
    strings = values;
  }

  public static String[] getStrings() {
    return strings;
  }

  /**
   * Slot 0 is used only by the static initializer in this class.
   */
  private static String[] stringsSite(long id, long key) {
    CallSiteLinkage cs = CallSiteLinkage.cells.get(0);
    if (cs == null)
      try {
        cs = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", stringsType()), null);
      } catch (LinkageError error) {
        cs = CallSiteLinkage.keep(0, null, error);
      }

    try {
      return (String[])((CallSite)cs.get()).getTarget().invokeExact(id, key);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }

  }

  /**
   * Same scheme as in ChunkLoader, but cached in this class's table, so each class resolves its
   * own handle.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage cs = CallSiteLinkage.cells.get(1);
    if (cs == null)
      try {
        cs = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CallSiteBootstrap.class, "a", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        cs = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        cs = CallSiteLinkage.keep(1, null, error);
      }

    return (MethodHandle)cs.get();
  }

  private static MethodType bootstrapType() {
    Class[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, params);
  }

  private static MethodType stringsType() {
    Class[] params = {Long.TYPE, Long.TYPE};
    // String.class.arrayType() is String[].class. The type must match exactly for invokeExact to
    // succeed.
    return MethodType.methodType(String.class.arrayType(), params);
  }

  /**
   * Slot 2 has type (Object,long,long)void. The static initializer passes its new array through it
   * as an Object.
   */
  private static void initSite(Object value, long id, long key) {
    CallSiteLinkage cs = CallSiteLinkage.cells.get(2);
    if (cs == null)
      try {
        cs = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", voidType()), null);
      } catch (LinkageError error) {
        cs = CallSiteLinkage.keep(2, null, error);
      }

    try {
      ((CallSite)cs.get()).getTarget().invokeExact(value, id, key);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }

  }

  private static MethodType voidType() {
    Class[] params = {Object.class, Long.TYPE, Long.TYPE};
    return MethodType.methodType(Void.TYPE, params);
  }

  private static String[] stringsSiteAgain(long id, long key) {
    CallSiteLinkage cs = CallSiteLinkage.cells.get(3);
    if (cs == null)
      try {
        cs = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", stringsType()), null);
      } catch (LinkageError error) {
        cs = CallSiteLinkage.keep(3, null, error);
      }

    try {
      return (String[])((CallSite)cs.get()).getTarget().invokeExact(id, key);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }

  }

  private static int lengthSite(long id, long key) {
    CallSiteLinkage cs = CallSiteLinkage.cells.get(4);
    if (cs == null)
      try {
        cs = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", intType()), null);
      } catch (LinkageError error) {
        cs = CallSiteLinkage.keep(4, null, error);
      }

    try {
      return (int)((CallSite)cs.get()).getTarget().invokeExact(id, key);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }

  }

  private static MethodType intType() {
    Class[] params = {Long.TYPE, Long.TYPE};
    return MethodType.methodType(Integer.TYPE, params);
  }

  /**
   * Takes an int, so its type (int,long,long)void differs from ChunkLoader's store site. The
   * storeType result must match it for invokeExact.
   */
  private static void storeSite(int value, long id, long key) {
    CallSiteLinkage cs = CallSiteLinkage.cells.get(5);
    if (cs == null)
      try {
        cs = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", storeType()), null);
      } catch (LinkageError error) {
        cs = CallSiteLinkage.keep(5, null, error);
      }

    try {
      ((CallSite)cs.get()).getTarget().invokeExact(value, id, key);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }

  }

  private static MethodType storeType() {
    Class[] params = {Integer.TYPE, Long.TYPE, Long.TYPE};
    return MethodType.methodType(Void.TYPE, params);
  }

  // Lazily bootstrapped call sites, cached once per cell.
  private static final class CallSiteLinkage {
    final Object value;
    final LinkageError error;
    /**
     * Six slots: 0 state read, 1 bootstrap handle, 2 init store, 3 state reread, 4 length read, 5
     * length store.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(6);

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * Only the first entry stored in a slot is kept. Every caller gets that entry back, whether it
     * holds a value or an error.
     */
    static CallSiteLinkage keep(int i, Object a, LinkageError e) {
      cells.compareAndSet(i, null, new CallSiteLinkage(a, e));
      return (CallSiteLinkage)cells.get(i);
    }

    Object get() {
      if (error != null) {
        throw error;
      } else {
        return value;
      }
    }

    /**
     * A non-CallSite result or a target-type mismatch becomes a BootstrapMethodError through the
     * Throwable catch. Errors are rethrown unchanged.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        } else {
          return (CallSite)result;
        }
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        } else {
          return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
        }
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * A LinkageError cause is returned directly. Otherwise the most specific error among the three
     * checks wins, and the cause is the original cause, or the exception itself when there is
     * none.
     */
    static LinkageError failure(ReflectiveOperationException error) {
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError)error.getCause();
      } else {
        LinkageError result = new IncompatibleClassChangeError(error.getMessage());
        if (error instanceof IllegalAccessException) {
          result = new IllegalAccessError(error.getMessage());
        }

        if (error instanceof NoSuchMethodException) {
          result = new NoSuchMethodError(error.getMessage());
        }

        if (error instanceof NoSuchFieldException) {
          result = new NoSuchFieldError(error.getMessage());
        }

        result.initCause(error.getCause() == null ? error : error.getCause());
        return result;
      }
    }

    /**
     * Rethrows t unchanged, checked or not. The return type exists only so callers can write throw
     * pass(e).
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T)t;
    }
  }
}
