/*
 * Builds a Block for a numeric id by putting a KeyMap source, and on one branch an optional
 * ChildNode fallback, into a Builder and wrapping it in a CachedSizeNode. Each branch decision,
 * error conversion and state check runs through a static helper that resolves a CallSite once
 * through DocumentBootstrap and caches it in the nested CallSiteCache under a fixed cell index.
 * The first call of a helper links its site and later calls reuse it. A link failure is stored in
 * the same way and rethrown on each later call.
 */
package com.jetbrains.linkage;

import com.jetbrains.fleet.rpc.errors.Builder;
import com.jetbrains.fleet.rpc.errors.CachedSizeNode;
import com.jetbrains.fleet.rpc.errors.Block;
import com.jetbrains.fleet.rpc.errors.KeyMap;
import com.jetbrains.fleet.rpc.errors.SiteMarker;
import com.jetbrains.fleet.rpc.errors.ChildNode;
import com.jetbrains.fleet.rpc.errors.LinkFault;

import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ChunkLoader extends SiteMarker {
  /**
   * Added to the Builder by every open call, on both branches.
   */
  private KeyMap source;

  /**
   * Added only on the heavy branch and only for a positive id; a null value skips the add.
   */
  private ChildNode fallback;

  public ChunkLoader(KeyMap source, ChildNode fallback) {
    this.source = source;
    this.fallback = fallback;
  }

  /**
   * Works in three stages: derive keys from id by XOR, fill a Builder according to the heavy
   * probe, then wrap it and check the slot from probeIndex. Nothing is kept between calls, so each
   * call builds a new Builder and a new CachedSizeNode.
   */
  @Override
  public Block open(long id) {
    // The id key is split into two chars and an int for the builder
    long __idH = id ^ 0xc384274152fL;
    // The shifts cut the 64-bit value into its top 16, middle 16 and low 32 bits; for
    // 0x0001000200000003 they give idH 1, idM 2 and idL 3.
    int idH = (int) (__idH >>> 48);
    int idM = (int) (__idH << 16 >>> 48);
    int idL = (int) (__idH << 32 >>> 32);
    // mask goes to every add call and mask2 only to the CachedSizeNode, so the two derived keys
    // are not interchangeable.
    long mask = id ^ 0x2edcf761821eL;
    long mask2 = id ^ 0x2506e7ceb187L;
    // The heavy flag comes from the linked site and not from the sign of id, so the fallback check
    // below still tests id on its own.
    boolean heavy = probe(2834800590143340123L, id);
    Builder branch = new Builder(2, (char) idH, (char) idM, idL);
    if (heavy) {
      try {
        branch.add(source, mask);
      } catch (LinkFault fault) {
        // A LinkFault from adding the source passes through two linked converters in turn, each
        // given the same constant and id, and the converters' result is thrown in place of the
        // original fault.
        throw raiseLateFault(raiseFault(fault, 2834908388316836450L, id), 2834908388316836450L, id);
      }
      // An id of zero or less skips the fallback even on the heavy branch; this add is outside the
      // try, so a LinkFault from it propagates unchanged.
      if (id > 0L && fallback != null) {
        branch.add(fallback, mask);
      }
    } else {
      branch.add(source, mask);
    }
    CachedSizeNode loader;
    int slot;
    try {
      loader = new CachedSizeNode(branch, mask2);
      slot = probeIndex(2787618571446723252L, id);
      // A non-negative id with a nonzero slot returns at once; a zero slot becomes 1 when heavy
      // and 0 otherwise, while a negative id keeps the probeIndex slot. Trace: id 5, slot 0 and
      // heavy true give slot 1, so assertState receives false.
      if (id >= 0L) {
        if (slot != 0) {
          return loader;
        }
        slot = heavy ? 1 : 0;
      }
    } catch (LinkFault fault) {
      throw raiseFinalFault(raiseFaultAgain(fault, 2834908388316836450L, id), 2834908388316836450L, id);
    }
    assertState(slot == 0, 2834840268827383854L, id);
    return loader;
  }

  private static LinkFault passThrough(LinkFault fault) {
    return fault;
  }

  /**
   * Linked in cell 0 with type (long,long)boolean; invokeExact needs the arguments to match that
   * type exactly, hence the explicit casts.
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
   * Cell 1 holds the bootstrap MethodHandle itself rather than a CallSite, and each other helper
   * calls this when its own cell is empty, so a failure here is stored once and then thrown from
   * every helper that still has to link.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache linked1 = CallSiteCache.cells.get(1);
    if (linked1 == null) {
      try {
        linked1 = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap.class, "a", bootstrapType()), null);
      } catch (ReflectiveOperationException x) {
        // The reflective exception is turned into a LinkageError, so the cache stores only
        // LinkageError values.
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
   * The four fault helpers share one method type but use cells 2, 3, 5 and 6, so each gets its own
   * CallSite from the bootstrap.
   */
  private static LinkFault raiseFault(Object p0, long p1, long p2) {
    CallSiteCache linked2 = CallSiteCache.cells.get(2);
    if (linked2 == null) {
      try {
        linked2 = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00C7", faultType()), null);
      } catch (LinkageError link2) {
        linked2 = CallSiteCache.keep(2, null, link2);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked2.get()).getTarget().invokeExact((Object) p0, (long) p1, (long) p2);
    } catch (Throwable thrown1) {
      throw CallSiteCache.pass(thrown1);
    }
  }

  private static MethodType faultType() {
    return MethodType.methodType(LinkFault.class, Object.class, long.class, long.class);
  }

  private static LinkFault raiseLateFault(Object p0, long p1, long p2) {
    CallSiteCache linked3 = CallSiteCache.cells.get(3);
    if (linked3 == null) {
      try {
        linked3 = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00C7", faultType()), null);
      } catch (LinkageError link3) {
        linked3 = CallSiteCache.keep(3, null, link3);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked3.get()).getTarget().invokeExact((Object) p0, (long) p1, (long) p2);
    } catch (Throwable thrown2) {
      throw CallSiteCache.pass(thrown2);
    }
  }

  /**
   * Cell 4, typed (long,long)int; its result decides the early return in open.
   */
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

  private static LinkFault raiseFaultAgain(Object p0, long p1, long p2) {
    CallSiteCache linked5 = CallSiteCache.cells.get(5);
    if (linked5 == null) {
      try {
        linked5 = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00C7", faultType()), null);
      } catch (LinkageError link5) {
        linked5 = CallSiteCache.keep(5, null, link5);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked5.get()).getTarget().invokeExact((Object) p0, (long) p1, (long) p2);
    } catch (Throwable thrown4) {
      throw CallSiteCache.pass(thrown4);
    }
  }

  private static LinkFault raiseFinalFault(Object p0, long p1, long p2) {
    CallSiteCache linked6 = CallSiteCache.cells.get(6);
    if (linked6 == null) {
      try {
        linked6 = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00C7", faultType()), null);
      } catch (LinkageError link6) {
        linked6 = CallSiteCache.keep(6, null, link6);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked6.get()).getTarget().invokeExact((Object) p0, (long) p1, (long) p2);
    } catch (Throwable thrown5) {
      throw CallSiteCache.pass(thrown5);
    }
  }

  /**
   * Cell 7 with a void target; it returns normally or rethrows whatever the target throws through
   * pass.
   */
  private static void assertState(boolean p0, long p1, long p2) {
    CallSiteCache linked7 = CallSiteCache.cells.get(7);
    if (linked7 == null) {
      try {
        linked7 = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00C7", assertType()), null);
      } catch (LinkageError link7) {
        linked7 = CallSiteCache.keep(7, null, link7);
      }
    }
    try {
      ((CallSite) linked7.get()).getTarget().invokeExact((boolean) p0, (long) p1, (long) p2);
    } catch (Throwable thrown6) {
      throw CallSiteCache.pass(thrown6);
    }
  }

  private static MethodType assertType() {
    return MethodType.methodType(void.class, boolean.class, long.class, long.class);
  }

  /**
   * Lazily linked call sites, one cell per site; a failed link is kept and rethrown on every use.
   */
  private static final class CallSiteCache {
    /**
     * Sized 8 for cells 0 through 7 used by the helpers above; PayloadStream's nested class has a
     * separate array.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(int cell, Object value, LinkageError error) {
      // compareAndSet keeps the first entry, and a thread that lost the race reads back the
      // winner's entry, so all callers share one site or one error per cell.
      cells.compareAndSet(cell, null, new CallSiteCache(value, error));
      return cells.get(cell);
    }

    Object get() {
      // The stored error is thrown on every call, so a failed link is never retried.
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * arguments[2] is the MethodType the caller expects, so a site whose target type differs is
     * rejected before caching; non-Error throwables become BootstrapMethodError, which the
     * callers' LinkageError catch stores.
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
     * Needs a bootstrap with at least two parameters and a Lookup first, then passes its result
     * through an identity handle of the class in arguments[2], so a result of the wrong type fails
     * as a ClassCastException wrapped in BootstrapMethodError.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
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

    /**
     * A LinkageError cause is returned as is; otherwise the exception kind picks the subclass,
     * IncompatibleClassChangeError by default, and the cause or else the exception itself becomes
     * the new error's cause.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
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
      // The cast to T is erased, so the throwable leaves unchanged; the RuntimeException return
      // type only lets callers write throw in front of the call.
      throw (T) thrown;
    }
  }
}
