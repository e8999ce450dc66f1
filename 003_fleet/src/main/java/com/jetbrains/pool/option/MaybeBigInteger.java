/*
 * Holds an optional BigInteger as a presence flag plus a value, built only through static
 * factories, alongside a class-wide disabled switch. When the class is initialized, its static
 * block calls a check call site and, if that returns true, an apply call site. Both sites are
 * linked on first use through a shared DocumentBootstrap handle, and each link result or
 * LinkageError is cached in its own CallSiteCache cell.
 */
package com.jetbrains.pool.option;

import com.jetbrains.fleet.rpc.errors.LinkFault;

import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class MaybeBigInteger {

  /**
   * The flag and value are independent: present() gives true with a null value, and of(null) also
   * gives true with null, so presence is read from hasValue, not from value.
   */
  private boolean hasValue;
  private BigInteger value;

  static {
    // Runs once at class initialization. An error thrown here stops initialization, so later uses
    // of the class fail as well.
    long contentKey = 139474069948837L;
    long contentResult = 675470714255126679L;
    if (checkSite(contentResult, contentKey)) {
      long contentLast = 619509334335741484L;
      applySite(true, contentLast, contentKey);
    }
  }

  private static MaybeBigInteger newAbsent() {
    return new MaybeBigInteger(false, null);
  }

  /**
   * Stores the argument without a null check.
   */
  private static MaybeBigInteger newWith(BigInteger str) {
    return new MaybeBigInteger(true, str);
  }

  /**
   * Marks the value as present while leaving the number null.
   */
  private static MaybeBigInteger newPresent() {
    return new MaybeBigInteger(true, null);
  }

  private MaybeBigInteger(boolean hasValue, BigInteger value) {
    this.hasValue = hasValue;
    this.value = value;
  }

  public boolean isHasValue() {
    return hasValue;
  }

  static MaybeBigInteger absent() {
    return newAbsent();
  }

  static MaybeBigInteger of(BigInteger str) {
    return newWith(str);
  }

  static MaybeBigInteger present() {
      return newPresent();
  }

  /**
   * Class-wide and false until setDisabled is called; shared by every caller.
   */
  private static boolean disabled;

  public static void setDisabled(boolean disabled) {
    MaybeBigInteger.disabled = disabled;
  }

  public static boolean isDisabled() {
    return MaybeBigInteger.disabled;
  }

  /**
   * Returns the negation of isDisabled; a LinkFault raised in the try is thrown again unchanged
   * through rethrow.
   */
  public static boolean isEnabled() {
    boolean disabled = isDisabled();
    try {
      if (!(disabled)) return true;
      return false;
    } catch (LinkFault fault) {
      throw rethrow(fault);
    }
  }
  
  /**
   * Returns the fault unchanged so the caller can throw it.
   */
  private static LinkFault rethrow(LinkFault fault) {return fault;}

  /**
   * Uses cell 0 and the (long, long) to boolean signature. The static block passes contentResult
   * as siteId and contentKey as optionId.
   */
  private static boolean checkSite(long siteId, long optionId) {
    CallSiteCache site = CallSiteCache.cells.get(0);
    if (site == null) {
      try {
        site = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", 
                                                                            checkSiteType()), null);
      } catch (java.lang.LinkageError err) {
        site = CallSiteCache.keep(0, null, err);
      }
    }
    try {
      return (boolean)((CallSite)site.get()).getTarget().invokeExact(siteId, optionId);
    } catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }
  
  private static final class CallSiteCache {
  
    /**
     * Three cells: 0 for checkSite, 1 for the bootstrap handle, 2 for applySite.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;
  
    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
  
    static CallSiteCache keep(int idx, Object result, LinkageError error) {
      // The first stored result wins; a racing caller gets that instance back, not the one it
      // built.
      cells.compareAndSet(idx, null, new CallSiteCache(result, error));
      return cells.get(idx);
    }
  
    Object get() {
      // A cached link failure is rethrown on every use instead of linking again.
      if (error != null) throw error;
      return value;
    }
  
    /**
     * Applies CallSite bootstrap and runs a few checks to make sure it's fully linked and bootstrap succeeded.
     */
    static Object site(MethodHandle bootstrapHandle, Object... args) {
      // args must be the lookup, the name and the expected MethodType; the target must have
      // exactly the type in args[2].
      try {
        Object result = bootstrapHandle.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite)result).getTarget().type().equals(args[2])) {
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
        // Needs a bootstrap handle with at least two parameters whose first is a Lookup; the
        // result is converted to the class in args[2].
        if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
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
      // Maps, for example, IllegalAccessException to IllegalAccessError and anything unlisted to
      // IncompatibleClassChangeError, keeping the original cause when there is one.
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
     * Lets checked throwables leave undeclared; it never returns normally.
     */
    static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
      throw (T)err;
    }
  }

  /**
   * Looks up DocumentBootstrap.a once and caches it in cell 1 for both site helpers; a reflective
   * failure is stored as the matching LinkageError.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache handleSite = CallSiteCache.cells.get(1);
    if (handleSite == null) {
      try {
        Class<?> bootstrapClass = DocumentBootstrap.class;
        String bootstrapName = "a";
        MethodType bootstrapSignature = bootstrapType();
        MethodHandle maybeHandle = MethodHandles.lookup().findStatic(bootstrapClass, bootstrapName, bootstrapSignature);
        handleSite = CallSiteCache.keep(1, maybeHandle, null);
      } catch (ReflectiveOperationException err) {
        handleSite = CallSiteCache.keep(1, null, CallSiteCache.failure(err));
      } catch (LinkageError err) {
        handleSite = CallSiteCache.keep(1, null, err);
      }
    }
    return (MethodHandle) handleSite.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] argSignature = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, };
    Class<?> querySignature = CallSite.class;

    return MethodType.methodType(querySignature, argSignature);
  }

  private static MethodType checkSiteType() {
    Class<?>[] argSignature = new Class<?>[] { long.class, long.class, };
    Class<?> querySignature = boolean.class;

    return MethodType.methodType(querySignature, argSignature);
  }

  /**
   * Uses cell 2 and the (boolean, long, long) to void signature; the target runs only for its
   * effect, and nothing is returned.
   */
  private static void applySite(boolean flag, long siteId, long optionId) {
    CallSiteCache site = CallSiteCache.cells.get(2);
    if (site == null) {
      try {
        site = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", 
                                                                            applySiteType()), null);
      } catch (java.lang.LinkageError err) {
        site = CallSiteCache.keep(2, null, err);
      }
    }
    try {
      ((CallSite)site.get()).getTarget().invokeExact(flag, siteId, optionId);
    } catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static MethodType applySiteType() {
    Class<?>[] argSignature = new Class<?>[] { boolean.class, long.class, long.class, };
    Class<?> querySignature = void.class;
    return MethodType.methodType(querySignature, argSignature);
  }
}
