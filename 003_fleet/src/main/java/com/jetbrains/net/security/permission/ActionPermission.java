/*
 * A java.security.Permission built around a set of action strings, seeded with the constructor's
 * name. implies and equals each begin by reading a flag from a linked call site. That flag decides
 * whether the result is a bare type test or a full comparison of names and action sets. Faults
 * raised along the way pass through further linked sites that produce the LinkFault actually
 * thrown. The nested Linkage class caches the bootstrap handle and twelve call sites in thirteen
 * atomic cells, each linked on first use.
 */
package com.jetbrains.net.security.permission;

import com.jetbrains.fleet.rpc.errors.LinkFault;

import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.Permission;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ActionPermission extends Permission {
  /**
   * Filled only by the constructor in the code shown; it is compared by equals and hashed by
   * hashCode, and implies tests containment against it.
   */
  private final Set<String> actions;

  /**
   * The name given to Permission is also the single action, so new ActionPermission("read") has
   * the actions {"read"}.
   */
  public ActionPermission(String s) {
    super(s);
    actions = new HashSet<String>();
    actions.add(s);
  }

  @Override
  public boolean implies(Permission permission) {
    long key = 2220444526339L;
    // The flag comes from the site in cell 0, keyed by a fixed local key. It is read once and is
    // not reassigned in this method.
    int flag = readFlag(-6482884712064630738L, key);
    boolean result;
    try {
      result = permission instanceof ActionPermission;
      // With a zero flag the result is only the type test, so the comparisons below run only when
      // the flag is nonzero.
      if (flag == 0) {
        return result;
      }
      // Null or any other Permission type is not implied.
      if (!result) {
        result = false;
        return result;
      }
    } catch (LinkFault fault) {
      throw wrapTypeFault(fault, -6482846882678466690L, key);
    }
    ActionPermission actionPermission = (ActionPermission) permission;
    // The labeled blocks route the outcome. Equal names return true at once, differing names fall
    // to the action-set check, and a fault in the name step leaves through nameFailed.
    compared: {
      namesDiffer: {
        LinkFault fault;
        nameFailed: {
          try {
            // The name strings come from the site in cell 4 for this object and the site in cell 3
            // for the other one, and are compared with String.equals.
            result = selfName(this, -6482402343248636292L, key).equals(targetName(actionPermission, -6482402343248636292L, key));
            if (flag == 0) {
              break compared;
            }
            if (!result) {
              break namesDiffer;
            }
          } catch (LinkFault caught) {
            try {
              // The wrapped fault is thrown and caught at once, so it lands in fault and is passed
              // on to rewrapNameFault.
              throw wrapNameFault(caught, -6482846882678466690L, key);
            } catch (LinkFault wrapped) {
              fault = wrapped;
              break nameFailed;
            }
          }
          try {
            return true;
          } catch (LinkFault caught) {
            fault = caught;
          }
        }
        // Faults from the name step are passed to a second site, cell 6, before being thrown.
        throw rewrapNameFault(fault, -6482846882678466690L, key);
      }
      // Differing names still imply when this set holds every action of the other: {"read",
      // "write"} contains {"read"}, but {"read"} does not contain {"write"}.
      result = actions.containsAll(actionPermission.actions);
    }
    LinkFault fault;
    resultFailed: {
      try {
        // A false containment result returns false; a true one reaches the return true below.
        if (flag == 0) {
          return result;
        }
        if (!result) {
          result = false;
          return result;
        }
      } catch (LinkFault caught) {
        try {
          // Uses the same throw-and-catch step as the name path, with cells 7 and 8.
          throw wrapActionsFault(caught, -6482846882678466690L, key);
        } catch (LinkFault wrapped) {
          fault = wrapped;
          break resultFailed;
        }
      }
      try {
        return true;
      } catch (LinkFault caught) {
        fault = caught;
      }
    }
    throw rewrapActionsFault(fault, -6482846882678466690L, key);
  }

  @Override
  public boolean equals(Object o) {
    long key = 110218605453457L;
    // equals has its own key and flag site, cell 9. Its test is reversed from implies: here a
    // nonzero flag returns the bare type test.
    int flag = readEqualsFlag(6948930802639981760L, key);
    boolean result;
    try {
      result = o instanceof ActionPermission;
      if (flag != 0) {
        return result;
      }
      if (!result) {
        result = false;
        return result;
      }
    } catch (LinkFault fault) {
      // A fault in the type test goes through cell 10.
      throw wrapEqualsTypeFault(fault, 7032981189374660844L, key);
    }
    // Reached only with a zero flag and an ActionPermission argument.
    ActionPermission that = (ActionPermission) o;
    LinkFault fault;
    compareFailed: {
      try {
        // Two permissions are equal when their action sets hold the same strings in any order,
        // which matches hashCode hashing that same set.
        result = actions.equals(that.actions);
        if (flag != 0) {
          return result;
        }
        if (!result) {
          result = false;
          return result;
        }
      } catch (LinkFault caught) {
        try {
          // A fault in the comparison goes through cell 11 and then cell 12 before it is thrown.
          throw wrapEqualsFault(caught, 7032981189374660844L, key);
        } catch (LinkFault wrapped) {
          fault = wrapped;
          break compareFailed;
        }
      }
      try {
        return true;
      } catch (LinkFault caught) {
        fault = caught;
      }
    }
    throw rewrapEqualsFault(fault, 7032981189374660844L, key);
  }

  @Override
  public int hashCode() {
    // Derived from the action set alone, so permissions that equals treats as equal share a hash
    // code.
    return actions.hashCode();
  }

  @Override
  public String getActions() {
    // For the one-action set built by the constructor this gives a form such as "[read]".
    return actions.toString();
  }

  private static LinkFault asFault(LinkFault fault) {
    return fault;
  }

  /**
   * Links cell 0 to a site of type (long, long) to int and invokes it. A failed link is kept and
   * rethrown on every later call.
   */
  private static int readFlag(long seed, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", flagType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (int) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Resolves DocumentBootstrap.a once into cell 1. Every site-linking helper in this class calls
   * it.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap.class, "a", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, parameters);
  }

  private static MethodType flagType() {
    Class<?>[] parameters = {long.class, long.class};
    return MethodType.methodType(int.class, parameters);
  }

  /**
   * Passes a fault from the type test in implies to the site in cell 2 and returns the LinkFault
   * it gives back.
   */
  private static LinkFault wrapTypeFault(Object fault, long seed, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(fault, seed, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodType faultType() {
    Class<?>[] parameters = {Object.class, long.class, long.class};
    return MethodType.methodType(LinkFault.class, parameters);
  }

  /**
   * The name sites use a name string different from the fault sites and return a String for the
   * object passed in.
   */
  private static String targetName(Object target, long seed, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "i", nameType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, seed, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodType nameType() {
    Class<?>[] parameters = {Object.class, long.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Cell 4 is a site separate from cell 3, although both have the same name string and type, so
   * each is linked and cached on its own.
   */
  private static String selfName(Object target, long seed, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "i", nameType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, seed, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Wraps a fault from the name comparison through cell 5.
   */
  private static LinkFault wrapNameFault(Object fault, long seed, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(fault, seed, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 6 takes the already-wrapped name fault and produces the LinkFault that implies throws.
   */
  private static LinkFault rewrapNameFault(Object fault, long seed, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(fault, seed, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Wraps a fault from the result check after containment through cell 7.
   */
  private static LinkFault wrapActionsFault(Object fault, long seed, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(fault, seed, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 8 produces the final LinkFault for the containment step.
   */
  private static LinkFault rewrapActionsFault(Object fault, long seed, long key) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(fault, seed, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Gives equals its own flag from a separate site in cell 9, independent of the flag used by
   * implies.
   */
  private static int readEqualsFlag(long seed, long key) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", flagType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (int) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Wraps a fault from the type test in equals through cell 10.
   */
  private static LinkFault wrapEqualsTypeFault(Object fault, long seed, long key) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(fault, seed, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Wraps a fault from the set comparison in equals through cell 11.
   */
  private static LinkFault wrapEqualsFault(Object fault, long seed, long key) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(fault, seed, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 12 produces the final LinkFault that equals throws.
   */
  private static LinkFault rewrapEqualsFault(Object fault, long seed, long key) {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(fault, seed, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Lazily linked call sites and handles, one per cell; a linkage failure is kept and rethrown on every use.
  private static final class Linkage {
    /**
     * Cell 1 holds the bootstrap handle; the other twelve hold call sites, each owned by one
     * helper above.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);

    final Object value;

    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * The first value stored wins; losers of a race get that winner back from the re-read.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));

      return cells.get(cell);
    }

    /**
     * Throws the kept error on each use, so a failed cell keeps failing.
     */
    Object get() {
      if (error != null) {
        throw error;
      }

      return value;
    }

    /**
     * Accepts only a CallSite whose target type equals arguments[2]. Any non-Error throwable,
     * including the checks' own exceptions, becomes a BootstrapMethodError.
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
     * Checks the bootstrap's leading Lookup parameter, then converts its result to the class in
     * arguments[2].
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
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
     * Maps each reflective exception type to the matching LinkageError. A LinkageError cause is
     * returned unchanged.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError error = (thrown instanceof IllegalAccessException) ? new IllegalAccessError(thrown.getMessage()) : new IncompatibleClassChangeError(thrown.getMessage());

      if (thrown instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());

      return error;
    }

    /**
     * Rethrows any Throwable unchecked; the return type lets callers write throw pass(...).
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
