/*
 * Iterator that yields one element once. Each next call first resolves a marker array through a
 * call site linked by a bootstrap method; non-null markers return the iterator itself without
 * using up the element. Otherwise the first call returns the element and clears hasMore, and any
 * later call throws NoSuchElementException. NoSuchElementExceptions caught in the guarded blocks
 * go through two more linked helpers, and all linked sites are cached in CallSiteCache.
 */
package com.jetbrains.codec;

import com.jetbrains.fleet.rpc.errors.SiteMarker;
import fleet.common.document.DocumentBootstrap;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReferenceArray;

class SingleElementIterator implements Iterator {
  final Object element;
  /**
   * Starts true and is cleared only in next, which is the one place the element is handed out.
   */
  private boolean hasMore;

  SingleElementIterator(Object element) {
    this.element = element;
    hasMore = true;
  }

  @Override
  public boolean hasNext() {
    return hasMore;
  }

  @Override
  public Object next() {
    // The same value goes to the marker lookup and to both helpers in this call.
    long depth = 131195771905166L;
    SiteMarker[] markers = SingleElementIterator.lookupMarkers(7234008807679521726L, depth);
    boolean exhausted;

    try {
      // This branch returns the iterator itself and leaves hasMore unchanged, so the element is
      // still available afterwards.
      if (markers != null) {
        return this;
      }

      exhausted = !hasMore;
    } catch (NoSuchElementException error) {
      NoSuchElementException wrapped;
      try {
        throw wrapNoSuchElement(error, 7329640687797811023L, depth);
      } catch (NoSuchElementException thrown) {
        wrapped = thrown;
      }
      throw rethrowNoSuchElement(wrapped, 7329640687797811023L, depth);
    }

    // A second real call after the element was returned ends here.
    if (exhausted) {
      throw new NoSuchElementException();
    }

    try {
      // hasMore is cleared before the return, so the next call sees the iterator as used up.
      hasMore = false;
      return element;
    } catch (NoSuchElementException error) {
      throw rethrowNoSuchElement(error, 7329640687797811023L, depth);
    }
  }

  private static NoSuchElementException keepNoSuchElement(NoSuchElementException error) {
     return error;
  }

  // Resolves the call site through the bootstrap method on first use and caches it.
  private static SiteMarker[] lookupMarkers(long site, long depth) {
     // Cell 0 stores the linked site or the LinkageError from linking, so a failed link is
     // rethrown on each call, not retried.
     CallSiteCache linked = SingleElementIterator.CallSiteCache.cells.get(0);
     if (linked == null) {
        try {
           MethodHandles.Lookup lookup = MethodHandles.lookup();
           linked = SingleElementIterator.CallSiteCache.keep(0, SingleElementIterator.CallSiteCache.site(bootstrapHandle(), lookup, "Ç", MethodType.methodType(SiteMarker[].class, Long.TYPE, Long.TYPE)), null);
        } catch (LinkageError error) {
           linked = SingleElementIterator.CallSiteCache.keep(0, null, error);
        }
     }

     try {
        // Argument and return types must match (long, long) returning SiteMarker[] exactly for
        // invokeExact.
        return (SiteMarker[])((CallSite)linked.get()).getTarget().invokeExact(site, depth);
     } catch (Throwable thrown) {
        throw SingleElementIterator.CallSiteCache.pass(thrown);
     }
  }

  /**
   * Finds static a on DocumentBootstrap with the standard bootstrap signature and caches the
   * handle in cell 1; the other three cells link through it.
   */
  private static MethodHandle bootstrapHandle() {
     CallSiteCache linked = SingleElementIterator.CallSiteCache.cells.get(1);
     if (linked == null) {
        try {
           MethodHandles.Lookup lookup = MethodHandles.lookup();
           MethodHandle handle = lookup.findStatic(DocumentBootstrap.class, "a", MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class));
           linked = SingleElementIterator.CallSiteCache.keep(1, handle, null);
        } catch (ReflectiveOperationException error) {
           // Reflective lookup errors become matching LinkageErrors so they are cached like
           // linkage failures.
           linked = SingleElementIterator.CallSiteCache.keep(1, null, SingleElementIterator.CallSiteCache.failure(error));
        } catch (LinkageError error) {
           linked = SingleElementIterator.CallSiteCache.keep(1, null, error);
        }
     }

     return (MethodHandle)linked.get();
  }

  /**
   * Links its own site in cell 2 with type (Object, long, long) returning NoSuchElementException.
   */
  private static NoSuchElementException wrapNoSuchElement(Object error, long site, long depth) {
     CallSiteCache linked = SingleElementIterator.CallSiteCache.cells.get(2);
     if (linked == null) {
        try {
           MethodHandles.Lookup lookup = MethodHandles.lookup();
           linked = SingleElementIterator.CallSiteCache.keep(2, SingleElementIterator.CallSiteCache.site(bootstrapHandle(), lookup, "Ç", MethodType.methodType(NoSuchElementException.class, Object.class, Long.TYPE, Long.TYPE)), null);
        } catch (LinkageError linkError) {
           linked = SingleElementIterator.CallSiteCache.keep(2, null, linkError);
        }
     }

     try {
        return (NoSuchElementException)((CallSite)linked.get()).getTarget().invokeExact(error, site, depth);
     } catch (Throwable thrown) {
        throw SingleElementIterator.CallSiteCache.pass(thrown);
     }
  }

  /**
   * Same type as wrapNoSuchElement, but linked separately in cell 3.
   */
  private static NoSuchElementException rethrowNoSuchElement(Object error, long site, long depth) {
     CallSiteCache linked = SingleElementIterator.CallSiteCache.cells.get(3);
     if (linked == null) {
        try {
           MethodHandles.Lookup lookup = MethodHandles.lookup();
           linked = SingleElementIterator.CallSiteCache.keep(3, SingleElementIterator.CallSiteCache.site(bootstrapHandle(), lookup, "Ç", MethodType.methodType(NoSuchElementException.class, Object.class, Long.TYPE, Long.TYPE)), null);
        } catch (LinkageError linkError) {
           linked = SingleElementIterator.CallSiteCache.keep(3, null, linkError);
        }
     }

     try {
        return (NoSuchElementException)((CallSite)linked.get()).getTarget().invokeExact(error, site, depth);
     } catch (Throwable thrown) {
        throw SingleElementIterator.CallSiteCache.pass(thrown);
     }
  }

  /**
   * Has its own cells, separate from any other class, indexed as the marker site, bootstrap
   * handle, wrap site and rethrow site.
   */
  private static final class CallSiteCache {
     static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
     final Object value;
     final LinkageError error;

     CallSiteCache(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
     }

     /**
      * The first entry stored wins a race; callers always get back what the cell holds.
      */
     static CallSiteCache keep(int cell, Object value, LinkageError error) {
        cells.compareAndSet(cell, null, new CallSiteCache(value, error));
        return cells.get(cell);
     }

     /**
      * A cached failure is rethrown on every access.
      */
     Object get() {
        if (this.error != null) {
           throw this.error;
        } else {
           return this.value;
        }
     }

     /**
      * Checks that the result is a CallSite whose target type equals the expected type in
      * arguments[2]; other non-Error throwables become BootstrapMethodError.
      */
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

     /**
      * Requires a Lookup as the first of at least two bootstrap parameters and casts the result to
      * the class in arguments[2].
      */
     static Object constant(MethodHandle bootstrap, Object... arguments) {
        try {
           if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
              throw new BootstrapMethodError();
           } else {
              return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
           }
        } catch (Error error) {
           throw error;
        } catch (Throwable thrown) {
           throw new BootstrapMethodError(thrown);
        }
     }

     /**
      * Maps access, missing-method and missing-field exceptions to the matching LinkageError, and
      * anything else to IncompatibleClassChangeError, keeping the cause.
      */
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

     /**
      * Throws its argument unchecked; the return type only lets callers write throw pass(t).
      */
     @SuppressWarnings("unchecked")
     static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
        throw (T) thrown;
     }
  }
}
