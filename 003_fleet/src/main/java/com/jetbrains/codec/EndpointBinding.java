/*
 * Binds an endpoint name to its owner class and its getter and setter methods, and decides once,
 * in the constructor, whether the endpoint travels in the URI or in the POST request body. That
 * decision asks linked checks whether the getter or the setter is marked with MethodMarker.class,
 * with the path chosen by a fetched marker array, a null getter or setter, and the sign of the
 * serial. Each private static helper lazily links one call site through DocumentBootstrap, caches
 * it or its linkage error in one slot of the shared LinkageCell array, and invokes it exactly.
 * Faults raised along the way pass through a chain of translating calls before they leave the
 * constructor.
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
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class EndpointBinding {
  private final String name;
  private final Class<?> owner;
  private final Method getter;
  private final Method setter;
  /**
   * Fixed at construction; a finished constructor has assigned either POST_REQUEST_BODY or URI,
   * otherwise it has thrown.
   */
  private final RequestPart kind;

  /**
   * The serial is passed to every linked call and also steers the decision. With a null marker
   * array and a non-negative serial, a marked getter gives POST_REQUEST_BODY; otherwise a
   * non-null, marked setter does; anything else gives URI.
   */
  public EndpointBinding(long serial,
                         String ep,
                         Class owner,
                         Method getter,
                         Method setter) {
    this.name = ep;
    this.owner = owner;
    // The marker array is fetched before the accessors are stored; a non-null result makes the
    // getter, not the setter, the method that the final check tests.
    SiteMarker[] fetched = fetchMarkers(4146438763810762321L, serial);
    this.getter = getter;
    this.setter = setter;
    SiteMarker[] markers = fetched;
    RequestPart resolvedKind;
    // Decides whether the binding is carried in the URI or in the POST request body.
    kindResolved: {
      useUri: {
        LinkFault kindFailure;
        kindFault: {
          usePostBody: {
            Method candidate;
            checkCandidate: {
              LinkFault candidateFailure;
              candidateFault: {
                SiteMarker[] markersCopy;
                chooseCandidate: {
                  candidateReady: {
                    LinkFault setterSwitchFailure;
                    setterSwitchFault: {
                      switchToSetter: {
                        LinkFault getterCheckFailure;
                        getterCheckFault: {
                          LinkFault entryFailure;
                          entryFault: {
                            try {
                              // The same assignment is repeated at 72, so the candidate is the
                              // getter on every path leaving this block normally.
                              candidate = getter;
                              if (markers != null) {
                                // Non-null markers skip the getter check at 84 and reach the check
                                // at 141 with the getter as candidate.
                                break candidateReady;
                              }
                              if (candidate == null) {
                                // A null getter goes straight to the setter path at 106 without
                                // calling any check.
                                break switchToSetter;
                              }
                            } catch (LinkFault caught) {
                              // The translated fault is thrown only to be caught again, so it
                              // becomes entryFailure and then passes through rethrowEntryFault,
                              // translateGetterCheckFault and translateSetterSwitchFault before
                              // leaving the constructor.
                              try {
                                throw translateEntryFault(caught, 4064128274669418475L, serial);
                              } catch (LinkFault translated) {
                                entryFailure = translated;
                                break entryFault;
                              }
                            }
                            try {
                              try {
                                candidate = getter;
                                markersCopy = markers;
                                // Negative serial with null markers: markersCopy is null and the
                                // candidate is the getter, so the block at 125 replaces it with
                                // the setter. For serial -1, a marked setter yields
                                // POST_REQUEST_BODY even if the getter is unmarked.
                                if (serial < 0L) {
                                  break chooseCandidate;
                                }
                                if (markersCopy != null) {
                                  break candidateReady;
                                }
                              } catch (LinkFault caught) {
                                entryFailure = caught;
                                break entryFault;
                              }
                              // A marked getter settles the kind as POST_REQUEST_BODY at once; an
                              // unmarked one falls back to the setter.
                              if (!isGetterMarked(candidate, MethodMarker.class, 4064074615614785727L, serial)) {
                                break switchToSetter;
                              }
                              break usePostBody;
                            } catch (LinkFault caught) {
                              getterCheckFailure = caught;
                              break getterCheckFault;
                            }
                          }
                          // Reached only from a fault in the first try, so that fault joins the
                          // getter-check chain rather than being thrown directly.
                          try {
                            throw rethrowEntryFault(entryFailure, 4064128274669418475L, serial);
                          } catch (LinkFault caught) {
                            getterCheckFailure = caught;
                          }
                        }
                        try {
                          throw translateGetterCheckFault(getterCheckFailure, 4064128274669418475L, serial);
                        } catch (LinkFault caught) {
                          setterSwitchFailure = caught;
                          break setterSwitchFault;
                        }
                      }
                      try {
                        // From here the setter is the candidate, and it is tested only if it is
                        // non-null (see 129).
                        candidate = setter;
                        break candidateReady;
                      } catch (LinkFault caught) {
                        setterSwitchFailure = caught;
                      }
                    }
                    // The last step of the fault chain started at 63, 88 or 109; the translated
                    // fault ends construction.
                    throw translateSetterSwitchFault(setterSwitchFailure, 4064128274669418475L, serial);
                  }
                  try {
                    // A negative serial skips the null test at 126, so a non-null markers array or
                    // setter candidate goes straight to the check at 141.
                    if (serial < 0L) {
                      break checkCandidate;
                    }
                    // Copying the markers lets the test at 126 tell the marker path (non-null,
                    // keep the getter) from the setter path (null).
                    markersCopy = markers;
                  } catch (LinkFault caught) {
                    candidateFailure = caught;
                    break candidateFault;
                  }
                }
                try {
                  if (markersCopy != null) {
                    break checkCandidate;
                  }
                  // A null candidate here is a null setter, which yields URI without any check.
                  if (candidate == null) {
                    break useUri;
                  }
                  // Both paths into this line end with the setter as candidate: either it already
                  // was, or the getter was chosen when serial was negative.
                  candidate = setter;
                  break checkCandidate;
                } catch (LinkFault caught) {
                  candidateFailure = caught;
                }
              }
              throw translateCandidateFault(candidateFailure, 4064128274669418475L, serial);
            }
            try {
              // Any candidate that reaches here and is not marked gives URI; a marked one gives
              // POST_REQUEST_BODY.
              if (!isCandidateMarked(candidate, MethodMarker.class, 4064074615614785727L, serial)) {
                break useUri;
              }
            } catch (LinkFault caught) {
              kindFailure = caught;
              break kindFault;
            }
          }
          try {
            resolvedKind = RequestPart.POST_REQUEST_BODY;
            break kindResolved;
          } catch (LinkFault caught) {
            kindFailure = caught;
          }
        }
        // Faults from the final check or the POST assignment are translated once and thrown out of
        // the constructor.
        throw translateKindFault(kindFailure, 4064128274669418475L, serial);
      }
      resolvedKind = RequestPart.URI;
    }
    kind = resolvedKind;
  }

  public String getName() {
    return name;
  }

  public Class<?> getOwner() {
    return owner;
  }

  public Method getGetter() {
    return getter;
  }

  public Method getSetter() {
    return setter;
  }

  public RequestPart getKind() {
    return kind;
  }

  /**
   * Returns its argument unchanged.
   */
  private static LinkFault passFault(LinkFault fault) {
    return fault;
  }

  /**
   * Slot 0 holds the linked site; once the slot is filled, later calls reuse it, or rethrow its
   * cached linkage error, without calling the bootstrap again.
   */
  private static SiteMarker[] fetchMarkers(long code, long serial) {
    LinkageCell linked = LinkageCell.cells.get(0);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(
            0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "Ç", markersType()), null
        );
      } catch (LinkageError error) {
        linked = LinkageCell.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the call-site type to be exactly (long, long) returning SiteMarker[],
      // which LinkageCell.site checks against markersType before the site is cached.
      return (SiteMarker[]) ((CallSite) linked.get()).getTarget().invokeExact(code, serial);
    } catch (Throwable thrown) {
      // pass rethrows any Throwable, checked ones included, without wrapping; the throw keyword
      // only satisfies the compiler.
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Slot 1 caches the static method a on DocumentBootstrap, which every other slot uses as its
   * bootstrap.
   */
  private static MethodHandle bootstrapHandle() {
    LinkageCell linked = LinkageCell.cells.get(1);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(
            1,
            MethodHandles.lookup().findStatic(DocumentBootstrap.class, "a", bootstrapType()),
            null
        );
      } catch (ReflectiveOperationException error) {
        // Reflective lookup failures are turned into LinkageError subtypes so that LinkageCell can
        // store them.
        linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
      } catch (LinkageError error) {
        linked = LinkageCell.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Standard bootstrap shape: lookup, name and type in, CallSite out.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, parameterTypes);
  }

  private static MethodType markersType() {
    Class<?>[] parameterTypes = {long.class, long.class};
    return MethodType.methodType(SiteMarker[].class, parameterTypes);
  }

  /**
   * Slots 2, 4, 5, 6, 7 and 9 each link a separate site of this same shape, so each
   * fault-translation step in the constructor has its own cached target.
   */
  private static LinkFault translateEntryFault(Object fault, long code, long serial) {
    LinkageCell linked = LinkageCell.cells.get(2);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(
            2,
            LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "Ç", faultType()),
            null
        );
      } catch (LinkageError error) {
        linked = LinkageCell.keep(2, null, error);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(fault, code, serial);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Shared by all six fault-translating sites: fault, code and serial in, a LinkFault out.
   */
  private static MethodType faultType() {
    Class<?>[] parameterTypes = {Object.class, long.class, long.class};
    return MethodType.methodType(LinkFault.class, parameterTypes);
  }

  /**
   * Slot 3 is used only for the getter test at 84, while slot 8 serves the final check at 141.
   */
  private static boolean isGetterMarked(Object target, Object marker, long code, long serial) {
    LinkageCell linked = LinkageCell.cells.get(3);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(
            3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "i", checkType()), null
        );
      } catch (LinkageError error) {
        linked = LinkageCell.keep(3, null, error);
      }
    }
    try {
      return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, marker, code, serial);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Target, marker, code and serial in, a boolean out.
   */
  private static MethodType checkType() {
    Class<?>[] parameterTypes = {Object.class, Object.class, long.class, long.class};
    return MethodType.methodType(boolean.class, parameterTypes);
  }

  private static LinkFault rethrowEntryFault(Object fault, long code, long serial) {
    LinkageCell linked = LinkageCell.cells.get(4);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(
            4,
            LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "Ç", faultType()),
            null
        );
      } catch (LinkageError error) {
        linked = LinkageCell.keep(4, null, error);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(fault, code, serial);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  private static LinkFault translateGetterCheckFault(Object fault, long code, long serial) {
    LinkageCell linked = LinkageCell.cells.get(5);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(
            5,
            LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "Ç", faultType()),
            null
        );
      } catch (LinkageError error) {
        linked = LinkageCell.keep(5, null, error);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(
          fault, code, serial
      );
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  private static LinkFault translateSetterSwitchFault(Object fault, long code, long serial) {
    LinkageCell linked = LinkageCell.cells.get(6);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(
            6,
            LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "Ç", faultType()),
            null
        );
      } catch (LinkageError error) {
        linked = LinkageCell.keep(6, null, error);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(fault, code, serial);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  private static LinkFault translateCandidateFault(Object fault, long code, long serial) {
    LinkageCell linked = LinkageCell.cells.get(7);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(
            7,
            LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "Ç", faultType()),
            null
        );
      } catch (LinkageError error) {
        linked = LinkageCell.keep(7, null, error);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(
          fault, code, serial
      );
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  private static boolean isCandidateMarked(Object target, Object marker, long code, long serial) {
    LinkageCell linked = LinkageCell.cells.get(8);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(
            8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "i", checkType()), null
        );
      } catch (LinkageError error) {
        linked = LinkageCell.keep(8, null, error);
      }
    }
    try {
      return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, marker, code, serial);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  private static LinkFault translateKindFault(Object fault, long code, long serial) {
    LinkageCell linked = LinkageCell.cells.get(9);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(
            9,
            LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "Ç", faultType()),
            null
        );
      } catch (LinkageError error) {
        linked = LinkageCell.keep(9, null, error);
      }
    }
    try {
      return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(
          fault, code, serial
      );
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Write-once slot holding either a linked value or the error that linking raised.
   */
  private static final class LinkageCell {
    /**
     * Ten slots, indexed 0 to 9, one per linked helper above.
     */
    static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(10);

    final Object value;

    final LinkageError error;

    static LinkageCell keep(int cell, Object value, LinkageError error) {
      // compareAndSet lets only the first racing thread store a cell; every caller then reads back
      // that same stored cell, so all threads see one result per slot.
      cells.compareAndSet(cell, null, new LinkageCell(value, error));
      return cells.get(cell);
    }

    LinkageCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * A cached failure is rethrown on every access rather than returning a null value.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      Object result;
      try {
        // arguments is the lookup, name and type in that order, so index 2 is the requested
        // MethodType.
        result = bootstrap.invokeWithArguments(arguments);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        // A site whose target type differs from the requested one is refused here, keeping the
        // invokeExact calls from failing with a mismatch later.
        if (!((CallSite) result)
            .getTarget()
            .type()
            .equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
      return result;
    }

    /**
     * Needs a bootstrap whose first parameter is a Lookup and that has at least two parameters;
     * the result is adapted through an identity handle for the class at arguments[2].
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 ||
            !bootstrap.type().parameterType(0).equals(MethodHandles.Lookup.class)) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      // An existing LinkageError cause is returned as is, unwrapped.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      // Falls back to IncompatibleClassChangeError; the later checks replace it with the matching
      // access, method or field error.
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
      // Keeps the deepest known cause: the original cause if present, else the reflective
      // exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Declared to return RuntimeException so callers can write throw pass(x), but it never returns
     * normally.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
