/*
 * Defines a checked exception that records no stack trace, plus a static SiteMarker[] array that
 * setCache replaces and getCache returns. At class initialization it calls a lookup call site with
 * an id and key. If that returns a non-null array, it passes a new five-element array to a store
 * call site. Both sites use one bootstrap handle from DocumentBootstrap. As in the other linkage
 * helpers, the handle and sites are created on first use and cached, failures included, in a
 * three-slot array.
 */
package com.jetbrains.codec;

import com.jetbrains.fleet.rpc.errors.SiteMarker;
import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class LicenseException extends Exception {


  private static SiteMarker[] cache;

  // Initializes the cache through the linked call sites
  static {
    long key = 65252380838727L;
    // This local shadows the static field; here its value only decides whether storeCache runs.
    SiteMarker[] cache = lookupCache(841347003128650871L, key);
    if (cache != null)
      storeCache(new SiteMarker[5], 841426158824659113L, key);
  }

  public LicenseException() {
    super();
  }

  public LicenseException(String message) {
    super(message);
  }

  public LicenseException(String message, Throwable cause) {
    super(message, cause);
  }

  public LicenseException(Throwable cause) {
    super(cause);
  }

  /**
   * Returns this without filling in stack frames, which makes creating these exceptions cheaper.
   * In exchange, traces show no frames for where one was thrown.
   */
  @Override
  public synchronized Throwable fillInStackTrace()  {
    return this;
  }


  /**
   * No copy is made, so getCache returns this very array object until the next call.
   */
  public static void setCache(SiteMarker[] cache) { LicenseException.cache = cache; }


  public static SiteMarker[] getCache() { return LicenseException.cache; }

  /**
   * Links cell 0 on first use under the same site name as storeCache, but with lookupType. Casting
   * the invokeExact result fixes the call's return type to SiteMarker[], which invokeExact needs
   * to match lookupType exactly.
   */
  private static SiteMarker[] lookupCache(long id, long key) {
    if (CallSiteLinkage.cells.get(0) == null) {
      try {
        CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", lookupType()), null);
      } catch (LinkageError linkageError) {
        CallSiteLinkage.keep(0, null, linkageError);
      }
    }

    try {
      return (SiteMarker[]) ((CallSite)((CallSiteLinkage)CallSiteLinkage.cells.get(0)).get()).getTarget().invokeExact(id, key);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  /**
   * Does the same one-time resolution as LicenseClient, kept in cell 1 of this class's own array,
   * so each class resolves the handle separately.
   */
  private static MethodHandle bootstrapHandle() {
    if (CallSiteLinkage.cells.get(1) == null) {
      try {
        CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap.class, "a", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        CallSiteLinkage.keep(1, null, linkageError);
      }
    }

    return (MethodHandle) ((CallSiteLinkage)CallSiteLinkage.cells.get(1)).get();
  }

  private static MethodType bootstrapType() {
    Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, parameters);
  }

  /**
   * The lookup site's target must take (long, long) and return SiteMarker[].
   */
  private static MethodType lookupType() { return MethodType.methodType(SiteMarker[].class, long.class, long.class); }

  /**
   * value is declared Object so the call matches storeType's (Object, long, long) with no result;
   * this site lives in cell 2.
   */
  private static void storeCache(Object value, long id, long key) {
    if (CallSiteLinkage.cells.get(2) == null) {
      try {
        CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", storeType()), null);
      } catch (LinkageError linkageError) {
        CallSiteLinkage.keep(2, null, linkageError);
      }
    }

    try {
      ((CallSite)((CallSiteLinkage)CallSiteLinkage.cells.get(2)).get()).getTarget().invokeExact(value, id, key);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static MethodType storeType() {
    Class[] parameters = new Class[]{Object.class, long.class, long.class};
    return MethodType.methodType(Void.TYPE, parameters);
  }

  /**
   * Works like the LicenseClient holder with three slots: 0 for the lookup site, 1 for the
   * bootstrap handle and 2 for the store site. Errors are cached and rethrown by get.
   */
  private static final class CallSiteLinkage {
    final Object value;
    final LinkageError error;
    static final AtomicReferenceArray cells = new AtomicReferenceArray(3);

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int cell, Object o, LinkageError e) {
      cells.compareAndSet(cell, null, new CallSiteLinkage(o, e));
      return (CallSiteLinkage) cells.get(cell);
    }

    Object get() {
      if (this.error != null)
        throw this.error;
      else
        return this.value;
    }

    static Object site(MethodHandle bootstrapMethod, Object... callSiteParameters) {
      Object object;
      try {
        object = bootstrapMethod.invokeWithArguments(callSiteParameters);

        if (!(object instanceof CallSite))
          throw new ClassCastException();

        if (!((CallSite) object).getTarget().type().equals(callSiteParameters[2]))
          throw new WrongMethodTypeException();
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }

      return object;
    }

    static Object constant(MethodHandle bootstrapMethod, Object... condyParameters) {
      Object object;
      try {
        if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        object = MethodHandles.identity((Class) condyParameters[2]).invoke(bootstrapMethod.invokeWithArguments(condyParameters));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }

      return object;
    }

    /**
     * Converts a reflective failure to the matching LinkageError. The cause chain keeps the
     * original exception when it has no cause of its own.
     */
    static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
      LinkageError linkageError;
      if (reflectiveOperationException.getCause() instanceof LinkageError)
        return (LinkageError) reflectiveOperationException.getCause();

      linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());

      if (reflectiveOperationException instanceof IllegalAccessException)
        linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
      if (reflectiveOperationException instanceof NoSuchMethodException)
        linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
      if (reflectiveOperationException instanceof NoSuchFieldException)
        linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());

      linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());

      return linkageError;
    }

    /**
     * Rethrows checked exceptions without declaring them, since T is inferred as RuntimeException.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
