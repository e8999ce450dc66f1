/*
 * Wraps a source iterator so that only elements accepted by a predicate come out, pulling from the
 * source lazily and buffering at most one accepted element in the next and hasNext fields. hasNext
 * and next both call advance when nothing is buffered, and next clears the buffer in a finally
 * block, so a buffered element is handed out once. Each public method first fetches a SiteMarker
 * array through a call site, and when that array is non-null it takes a different return path.
 * Exceptions are not thrown as caught but replaced by whatever exception a call site returns for
 * them. The nested FilterCallSiteLinker links each call site the first time it is used and caches
 * the result or the failure in its own slot.
 */
package com.jetbrains.codec;

import com.jetbrains.fleet.rpc.errors.SiteMarker;
import fleet.common.document.DocumentBootstrap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Predicate;

// Iterator over the elements of another iterator that pass a predicate.
class FilteringIterator implements Iterator {

  /**
   * Element found by advance and waiting to be returned, or null when nothing is buffered; next
   * resets it in its finally block.
   */
  private Object next;
    /**
     * True only between an advance that stored an accepted element and the next call to next,
     * which consumes it.
     */
    private boolean hasNext;

    /**
     * Source of candidates; each element is pulled once by advance and never re-read.
     */
    final Iterator iterator;
    /**
     * Tested once per candidate inside advance, and only on the path where the key is non-negative
     * and the marker array is null.
     */
    final Predicate predicate;

    /**
     * Starts with nothing buffered, so the first hasNext or next call is the one that triggers
     * advance.
     */
    FilteringIterator(Iterator iterator, Predicate predicate) {
        this.iterator = iterator;
        this.predicate = predicate;
        this.next = null;
        this.hasNext = false;
    }

    @Override
    public boolean hasNext() {
      long key = 26945211310234L;
      // Both XOR operands are positive longs, so advanceKey is non-negative and advance reaches
      // its predicate-testing path whenever its own marker array is null.
      long advanceKey = key ^ 0x764d63ee5a2bL;
      // The marker array is fetched before any state is read; a non-null result returns the
      // current flag without advancing.
      SiteMarker[] sm = linkMarkers(-6885947217529129046L, key);
      try {
        try {
          boolean b = hasNext;
          // A buffered element makes repeated hasNext calls return true without consuming more of
          // the source.
          if (sm != null || b) {
            return b;
          }
        } catch (NoSuchElementException e) {
          // The caught exception is passed to a call site together with two longs, and the
          // exception it returns is what gets thrown.
          throw linkNoSuch1(e, -6797044523296762421L, key);
        }
        // Any NoSuchElementException escaping advance, including one from the source iterator's
        // next, is caught below and rerouted through linkNoSuch2.
        advance(advanceKey);
      } catch (NoSuchElementException e) {
        throw linkNoSuch2(e, -6797044523296762421L, key);
      }
        // After advance, this is true only if an accepted element is now buffered, and false once
        // the source is exhausted with no match.
        return hasNext;
    }
  @Override
    public Object next() {
      long key = 65475305510872L;
      long advanceKey = key ^ 0x554060026d69L;
      // With a non-null marker array this method returns the iterator itself instead of an
      // element.
      SiteMarker[] sm = linkMarkers3(-7551955551136382744L, key);
      try {
        try {
          try {
            try {
              try {
                if (sm != null) {
                  return this;
                }
              } catch (NoSuchElementException e) {
                throw linkNoSuch4(e, -7571062204883148151L, key);
              }
              // The return value is evaluated before the finally block clears the buffer, so the
              // caller still receives the element.
              if (hasNext) {
                return next;
              }
            } catch (NoSuchElementException e) {
              throw linkNoSuch5(e, -7571062204883148151L, key);
            }
            // When nothing is buffered, a call to next without a prior hasNext does the scan
            // itself.
            advance(advanceKey);
            if (sm != null) {
              return this;
            }
          } catch (NoSuchElementException e) {
            throw linkNoSuch6(e, -7571062204883148151L, key);
          }
          // On an exhausted source this plain exception is caught by the enclosing handler and
          // replaced by the result of linkNoSuch7.
          if (!hasNext) throw new NoSuchElementException();
        } catch (NoSuchElementException e) {
          throw linkNoSuch7(e, -7571062204883148151L, key);
        }
        return next;
      } finally {
          // Runs on every exit, returns and throws alike, so after next nothing is buffered and
          // the following call has to advance again.
          hasNext = false;
          next = null;
      }
    }

    /**
     * Scans the source for the next accepted element. For example, on the path where the marker
     * array is null, with source 1, 2, 3, 4 and predicate "is even": 1 fails and the inner loop
     * breaks, 2 passes, so hasNext becomes true, next becomes 2 and the method returns, leaving 3
     * and 4 unread.
     */
    private void advance (long $meta) {
      SiteMarker[] sm = linkMarkers8(-406655267561247359L, $meta);
      // Clearing first means that an exhausted source leaves hasNext false and next null, which is
      // what hasNext and next test afterwards.
      hasNext = false;
      next = null;

        while (iterator.hasNext()) {
          Object candidate = iterator.next();
          // a negative key or a non-null marker array takes the alternative paths
          while (true) {
            boolean matched = false;
            // matched stays false on the other paths, so the predicate is never consulted there.
            if ($meta >= 0L && sm == null) {
              try {
                try {
                  matched = predicate.test(candidate);
                } catch (NoSuchElementException e) {
                  throw linkNoSuch9(e, -322154390866653216L, $meta);
                }
                if (matched) {
                  hasNext = true;
                }
              } catch (NoSuchElementException e) {
                throw linkNoSuch10(e, -322154390866653216L, $meta);
              }
            }
            try {
              if ($meta < 0L) {
                next = sm;
              } else if (sm != null || matched) {
                next = candidate;
                if (sm == null) return;
              }
              // A rejected candidate leaves the inner loop, and the outer loop pulls the next
              // element from the source.
              if (sm == null) break;
            } catch (NoSuchElementException e) {
              throw linkNoSuch11(e, -322154390866653216L, $meta);
            }
            if ($meta >= 0L) return;
          }
        }
    }
    /**
     * Returns its argument unchanged.
     */
    private static NoSuchElementException passThrough(NoSuchElementException e) {
        return e;
    }
  /**
   * Returns the SiteMarker array for a pair of longs by invoking the call site held in cell 0,
   * linking it on first use.
   */
  private static SiteMarker[]
   linkMarkers(long $yield, long $meta) {
    FilterCallSiteLinker $that = FilterCallSiteLinker.cells.get(0);
    if ($that == null)
      try {
        // The call site comes from the bootstrap handle, this class's lookup, the name string and
        // the expected method type, and site rejects a target of any other type.
        $that = FilterCallSiteLinker.keep(
         0
       , FilterCallSiteLinker.site(
          bootstrap()
         , java.lang.invoke.MethodHandles.lookup()
         , "Ç"
         , markersType()
         )
       , null
       );
      } catch (LinkageError $fail) {
        // A linkage failure is cached in the cell too, so every later call rethrows that same
        // error rather than retrying.
        $that = FilterCallSiteLinker.keep(
         0
       , null
       , $fail
       );
      }
    // get throws the cached error if linking failed; otherwise it yields the call site.
    java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) $that.get();
    try {
      // invokeExact needs the static types here, (long, long) returning SiteMarker[], to match
      // markersType exactly, or it throws WrongMethodTypeException.
      return (SiteMarker[]) callSite.getTarget().invokeExact($yield, $meta);
    } catch (Throwable $e) {
      // Rethrows any Throwable from the target unchanged, checked or not.
      throw FilterCallSiteLinker.pass($e);
    }
  }
  /**
   * Looks up the static bootstrap method named "a" on DocumentBootstrap once, caches it in cell 1,
   * and returns it for every linker helper.
   */
  private static java.lang.invoke.MethodHandle
   bootstrap() {
    FilterCallSiteLinker $that = FilterCallSiteLinker.cells.get(1);
    if ($that == null)
      try {
        $that = FilterCallSiteLinker.keep(
         1
       , java.lang.invoke.MethodHandles
          .lookup()
          .findStatic(
            DocumentBootstrap.class
          , "a"
          , bootstrapType()
          )
       , null
       );
      } catch (ReflectiveOperationException $fail) {
        // Reflective lookup failures are turned into the matching LinkageError before caching, so
        // get can throw them unchecked.
        $that = FilterCallSiteLinker.keep(
         1
       , null
       , FilterCallSiteLinker.failure($fail)
       );
      } catch (LinkageError $fail) {
        $that = FilterCallSiteLinker.keep(
         1
       , null
       , $fail
       );
      }
    return (java.lang.invoke.MethodHandle) ($that.get());
  }
  /**
   * The standard bootstrap shape, taking a Lookup, a name and a MethodType and returning a
   * CallSite.
   */
  private static java.lang.invoke.MethodType
   bootstrapType() {
    return java.lang.invoke.MethodType.methodType(
     java.lang.invoke.CallSite.class
   , java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class
   );
  }
  /**
   * Type every marker call site must have: two longs in, a SiteMarker array out.
   */
  private static java.lang.invoke.MethodType
   markersType() {
    return java.lang.invoke.MethodType.methodType(
     SiteMarker[].class
   , long.class, long.class
   );
  }
  /**
   * Links cell 2 and returns the exception the call site produces for the caught exception and the
   * two longs; callers throw that result.
   */
  private static NoSuchElementException
   linkNoSuch1(java.lang.Object $that, long $yield, long $meta) {
    FilterCallSiteLinker $fault = FilterCallSiteLinker.cells.get(2);
    if ($fault == null)
      try {
        $fault = FilterCallSiteLinker.keep(
         2
       , FilterCallSiteLinker.site(
          bootstrap()
         , java.lang.invoke.MethodHandles.lookup()
         , "Ç"
         , noSuchType()
         )
       , null
       );
      } catch (LinkageError $fail) {
        $fault = FilterCallSiteLinker.keep(
         2
       , null
       , $fail
       );
      }
    java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) $fault.get();
    try {
      return (NoSuchElementException) callSite.getTarget().invokeExact($that, $yield, $meta);
    } catch (Throwable $e) {
      throw FilterCallSiteLinker.pass($e);
    }
  }
  /**
   * Type every exception-mapping call site must have: an Object and two longs in, a
   * NoSuchElementException out.
   */
  private static java.lang.invoke.MethodType
   noSuchType() {
    return java.lang.invoke.MethodType.methodType(
     NoSuchElementException.class
   , java.lang.Object.class, long.class, long.class
   );
  }
  /**
   * Same mapping as linkNoSuch1 but through its own call site in cell 3, used for failures from
   * advance inside hasNext.
   */
  private static NoSuchElementException
   linkNoSuch2(java.lang.Object $that, long $yield, long $meta) {
    FilterCallSiteLinker $fault = FilterCallSiteLinker.cells.get(3);
    if ($fault == null)
      try {
        $fault = FilterCallSiteLinker.keep(
         3
       , FilterCallSiteLinker.site(
          bootstrap()
         , java.lang.invoke.MethodHandles.lookup()
         , "Ç"
         , noSuchType()
         )
       , null
       );
      } catch (LinkageError $fail) {
        $fault = FilterCallSiteLinker.keep(
         3
       , null
       , $fail
       );
      }
    java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) $fault.get();
    try {
      return (NoSuchElementException) callSite.getTarget().invokeExact($that, $yield, $meta);
    } catch (Throwable $e) {
      throw FilterCallSiteLinker.pass($e);
    }
  }
  /**
   * Marker lookup for next, linked separately in cell 4.
   */
  private static SiteMarker[]
   linkMarkers3(long $yield, long $meta) {
    FilterCallSiteLinker $that = FilterCallSiteLinker.cells.get(4);
    if ($that == null)
      try {
        $that = FilterCallSiteLinker.keep(
         4
       , FilterCallSiteLinker.site(
          bootstrap()
         , java.lang.invoke.MethodHandles.lookup()
         , "Ç"
         , markersType()
         )
       , null
       );
      } catch (LinkageError $fail) {
        $that = FilterCallSiteLinker.keep(
         4
       , null
       , $fail
       );
      }
    java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) $that.get();
    try {
      return (SiteMarker[]) callSite.getTarget().invokeExact($yield, $meta);
    } catch (Throwable $e) {
      throw FilterCallSiteLinker.pass($e);
    }
  }
  /**
   * Exception mapping in cell 5 for the first guarded block of next.
   */
  private static NoSuchElementException
   linkNoSuch4(java.lang.Object $that, long $yield, long $meta) {
    FilterCallSiteLinker $fault = FilterCallSiteLinker.cells.get(5);
    if ($fault == null)
      try {
        $fault = FilterCallSiteLinker.keep(
         5
       , FilterCallSiteLinker.site(
          bootstrap()
         , java.lang.invoke.MethodHandles.lookup()
         , "Ç"
         , noSuchType()
         )
       , null
       );
      } catch (LinkageError $fail) {
        $fault = FilterCallSiteLinker.keep(
         5
       , null
       , $fail
       );
      }
    java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) $fault.get();
    try {
      return (NoSuchElementException) callSite.getTarget().invokeExact($that, $yield, $meta);
    } catch (Throwable $e) {
      throw FilterCallSiteLinker.pass($e);
    }
  }
  /**
   * Exception mapping in cell 6 for the block that returns a buffered element.
   */
  private static NoSuchElementException
   linkNoSuch5(java.lang.Object $that, long $yield, long $meta) {
    FilterCallSiteLinker $fault = FilterCallSiteLinker.cells.get(6);
    if ($fault == null)
      try {
        $fault = FilterCallSiteLinker.keep(
         6
       , FilterCallSiteLinker.site(
          bootstrap()
         , java.lang.invoke.MethodHandles.lookup()
         , "Ç"
         , noSuchType()
         )
       , null
       );
      } catch (LinkageError $fail) {
        $fault = FilterCallSiteLinker.keep(
         6
       , null
       , $fail
       );
      }
    java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) $fault.get();
    try {
      return (NoSuchElementException) callSite.getTarget().invokeExact($that, $yield, $meta);
    } catch (Throwable $e) {
      throw FilterCallSiteLinker.pass($e);
    }
  }
  /**
   * Exception mapping in cell 7 for failures from advance within next.
   */
  private static NoSuchElementException
   linkNoSuch6(java.lang.Object $that, long $yield, long $meta) {
    FilterCallSiteLinker $fault = FilterCallSiteLinker.cells.get(7);
    if ($fault == null)
      try {
        $fault = FilterCallSiteLinker.keep(
         7
       , FilterCallSiteLinker.site(
          bootstrap()
         , java.lang.invoke.MethodHandles.lookup()
         , "Ç"
         , noSuchType()
         )
       , null
       );
      } catch (LinkageError $fail) {
        $fault = FilterCallSiteLinker.keep(
         7
       , null
       , $fail
       );
      }
    java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) $fault.get();
    try {
      return (NoSuchElementException) callSite.getTarget().invokeExact($that, $yield, $meta);
    } catch (Throwable $e) {
      throw FilterCallSiteLinker.pass($e);
    }
  }
  /**
   * Exception mapping in cell 8; this is also the one that receives the exhaustion exception
   * thrown by next.
   */
  private static NoSuchElementException
   linkNoSuch7(java.lang.Object $that, long $yield, long $meta) {
    FilterCallSiteLinker $fault = FilterCallSiteLinker.cells.get(8);
    if ($fault == null)
      try {
        $fault = FilterCallSiteLinker.keep(
         8
       , FilterCallSiteLinker.site(
          bootstrap()
         , java.lang.invoke.MethodHandles.lookup()
         , "Ç"
         , noSuchType()
         )
       , null
       );
      } catch (LinkageError $fail) {
        $fault = FilterCallSiteLinker.keep(
         8
       , null
       , $fail
       );
      }
    java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) $fault.get();
    try {
      return (NoSuchElementException) callSite.getTarget().invokeExact($that, $yield, $meta);
    } catch (Throwable $e) {
      throw FilterCallSiteLinker.pass($e);
    }
  }
  /**
   * Marker lookup for advance in cell 9; the key passed in also steers which path advance takes.
   */
  private static SiteMarker[]
   linkMarkers8(long $yield, long $meta) {
    FilterCallSiteLinker $that = FilterCallSiteLinker.cells.get(9);
    if ($that == null)
      try {
        $that = FilterCallSiteLinker.keep(
         9
       , FilterCallSiteLinker.site(
          bootstrap()
         , java.lang.invoke.MethodHandles.lookup()
         , "Ç"
         , markersType()
         )
       , null
       );
      } catch (LinkageError $fail) {
        $that = FilterCallSiteLinker.keep(
         9
       , null
       , $fail
       );
      }
    java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) $that.get();
    try {
      return (SiteMarker[]) callSite.getTarget().invokeExact($yield, $meta);
    } catch (Throwable $e) {
      throw FilterCallSiteLinker.pass($e);
    }
  }
  /**
   * Exception mapping in cell 10 for failures raised by the predicate.
   */
  private static NoSuchElementException
   linkNoSuch9(java.lang.Object $that, long $yield, long $meta) {
    FilterCallSiteLinker $fault = FilterCallSiteLinker.cells.get(10);
    if ($fault == null)
      try {
        $fault = FilterCallSiteLinker.keep(
         10
       , FilterCallSiteLinker.site(
          bootstrap()
         , java.lang.invoke.MethodHandles.lookup()
         , "Ç"
         , noSuchType()
         )
       , null
       );
      } catch (LinkageError $fail) {
        $fault = FilterCallSiteLinker.keep(
         10
       , null
       , $fail
       );
      }
    java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) $fault.get();
    try {
      return (NoSuchElementException) callSite.getTarget().invokeExact($that, $yield, $meta);
    } catch (Throwable $e) {
      throw FilterCallSiteLinker.pass($e);
    }
  }
  /**
   * Exception mapping in cell 11 around the step that sets hasNext.
   */
  private static NoSuchElementException
   linkNoSuch10(java.lang.Object $that, long $yield, long $meta) {
    FilterCallSiteLinker $fault = FilterCallSiteLinker.cells.get(11);
    if ($fault == null)
      try {
        $fault = FilterCallSiteLinker.keep(
         11
       , FilterCallSiteLinker.site(
          bootstrap()
         , java.lang.invoke.MethodHandles.lookup()
         , "Ç"
         , noSuchType()
         )
       , null
       );
      } catch (LinkageError $fail) {
        $fault = FilterCallSiteLinker.keep(
         11
       , null
       , $fail
       );
      }
    java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) $fault.get();
    try {
      return (NoSuchElementException) callSite.getTarget().invokeExact($that, $yield, $meta);
    } catch (Throwable $e) {
      throw FilterCallSiteLinker.pass($e);
    }
  }
  /**
   * Exception mapping in cell 12 around the step that stores next.
   */
  private static NoSuchElementException
   linkNoSuch11(java.lang.Object $that, long $yield, long $meta) {
    FilterCallSiteLinker $fault = FilterCallSiteLinker.cells.get(12);
    if ($fault == null)
      try {
        $fault = FilterCallSiteLinker.keep(
         12
       , FilterCallSiteLinker.site(
          bootstrap()
         , java.lang.invoke.MethodHandles.lookup()
         , "Ç"
         , noSuchType()
         )
       , null
       );
      } catch (LinkageError $fail) {
        $fault = FilterCallSiteLinker.keep(
         12
       , null
       , $fail
       );
      }
    java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) $fault.get();
    try {
      return (NoSuchElementException) callSite.getTarget().invokeExact($that, $yield, $meta);
    } catch (Throwable $e) {
      throw FilterCallSiteLinker.pass($e);
    }
  }
  /**
   * Holds either a linked value or the LinkageError met while linking it, one instance per cell.
   */
  private static final class FilterCallSiteLinker {
    /**
     * Thirteen slots, indices 0 to 12, with each helper method above owning exactly one; a slot
     * stays null until first use.
     */
    static final java.util.concurrent.atomic.AtomicReferenceArray<FilterCallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray(13);
    final Object value;
    final LinkageError error;
    FilterCallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    /**
     * Only the first writer into an empty slot wins; a thread that loses the race gets the stored
     * entry, and its own result is dropped.
     */
    static FilterCallSiteLinker keep(int cell, Object value, LinkageError e) {
      FilterCallSiteLinker.cells.compareAndSet(cell, null, new FilterCallSiteLinker(value, e));
      return FilterCallSiteLinker.cells.get(cell);
    }
    /**
     * Turns a cached failure back into a thrown error on every access.
     */
    Object get() {
      if (error != null) throw error;
      return value;
    }
    /**
     * Calls the bootstrap handle with the given arguments and checks that it produced a CallSite
     * whose target type equals args[2], the requested MethodType.
     */
    static Object site(java.lang.invoke.MethodHandle b, Object... args) {
      Object site;
      try {
        site = b.invokeWithArguments(args);
        if (!(site instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
        if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
      } catch (Error e) {
        // Errors, including the ClassCastException and WrongMethodTypeException checks above when
        // they are Errors, propagate unchanged.
        throw e;
      } catch (Throwable bma) {
        // Any other Throwable from the bootstrap call is wrapped, so callers only ever see Errors.
        throw new BootstrapMethodError(bma);
      }
      return site;
    }
    /**
     * Calls a bootstrap handle that takes a Lookup first and at least two parameters, then passes
     * the result through an identity handle of type args[2], which casts it to that class.
     */
    static Object constant(java.lang.invoke.MethodHandle b, Object... args) {
      Object value;
      try {
        if (b.type().parameterCount() < 2 || b.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        value = java.lang.invoke.MethodHandles
          .identity((Class<?>) args[2])
          .invoke(b.invokeWithArguments(args));
      } catch (Error bmare) {
        throw bmare;
      } catch (Throwable bma) {
        throw new BootstrapMethodError(bma);
      }
      return value;
    }
    /**
     * Maps a reflective exception to the LinkageError the JVM would raise: IllegalAccessException
     * to IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
     * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException fail) {
      // A cause that is already a LinkageError is returned as is rather than wrapped.
      if (fail.getCause() instanceof LinkageError)
        return (LinkageError) fail.getCause();
      LinkageError e = new IncompatibleClassChangeError(fail.getMessage());
      if (fail instanceof IllegalAccessException) e = new IllegalAccessError(fail.getMessage());
      if (fail instanceof NoSuchMethodException)   e = new NoSuchMethodError(fail.getMessage());
      if (fail instanceof NoSuchFieldException)    e = new NoSuchFieldError(fail.getMessage());
      // The cause chain keeps the reflective exception's own cause, or the exception itself when
      // it has none.
      e.initCause(fail.getCause() == null ? fail : fail.getCause());
      return e;
    }
    /**
     * Throws e unchecked through an inferred type parameter; the RuntimeException return type only
     * lets callers write throw pass(e), and the method never returns.
     */
    static <T extends Throwable> RuntimeException
    pass(Throwable e) throws T {
      throw (T) e;
    }
  }
}
