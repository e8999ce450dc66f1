/*
 * Keeps a fixed list of pooled objects and hands callers a DataSource for one of them, building a
 * temporary object from the factory when no slot takes the lease. The constructor fills the slot
 * list once. acquire packs its arguments into a key, asks each slot in turn to accept the lease,
 * and otherwise prepares and wraps a fresh object. LinkFault failures are passed to helper call
 * sites before being thrown. Each helper links its call site through a shared bootstrap handle on
 * first use and caches the result, or the linkage error, in its own CallSiteCache cell.
 */
package com.jetbrains.codec;

import com.jetbrains.fleet.rpc.errors.LinkFault;
import com.jetbrains.fleet.rpc.errors.SiteMarker;

import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

final class ObjectPool<T> {
  /**
   * Filled only by the constructor, in creation order; acquire walks it front to back through an
   * iterator and never adds the temporary objects it creates.
   */
  final private List<Lease> slots;
  final Accessor<T> factory;

  /**
   * Creates all count objects eagerly, so a count of zero or less leaves slots empty. A LinkFault
   * from create is passed with localSeed through poolFaultSite and the result is thrown, so no
   * pool reaches the caller.
   */
  ObjectPool(long localSeed, int count, Accessor<T> factory) {
    this.factory = factory;
    this.slots = new ArrayList<>();
    try {
      for (int i = 0; i < count; i++) {
        slots.add(new Lease(this, factory.create()));
      }
    } catch (LinkFault fault) {
      throw poolFaultSite(fault, -3189714258080617732L, localSeed);
    }
  }

  public DataSource acquire(char type, char subtype, int expectedSize) {
    // Packs three values into one long: type fills bits 48–63, subtype bits 32–47, and the low 32
    // bits of expectedSize fill bits 0–31 without sign extension; for example 'A', 'B' and 5 give
    // 0x0041004200000005, and an expectedSize of -1 gives 0xFFFFFFFF in the low half.
    long w0 = (long) type << 48 | (long) subtype << 48 >>> 16 | (long) expectedSize << 32 >>> 32;
    long w1 = w0 ^ 0x7f0f978dd23bL;
    // Looked up once per call, before any slot is examined; the null checks on positionalMarker
    // below all read this single result.
    SiteMarker[] positionalMarker = markerSite(3153493147473198105L, w0);
    Iterator<Lease> iterator = slots.iterator();
    Object leased;
    search:
    while (true) {
      Object candidate = null;
      boolean exhausted;
      if (iterator.hasNext()) {
        candidate = iterator.next();
        exhausted = false;
      } else {
        exhausted = true;
      }
      while (true) {
        if (!exhausted) {
          Lease slot = (Lease) candidate;
          try {
            try {
              if (expectedSize > 0) {
                return new PooledLease(this, iterator);
              }
              if (positionalMarker != null) {
                leased = slot;
                break search;
              }
              if (positionalMarker != null) {
                return slot;
              }
            } catch (LinkFault fault) {
              throw faultSiteFirst(fault, 3035114889865450329L, w0);
            }
            // The first slot whose tryAcquire accepts w1 is returned as is, not wrapped in a
            // PooledLease and not passed to prepare.
            if (slot.tryAcquire(w1)) {
              return slot;
            }
          } catch (LinkFault fault) {
            // Each LinkFault raised in the try above, including the one thrown from
            // faultSiteFirst, is routed through two helpers in a row: faultSiteSecond's result is
            // thrown and caught here, then passed to faultSiteThird, whose result is thrown.
            LinkFault converted;
            try {
              throw faultSiteSecond(fault, 3035114889865450329L, w0);
            } catch (LinkFault secondFault) {
              converted = secondFault;
            }
            throw faultSiteThird(converted, 3035114889865450329L, w0);
          }
          if (positionalMarker != null) {
            exhausted = true;
            continue;
          }
          continue search;
        }
        // no vacancies, create a temporary object
        candidate = factory;
        if (expectedSize >= 0) {
          exhausted = false;
          continue;
        }
        // Reached when the scan ends with a negative expectedSize; the new object is not kept in
        // slots, so the PooledLease's reset hands it to factory.release.
        leased = factory.create();
        break search;
      }
    }
    // The object is prepared by the factory before the caller can see it through the wrapper.
    factory.prepare((T) leased);
    return new PooledLease(this, leased);
  }

  /**
   * Returns the fault unchanged so callers can write throw rethrow(fault).
   */
  private static LinkFault rethrow(LinkFault fault) {return fault;}

  /**
   * Links the call site in cell 0 on first use, then calls its target with the fault, site id and
   * seed and returns the LinkFault it builds. A stored link failure is rethrown on every later
   * call, and anything the target throws escapes unchecked through pass.
   */
  private static LinkFault poolFaultSite(Object fault, long siteId, long seed) {
    CallSiteCache site = CallSiteCache.cells.get(0);
    if (site == null) {
      try {
        site = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7",
                                                        faultSiteType()), null);
      } catch (LinkageError err) {
        site = CallSiteCache.keep(0, null, err);
      }
    }
    try {
      return (LinkFault) ((CallSite) site.get()).getTarget().invokeExact(fault, siteId, seed);
    } catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  /**
   * Finds the static method DocumentBootstrap.a once and shares it through cell 1 with every site
   * helper; a reflective failure is first mapped to the matching LinkageError and cached.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache handleSite = CallSiteCache.cells.get(1);
    if (handleSite == null) {
      try {
        handleSite = CallSiteCache.keep(1,
            MethodHandles.lookup().findStatic(DocumentBootstrap.class, "a", bootstrapType()), null);
      } catch (ReflectiveOperationException err) {
        handleSite = CallSiteCache.keep(1, null, CallSiteCache.failure(err));
      } catch (LinkageError err) {
        handleSite = CallSiteCache.keep(1, null, err);
      }
    }
    return (MethodHandle) handleSite.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] argSignature = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(CallSite.class, argSignature);
  }

  private static MethodType faultSiteType() {
    Class<?>[] argSignature = new Class<?>[] { Object.class, long.class, long.class };
    return MethodType.methodType(LinkFault.class, argSignature);
  }

  /**
   * Uses cell 2 and the (long, long) to SiteMarker[] signature, and is otherwise linked and called
   * the same way as poolFaultSite.
   */
  private static SiteMarker[] markerSite(long siteId, long seed) {
    CallSiteCache site = CallSiteCache.cells.get(2);
    if (site == null) {
      try {
        site = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7",
                                                        markerSiteType()), null);
      } catch (LinkageError err) {
        site = CallSiteCache.keep(2, null, err);
      }
    }
    try {
      return (SiteMarker[]) ((CallSite) site.get()).getTarget().invokeExact(siteId, seed);
    } catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static MethodType markerSiteType() {
    Class<?>[] argSignature = new Class<?>[] { long.class, long.class };
    return MethodType.methodType(SiteMarker[].class, argSignature);
  }

  /**
   * faultSiteFirst, faultSiteSecond and faultSiteThird share one signature and name, but each uses
   * its own cell (3, 4 and 5), so each links and caches a separate call site.
   */
  private static LinkFault faultSiteFirst(Object fault, long siteId, long seed) {
    CallSiteCache site = CallSiteCache.cells.get(3);
    if (site == null) {
      try {
        site = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7",
                                                        faultSiteType()), null);
      } catch (LinkageError err) {
        site = CallSiteCache.keep(3, null, err);
      }
    }
    try {
      return (LinkFault) ((CallSite) site.get()).getTarget().invokeExact(fault, siteId, seed);
    } catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static LinkFault faultSiteSecond(Object fault, long siteId, long seed) {
    CallSiteCache site = CallSiteCache.cells.get(4);
    if (site == null) {
      try {
        site = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7",
                                                        faultSiteType()), null);
      } catch (LinkageError err) {
        site = CallSiteCache.keep(4, null, err);
      }
    }
    try {
      return (LinkFault) ((CallSite) site.get()).getTarget().invokeExact(fault, siteId, seed);
    } catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static LinkFault faultSiteThird(Object fault, long siteId, long seed) {
    CallSiteCache site = CallSiteCache.cells.get(5);
    if (site == null) {
      try {
        site = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7",
                                                        faultSiteType()), null);
      } catch (LinkageError err) {
        site = CallSiteCache.keep(5, null, err);
      }
    }
    try {
      return (LinkFault) ((CallSite) site.get()).getTarget().invokeExact(fault, siteId, seed);
    } catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  /**
   * Each instance holds one outcome for a cell: the linked value, or the LinkageError raised while
   * linking it.
   */
  private static final class CallSiteCache {

    /**
     * Six cells: 0 and 3–5 fault sites, 1 the bootstrap handle, 2 the marker site.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(int idx, Object result, LinkageError error) {
      // Only the first writer for a cell wins; threads that race on the first link all go on with
      // the one stored instance, whichever outcome it holds.
      cells.compareAndSet(idx, null, new CallSiteCache(result, error));
      return cells.get(idx);
    }

    Object get() {
      // A failed link keeps failing with the same error object on every use, and linking is not
      // retried.
      if (error != null) throw error;
      return value;
    }

    /**
     * Applies CallSite bootstrap and runs a few checks to make sure it's fully linked and bootstrap succeeded.
     */
    static Object site(MethodHandle bootstrapHandle, Object... args) {
      // args holds the lookup, the name and the expected MethodType in that order; args[2] is the
      // type the target must match exactly. Errors pass through unchanged, and any other throwable
      // is wrapped in a BootstrapMethodError.
      try {
        Object result = bootstrapHandle.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Applies a constant bootstrap and runs a few checks to make sure bootstrap succeeded.
     */
    static Object constant(MethodHandle bootstrapHandle, Object... args) {
      try {
        if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // The bootstrap result is passed through an identity handle of the class in args[2], so a
        // result that cannot be converted to that class fails and is wrapped as a
        // BootstrapMethodError.
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapHandle.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Adapts exception thrown during indy setup to the one which would be thrown if this were done by the JVM
     */
    static LinkageError failure(ReflectiveOperationException e) {
      // A LinkageError cause is returned as is; otherwise, for example, NoSuchMethodException
      // becomes NoSuchMethodError and an unlisted kind becomes IncompatibleClassChangeError, with
      // the original cause, or the exception itself, attached.
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError res = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        res = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        res = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        res = new NoSuchFieldError(e.getMessage());
      }
      res.initCause(e.getCause() == null ? e : e.getCause());
      return res;
    }

    /**
     * The unchecked cast to T lets any throwable, checked ones included, leave without a throws
     * clause; it never returns, and the RuntimeException return type lets callers write throw
     * pass(t).
     */
    static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
      throw (T) err;
    }
  }
}
