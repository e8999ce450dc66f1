/*
 * Computes a value from a supplier on the first get and returns the stored result on later calls,
 * with get synchronized so that only one thread runs the supplier at a time per instance. A null
 * result is not treated as stored, so the supplier runs again on the next call. Before reading the
 * field, get fetches a SiteMarker array through a lazily linked call site, and a non-null array
 * makes it return the current field without computing. A LinkFault raised there is replaced by the
 * one a second call site returns.
 */
package com.jetbrains.codec;

import com.jetbrains.fleet.rpc.errors.LinkFault;
import com.jetbrains.fleet.rpc.errors.SiteMarker;
import fleet.common.document.DocumentBootstrap;
import java.util.function.Supplier;

// Supplier that computes its value on first use and keeps a non-null result.
class Lazy2 implements Supplier {

    /**
     * Cached result, written only inside the synchronized get; null means "not computed yet".
     */
    private Object value;

    /**
     * Invoked under the instance lock, at most once per call to get.
     */
    final Supplier valueSupplier;

    Lazy2(Supplier valueSupplier) {
        this.valueSupplier = valueSupplier;
        this.value = null;
    }

    /**
     * For example, a supplier that returns "x" runs once: the first call stores and returns "x",
     * and later calls return it from the field. A supplier that returns null runs on every call.
     */
    @Override
    public synchronized Object get() {
        long key = 110173173041209L;
        // The marker lookup runs on every call, even when a value is already cached.
        SiteMarker[] sm = linkMarkers(-3975746294646939895L, key);
        Object value_ = value;
        try {
            // A non-null marker array returns whatever the field holds, which may still be null.
            if (sm != null || value_ != null) {
                return value_;
            }
        }catch (LinkFault e){
          // The caught LinkFault goes to a call site, and the LinkFault it returns is thrown
          // instead.
          throw linkFault(e, -3959671758244048091L, key);
        }
        
        // Exceptions from the supplier propagate and leave the field unchanged, so the next call
        // tries again.
        value_ = valueSupplier.get();
        value = value_;
        return value_;
    }
    /**
     * Returns its argument unchanged.
     */
    private static LinkFault passThrough(LinkFault e) {
        return e;
    }

  /**
   * Invokes the marker call site in cell 0 with two longs, linking it via the bootstrap handle on
   * first use and caching either the site or the linkage error.
   */
  private static SiteMarker[]
   linkMarkers(long $yield, long $meta) {
    LazyCallSiteLinker $that = LazyCallSiteLinker.cells.get(0);
    if ($that == null)
      try {
        $that = LazyCallSiteLinker.keep(
         0
       , LazyCallSiteLinker.site(
          bootstrap()
         , java.lang.invoke.MethodHandles.lookup()
         , "Ç"
         , markersType()
         )
       , null
       );
      } catch (LinkageError $fail) {
        $that = LazyCallSiteLinker.keep(
         0
       , null
       , $fail
       );
      }
    java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) $that.get();
    try {
      return (SiteMarker[]) callSite.getTarget().invokeExact($yield, $meta);
    } catch (Throwable $e) {
      throw LazyCallSiteLinker.pass($e);
    }
  }
  /**
   * Finds the static method "a" on DocumentBootstrap once, caching it or the mapped failure in
   * cell 1.
   */
  private static java.lang.invoke.MethodHandle
   bootstrap() {
    LazyCallSiteLinker $that = LazyCallSiteLinker.cells.get(1);
    if ($that == null)
      try {
        $that = LazyCallSiteLinker.keep(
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
        $that = LazyCallSiteLinker.keep(
         1
       , null
       , LazyCallSiteLinker.failure($fail)
       );
      } catch (LinkageError $fail) {
        $that = LazyCallSiteLinker.keep(
         1
       , null
       , $fail
       );
      }
    return (java.lang.invoke.MethodHandle) ($that.get());
  }
  /**
   * Bootstrap signature: a Lookup, a name and a MethodType in, a CallSite out.
   */
  private static java.lang.invoke.MethodType
   bootstrapType() {
    return java.lang.invoke.MethodType.methodType(
     java.lang.invoke.CallSite.class
   , java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class
   );
  }
  /**
   * Type the marker call site must match exactly for invokeExact.
   */
  private static java.lang.invoke.MethodType
   markersType() {
    return java.lang.invoke.MethodType.methodType(
     SiteMarker[].class
   , long.class, long.class
   );
  }
  /**
   * Links cell 2 and returns the LinkFault the call site produces for the given fault and two
   * longs.
   */
  private static LinkFault
   linkFault(java.lang.Object $that, long $yield, long $meta) {
    LazyCallSiteLinker $fault = LazyCallSiteLinker.cells.get(2);
    if ($fault == null)
      try {
        $fault = LazyCallSiteLinker.keep(
         2
       , LazyCallSiteLinker.site(
          bootstrap()
         , java.lang.invoke.MethodHandles.lookup()
         , "Ç"
         , faultType()
         )
       , null
       );
      } catch (LinkageError $fail) {
        $fault = LazyCallSiteLinker.keep(
         2
       , null
       , $fail
       );
      }
    java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) $fault.get();
    try {
      return (LinkFault) callSite.getTarget().invokeExact($that, $yield, $meta);
    } catch (Throwable $e) {
      throw LazyCallSiteLinker.pass($e);
    }
  }
  /**
   * Type the fault-mapping call site must match exactly.
   */
  private static java.lang.invoke.MethodType
   faultType() {
    return java.lang.invoke.MethodType.methodType(
     LinkFault.class
   , java.lang.Object.class, long.class, long.class
   );
  }
         private static final class LazyCallSiteLinker {
           /**
            * Three slots: 0 for the marker site, 1 for the bootstrap handle, 2 for the fault site.
            */
           static final java.util.concurrent.atomic.AtomicReferenceArray<LazyCallSiteLinker>
              cells = new java.util.concurrent.atomic.AtomicReferenceArray(3);
           final Object     value;
           final LinkageError error;
           LazyCallSiteLinker(Object value, LinkageError error) {
             this.value = value;
             this.error = error;
           }
           /**
            * Compare-and-set keeps the first entry stored; later callers receive that entry.
            */
           static LazyCallSiteLinker
            keep(int cell, Object value, LinkageError e) {
             cells.compareAndSet(cell, null, new LazyCallSiteLinker(value, e));
             return cells.get(cell);
           }
           /**
            * Rethrows a cached linkage error on every access.
            */
           Object
            get() {
             if (error != null) throw error;
             return value;
           }
           /**
            * Rejects a bootstrap result that is not a CallSite or whose target type differs from
            * args[2], and wraps non-Error failures in BootstrapMethodError.
            */
           static Object
            site(java.lang.invoke.MethodHandle b, Object... args) {
             Object site;
             try {
               site = b.invokeWithArguments(args);
               if (!(site instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
               if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
             } catch (Error e) {
               throw e;
             } catch (Throwable bma) {
               throw new BootstrapMethodError(bma);
             }
             return site;
           }
           /**
            * Requires a handle with a Lookup first and at least two parameters, then casts its
            * result to the class in args[2].
            */
           static Object
            constant(java.lang.invoke.MethodHandle b, Object... args) {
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
            * Uses the cause when it is already a LinkageError, and otherwise maps the reflective
            * exception to the matching LinkageError subtype.
            */
           static LinkageError
            failure(ReflectiveOperationException fail) {
             if (fail.getCause() instanceof LinkageError)
               return (LinkageError) fail.getCause();
             LinkageError e = new IncompatibleClassChangeError(fail.getMessage());
             if (fail instanceof IllegalAccessException) e = new IllegalAccessError(fail.getMessage());
             if (fail instanceof NoSuchMethodException)   e = new NoSuchMethodError(fail.getMessage());
             if (fail instanceof NoSuchFieldException)    e = new NoSuchFieldError(fail.getMessage());
              e.initCause(fail.getCause() == null ? fail : fail.getCause());
             return e;
           }
           /**
            * Rethrows any Throwable without a checked declaration; it never returns normally.
            */
           static <T extends Throwable> RuntimeException
            pass(Throwable e) throws T {
             throw (T) e;
           }
         }
}
