/*
 * Builds a Block that joins a ChunkLoader with a PayloadNode over a byte array decoded once at
 * construction. open derives three keys from id by XOR, adds the loader and the payload node to a
 * Builder, and wraps it in a CachedSizeNode. When the heavy probe is false it also passes
 * probeIndex's result plus one to a linked advance call. A static initializer may call a linked
 * site when the class loads, and each helper resolves its CallSite once through DocumentBootstrap
 * and caches it, or its link failure, in the nested CallSiteCache.
 */
package com.jetbrains.linkage;

import com.jetbrains.config.strings.Decoder2;
import com.jetbrains.fleet.rpc.errors.CachedSizeNode;
import com.jetbrains.fleet.rpc.errors.Builder;
import com.jetbrains.fleet.rpc.errors.Block;
import com.jetbrains.fleet.rpc.core.config.errors.PayloadNode;
import com.jetbrains.fleet.rpc.errors.SiteMarker;
import com.jetbrains.fleet.rpc.errors.LinkFault;

import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class PayloadStream extends SiteMarker {
  /**
   * Decoded in the constructor and reused by every open call; each PayloadNode receives this same
   * array reference.
   */
  private byte[] payload;

  private ChunkLoader loader;

  /**
   * Read and written only through the static accessors below.
   */
  private static boolean initialized;

  static {
    // Runs once at class load; if the probe returns true, initFlag is not called, and a throwable
    // from either site makes class initialization fail.
    long mask = 65849363926084L;
    if (!probe(957884070203790407L, mask)) {
      initFlag(true, 957941082839249458L, mask);
    }
  }

  public PayloadStream(ChunkLoader loader, long salt, byte[] blob) {
    // The salt is XORed with a constant before decoding, so callers pass the salt and not the
    // decode key.
    this.payload = Decoder2.decode(blob, salt ^ 0x6ed26d646425L);
    this.loader = loader;
  }

  /**
   * Every call builds a new Builder, PayloadNode and CachedSizeNode from the same stored loader
   * and payload.
   */
  @Override
  public Block open(long id) {
    // Each masked key is split into two chars and an int
    long __idH = id ^ 0xc384274152fL;
    int idH = (int) (__idH >>> 48);
    int idM = (int) (__idH << 16 >>> 48);
    int idL = (int) (__idH << 32 >>> 32);
    long mask = id ^ 0x2edcf761821eL;
    long mask2 = id ^ 0xac94297b052L;
    // mask2 is cut with the same shifts as __idH; its three parts go to the PayloadNode, while the
    // first split goes to the Builder.
    int idH2 = (int) (mask2 >>> 48);
    int idM2 = (int) (mask2 << 16 >>> 48);
    int idL2 = (int) (mask2 << 32 >>> 32);
    long mask3 = id ^ 0x2506e7ceb187L;
    Builder branch = new Builder(2, (char) idH, (char) idM, idL);
    // The probe result only decides whether advance runs; the nodes added are the same either way.
    boolean heavy = probeAgain(2834800590143340123L, id);
    // Here loader still means the field; the local of the same name declared below shadows it, so
    // from that line on loader is the new CachedSizeNode.
    branch.add(loader, mask);
    // Both nodes get the same mask, with the ChunkLoader added first and the payload node second.
    branch.add(new PayloadNode((char) idH2, (char) idM2, idL2, payload), mask);
    CachedSizeNode loader = new CachedSizeNode(branch, mask3);
    if (!heavy) {
      // Only this branch uses cells 4 and 5. advance gets slot plus one: slot 0 gives 1, and slot
      // Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
      int slot = probeIndex(2787618571446723252L, id);
      advance(slot + 1, 2788852402093935440L, id);
    }
    return loader;
  }

  /**
   * Both accessors read or write the static field directly, with no linked site involved.
   */
  public static void setInitialized(boolean value) {
    initialized = value;
  }

  public static boolean getInitialized() {
    return initialized;
  }

  /**
   * Returns the negation of getInitialized; a LinkFault from that call is rethrown unchanged
   * through passThrough.
   */
  public static boolean isUninitialized() {
    try {
      return !getInitialized();
    } catch (LinkFault fault) {
      throw passThrough(fault);
    }
  }

  private static LinkFault passThrough(LinkFault fault) {
    return fault;
  }

  /**
   * Cell 0; only the static initializer calls it, so its site is linked during class loading.
   */
  private static boolean probe(long p0, long p1) {
    CallSiteCache linked0 = CallSiteCache.cells.get(0);
    if (linked0 == null) {
      try {
        linked0 = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00C7", probeType()), null);
      } catch (LinkageError link0) {
        linked0 = CallSiteCache.keep(0, null, link0);
      }
    }
    try {
      return (boolean) ((CallSite) linked0.get()).getTarget().invokeExact((long) p0, (long) p1);
    } catch (Throwable thrown0) {
      throw CallSiteCache.pass(thrown0);
    }
  }

  /**
   * Cell 1 stores the bootstrap handle, and any helper whose own cell is empty calls this first.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache linked1 = CallSiteCache.cells.get(1);
    if (linked1 == null) {
      try {
        linked1 = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap.class, "a", bootstrapType()), null);
      } catch (ReflectiveOperationException x) {
        linked1 = CallSiteCache.keep(1, null, CallSiteCache.failure(x));
      } catch (LinkageError link1) {
        linked1 = CallSiteCache.keep(1, null, link1);
      }
    }
    return (MethodHandle) linked1.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
  }

  private static MethodType probeType() {
    return MethodType.methodType(boolean.class, long.class, long.class);
  }

  /**
   * Cell 2 with a (boolean,long,long)void target.
   */
  private static void initFlag(boolean p0, long p1, long p2) {
    CallSiteCache linked2 = CallSiteCache.cells.get(2);
    if (linked2 == null) {
      try {
        linked2 = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00C7", initType()), null);
      } catch (LinkageError link2) {
        linked2 = CallSiteCache.keep(2, null, link2);
      }
    }
    try {
      ((CallSite) linked2.get()).getTarget().invokeExact((boolean) p0, (long) p1, (long) p2);
    } catch (Throwable thrown1) {
      throw CallSiteCache.pass(thrown1);
    }
  }

  private static MethodType initType() {
    return MethodType.methodType(void.class, boolean.class, long.class, long.class);
  }

  /**
   * Same type as probe but cell 3, so the class-load check and the per-call check in open use
   * separate CallSites.
   */
  private static boolean probeAgain(long p0, long p1) {
    CallSiteCache linked3 = CallSiteCache.cells.get(3);
    if (linked3 == null) {
      try {
        linked3 = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00C7", probeType()), null);
      } catch (LinkageError link3) {
        linked3 = CallSiteCache.keep(3, null, link3);
      }
    }
    try {
      return (boolean) ((CallSite) linked3.get()).getTarget().invokeExact((long) p0, (long) p1);
    } catch (Throwable thrown2) {
      throw CallSiteCache.pass(thrown2);
    }
  }

  private static int probeIndex(long p0, long p1) {
    CallSiteCache linked4 = CallSiteCache.cells.get(4);
    if (linked4 == null) {
      try {
        linked4 = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00C7", indexType()), null);
      } catch (LinkageError link4) {
        linked4 = CallSiteCache.keep(4, null, link4);
      }
    }
    try {
      return (int) ((CallSite) linked4.get()).getTarget().invokeExact((long) p0, (long) p1);
    } catch (Throwable thrown3) {
      throw CallSiteCache.pass(thrown3);
    }
  }

  private static MethodType indexType() {
    return MethodType.methodType(int.class, long.class, long.class);
  }

  /**
   * Cell 5, typed (int,long,long)void; a throwable from its target is rethrown as is through pass.
   */
  private static void advance(int p0, long p1, long p2) {
    CallSiteCache linked5 = CallSiteCache.cells.get(5);
    if (linked5 == null) {
      try {
        linked5 = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00C7", advanceType()), null);
      } catch (LinkageError link5) {
        linked5 = CallSiteCache.keep(5, null, link5);
      }
    }
    try {
      ((CallSite) linked5.get()).getTarget().invokeExact((int) p0, (long) p1, (long) p2);
    } catch (Throwable thrown4) {
      throw CallSiteCache.pass(thrown4);
    }
  }

  private static MethodType advanceType() {
    return MethodType.methodType(void.class, int.class, long.class, long.class);
  }

  /**
   * Lazily linked call sites, one cell per site; a failed link is kept and rethrown on every use.
   */
  private static final class CallSiteCache {
    /**
     * Six cells for indexes 0 through 5, separate from ChunkLoader's array, so each class links
     * its own sites.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(int cell, Object value, LinkageError error) {
      // The first entry stored wins, and the caller always gets back whatever the cell holds after
      // the attempt.
      cells.compareAndSet(cell, null, new CallSiteCache(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A stored link error is thrown on each call instead of returning a value.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // The site is accepted only if its target type equals the MethodType passed as
        // arguments[2].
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

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Rejects a bootstrap whose first parameter is not a Lookup or that has fewer than two
        // parameters.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      // Maps the reflective exception to the LinkageError subclass that matches its kind, keeping
      // any LinkageError cause as is.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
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

    // Rethrows any throwable without declaring it
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      // Lets a checked throwable from a linked target leave a method that does not declare it.
      throw (T) thrown;
    }
  }
}
