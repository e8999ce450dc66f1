/*
 * Wraps one value of type T given at construction; getValue returns it and toString prints it
 * through String.valueOf. The static unwrap reads the value out of a holder that may be null.
 * Before the null test, it asks a lazily linked call site for a SiteMarker array, and a non-null
 * array makes it skip that test. Caught LinkFaults pass through two more call sites, which supply
 * the exception to throw. Its private CallSiteCell keeps four slots of its own.
 */
package com.jetbrains.codec;

import com.jetbrains.fleet.rpc.errors.LinkFault;
import com.jetbrains.fleet.rpc.errors.SiteMarker;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import fleet.common.document.DocumentBootstrap;

public class ValueHolder<T> {
  /**
   * Assigned only in the constructor; no setter is declared here.
   */
  private T value;

  /**
   * Leaves value null, so getValue returns null and toString returns the text null.
   */
  public ValueHolder() {
    this(null);
  }

  public ValueHolder(T value) {
    this.value = value;
  }

  public T getValue() {
    return value;
  }

  /**
   * Gives the same result as the one-argument constructor, with T inferred from the argument.
   */
  public static <T> ValueHolder<T> of(T value) {
    return new ValueHolder<T>(value);
  }

  // Returns the held value, or null for a missing holder.
  public static Object unwrap(long seed, ValueHolder holder) {
    // Slot 0 of this class; a non-null array goes straight to holder.getValue() and bypasses the
    // null test that would yield null.
    SiteMarker[] siteMarkers = siteMarkers(-6456143222091533891L, seed);
    ValueHolder target;
    resolved: {
      found: {
        LinkFault fault;
        failed: {
          try {
            target = holder;
            if (siteMarkers != null) {
              break resolved;
            }
            // Usual path: a non-null holder jumps to found, which reads holder into target again
            // before the call.
            if (target != null) {
              break found;
            }
          } catch (LinkFault linkFault) {
            // A LinkFault passes through slot 2, and a LinkFault that comes back is caught once
            // more and routed through slot 3 to become the exception that is thrown.
            try {
              throw wrapFault(linkFault, -6362043107182212825L, seed);
            } catch (LinkFault rethrown) {
              fault = rethrown;
              break failed;
            }
          }
          try {
            // A null holder with a null marker array returns null rather than throwing.
            return null;
          } catch (LinkFault linkFault) {
            fault = linkFault;
          }
        }
        throw wrapFaultCatch(fault, -6362043107182212825L, seed);
      }
      target = holder;
    }
    return target.getValue();
  }

  @Override
  public String toString() {
    // String.valueOf turns a null value into the text null instead of throwing.
    return String.valueOf(value);
  }

   /**
    * Returns its argument unchanged.
    */
   private static LinkFault passThrough(LinkFault linkFault) {return linkFault; }

    /**
     * Lazily links slot 0 with a (long, long) to SiteMarker[] type and caches either the site or
     * the LinkageError, so linking happens at most once.
     */
    private static SiteMarker[] siteMarkers(long p0, long p1) {
        CallSiteCell cell = CallSiteCell.callSites.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", markersType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            return (SiteMarker[]) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 1 holds the bootstrap method a found on DocumentBootstrap; a failed lookup is cached as
     * a LinkageError and rethrown to every later caller.
     */
    private static MethodHandle bootstrapHandle() {
        MethodHandle methodHandle;
        CallSiteCell cell = CallSiteCell.callSites.get(1);
        if (cell == null) {
            try {
                methodHandle = MethodHandles.lookup().findStatic(DocumentBootstrap.class, "a", bootstrapType());
                cell = CallSiteCell.keep(1, methodHandle, null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * The invokedynamic bootstrap shape: (Lookup, String, MethodType) returning CallSite.
     */
    private static MethodType bootstrapType() {
        Class[] clsArray = new Class[3];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        return MethodType.methodType(CallSite.class,clsArray);
    }

    private static MethodType markersType() {
        Class[] clsArray = new Class[2];
        clsArray[0] = Long.TYPE;
        clsArray[1] = Long.TYPE;
        return MethodType.methodType(SiteMarker[].class,clsArray);
    }

      /**
       * Slot 2, linked with the same name and faultType as slot 3; only the slot and the long
       * arguments tell the two apart.
       */
      private static LinkFault wrapFault(Object p0, long p1, long p2) {
        CallSiteCell cell = CallSiteCell.callSites.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            return (LinkFault) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * (Object, long, long) returning LinkFault, used by slots 2 and 3.
     */
    private static MethodType faultType() {
        Class[] clsArray = new Class[3];
        clsArray[0] = Object.class;
        clsArray[1] = Long.TYPE;
        clsArray[2] = Long.TYPE;
        return MethodType.methodType(LinkFault.class,clsArray);
    }


     /**
      * Slot 3 supplies the exception that unwrap finally throws.
      */
     private static LinkFault wrapFaultCatch(Object p0, long p1, long p2) {
        CallSiteCell cell = CallSiteCell.callSites.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            return (LinkFault) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Four slots, 0 to 3, each holding either a linked value or the LinkageError raised while
     * linking it.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> callSites = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            // The first cell stored wins a race, and every caller returns that one.
            callSites.compareAndSet(index, null, new CallSiteCell(value, error));
            return callSites.get(index);
        }

        Object get() {
            // A stored error is rethrown on each call, so linking is never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Returns the bootstrap's result only if it is a CallSite whose target type equals
         * arguments[2]; Errors propagate as they are, and other Throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)value;
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first, then converts its
         * result to the Class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class returnType = (Class)arguments[2];
                return MethodHandles.identity(returnType).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype, such as
         * IllegalAccessException to IllegalAccessError, or returns the cause directly when it is
         * already a LinkageError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }
                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }
                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        /**
         * Rethrows any Throwable without wrapping it and without a checked declaration.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable error) throws T {
            throw (T) error;
        }
    }
}
