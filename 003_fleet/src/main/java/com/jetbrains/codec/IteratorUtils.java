/*
 * Provides iterator and iterable helpers: an emptiness test, a two-part concatenation, and thin
 * factories that wrap iterators in helper iterator classes. The long key arguments feed call sites
 * linked at run time: a marker lookup whose result can change which branch isEmpty2 and concat
 * take, and converters that rewrap any LinkFault before it is rethrown. Each call site is
 * bootstrapped lazily through DocumentBootstrap and cached in its own slot of Linkage.cells. A
 * link failure is cached too, and every later call through that slot rethrows it.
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
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;
import java.util.function.Predicate;

public class IteratorUtils {

    // With the expected key this yields true for null and for empty collections.
    public static boolean isEmpty2(long key, Iterable c) {
        // The marker lookup runs before anything else. A non-null result makes the method return
        // the bare Collection test, and also stops null from being answered early.
        SiteMarker[] markers = linkMarkers0(8436659500059517647L, key);
        Iterable current;
        boolean result;
        try {
            current = c;
            // The early true for null needs a positive key and no markers. In every other case
            // null reaches the instanceof test below, which yields false for it.
            if (key > 0L && markers == null) {
                if (current == null) {
                    result = true;
                    return result;
                }
                current = c;
            }
        } catch (LinkFault thrown) {
            // A LinkFault is not rethrown as is; it goes through a converter keyed by the same
            // key, and the caller sees the converter's result.
            throw linkFault1(thrown, 8415800403069479717L, key);
        }
        LinkFault fault;
        outer: {
            SiteMarker[] checkMarkers;
            decide: {
                checked: {
                    LinkFault pending;
                    failed: {
                        try {
                            // result first holds the type test. On the main path it is overwritten
                            // below by isEmpty.
                            result = current instanceof Collection;
                            checkMarkers = markers;
                            // With a non-positive key isEmpty is never called and the type test
                            // itself is returned. Traced: key -1 with an empty ArrayList returns
                            // true, and with a non-empty ArrayList also returns true.
                            if (key <= 0L) {
                                break decide;
                            }
                            if (checkMarkers != null) {
                                break checked;
                            }
                            // On the main path an Iterable that is not a Collection is reported as
                            // not empty and is never iterated.
                            if (!result) {
                                return false;
                            }
                        } catch (LinkFault thrown) {
                            // A fault from the type-test block passes through two converters in
                            // turn: linkFault2 here, then linkFault3 below.
                            try {
                                throw linkFault2(thrown, 8415800403069479717L, key);
                            } catch (LinkFault rethrown) {
                                pending = rethrown;
                                break failed;
                            }
                        }
                        try {
                            // Reached only after the type test returned true, so the cast to
                            // Collection holds.
                            result = ((Collection) c).isEmpty();
                            break checked;
                        } catch (LinkFault thrown) {
                            pending = thrown;
                        }
                    }
                    throw linkFault3(pending, 8415800403069479717L, key);
                }
                try {
                    checkMarkers = markers;
                } catch (LinkFault thrown) {
                    fault = thrown;
                    break outer;
                }
            }
            try {
                if (checkMarkers == null) {
                    if (result) {
                        result = true;
                        return result;
                    }
                    return false;
                }
                return result;
            } catch (LinkFault thrown) {
                fault = thrown;
            }
        }
        // Faults from the final read of markers or from the return step are converted by
        // linkFault4.
        throw linkFault4(fault, 8415800403069479717L, key);
    }

    public static <I, O> Iterator<O> transform(Iterator<I> iterator, Function<? super I, ? extends O> function) {
        return new MappingIterator(iterator, function);
    }

    public static <T> Iterator<T> filter(
            Iterator<T> iterator, Predicate<? super T> predicate) {
        return new FilteringIterator(iterator, predicate);
    }

    public static Iterator fromEnumeration(char keyHigh, char keyMid, int keyLow, Enumeration enumeration) {
        // Packs the three parts into one long: keyHigh fills bits 48 to 63 and keyMid bits 32 to
        // 47. keyLow is cut to its low 32 bits, so a negative int does not spread its sign.
        // Traced: keyHigh 1, keyMid 2, keyLow -1 gives 0x00010002FFFFFFFF.
        long l = ((long) keyHigh << 48) | (((long) keyMid) << 48 >>> 16) | (((long) keyLow) << 32 >>> 32);
        try {
            // A null enumeration gives an empty iterator instead of an error. The packed key is
            // used only if this check faults.
            if (enumeration == null) {
                return Collections.emptyIterator();
            }
        } catch (LinkFault thrown) {
            throw linkFault5(thrown, 1160512117710114805L, l);
        }
        return new EnumerationIterator(enumeration);
    }

    public static <T> Iterator<T> singletonIterator(T element) {
        return new SingleElementIterator(element);
    }

    public static Iterable concat(Iterable a, Iterable b, long key) {
        // The mask touches only the low 46 bits, so innerKey keeps key's sign bit. Traced: key 0
        // becomes a positive innerKey equal to the mask.
        long innerKey = key ^ 0x3449f245e3d9L;
        // When markers is non-null, concat skips both the early return of b and the emptiness test
        // of b. It then returns a only if isEmpty2 reported a as empty.
        SiteMarker[] markers = linkMarkers6(-7580616640212172522L, key);
        boolean empty;
        Iterable result;
        checked: {
            firstNotEmpty: {
                LinkFault pending;
                failed: {
                    try {
                        empty = isEmpty2(innerKey, a);
                        if (markers != null) {
                            break checked;
                        }
                        // If a counts as empty, b is returned as is, without checking it.
                        if (!empty) {
                            break firstNotEmpty;
                        }
                    } catch (LinkFault thrown) {
                        try {
                            // As in isEmpty2, a fault from this block passes through two
                            // converters, linkFault7 and then linkFault8.
                            throw linkFault7(thrown, -7560460028347528964L, key);
                        } catch (LinkFault rethrown) {
                            pending = rethrown;
                            break failed;
                        }
                    }
                    try {
                        return b;
                    } catch (LinkFault thrown) {
                        pending = thrown;
                    }
                }
                throw linkFault8(pending, -7560460028347528964L, key);
            }
            try {
                result = b;
                if (markers != null) {
                    return result;
                }
                // b is tested with the same derived key. If it counts as empty, a is returned
                // directly and no combined view is built.
                empty = isEmpty2(innerKey, result);
            } catch (LinkFault thrown) {
                throw linkFault9(thrown, -7560460028347528964L, key);
            }
        }
        try {
            if (empty) {
                return a;
            }
        } catch (LinkFault thrown) {
            throw linkFault10(thrown, -7560460028347528964L, key);
        }
        // The result is lazy. Each iterator() call builds a fresh two-element list, maps a and b
        // to their iterators through transform, and flattens them. So a and b are held by
        // reference and are asked for iterators only when the result is iterated.
        result = () -> flatten(transform(Arrays.asList(a, b).iterator(), (Function<Iterable, Iterator<Object>>) Iterable::iterator));
        return result;
    }

    public static <T> Iterator<T> chain(Iterator<T> first, Iterator<T> second) {
        return new ChainedIterator(first, second);
    }

    public static <T> Iterator<T> flatten(Iterator<Iterator<T>> iterators) {
        return new FlatIterator(iterators);
    }

    private static LinkFault passThrough(LinkFault linkFault) {
        return linkFault;
    }

    /**
     * Links call site 0 on first use, then calls its target with the two longs to get the marker
     * array. Every other linker below follows the same pattern with its own slot.
     */
    private static SiteMarker[] linkMarkers0(long first, long second) {
        Linkage linked = (Linkage) Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", markersType()), null);
            } catch (LinkageError error) {
                // The failure is cached in the slot, so later calls rethrow the same error from
                // get() instead of bootstrapping again.
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call shape to match (long, long) returning SiteMarker[]
            // exactly. The cast on the result is part of that shape.
            return (SiteMarker[]) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            // Every Throwable, checked ones included, leaves unchanged through pass. The throw
            // keyword only tells the compiler that this path ends.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap method handle shared by all the linkers. It is looked up once as
     * a static method with the standard (Lookup, String, MethodType) shape that returns a
     * CallSite.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = (Linkage) Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap.class, "a", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError, so they
                // can be cached the same way as direct linkage errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType markersType() {
        Class[] parameters = new Class[]{Long.TYPE, Long.TYPE};
        return MethodType.methodType(SiteMarker[].class, parameters);
    }

    /**
     * Each linkFault method works the same way with the (Object, long, long) shape returning
     * LinkFault. They differ only in slot: linkFault1 to linkFault5 use slots 2 to 6, and
     * linkFault7 to linkFault10 use slots 8 to 11.
     */
    private static LinkFault linkFault1(Object cause, long first, long second) {
        Linkage linked = (Linkage) Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(cause, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType faultType() {
        Class[] parameters = new Class[]{Object.class, Long.TYPE, Long.TYPE};
        return MethodType.methodType(LinkFault.class, parameters);
    }

    private static LinkFault linkFault2(Object cause, long first, long second) {
        Linkage linked = (Linkage) Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(cause, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static LinkFault linkFault3(Object cause, long first, long second) {
        Linkage linked = (Linkage) Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(cause, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static LinkFault linkFault4(Object cause, long first, long second) {
        Linkage linked = (Linkage) Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }

        try {
            return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(cause, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static LinkFault linkFault5(Object cause, long first, long second) {
        Linkage linked = (Linkage) Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }

        try {
            return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(cause, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same shape as linkMarkers0, but it uses slot 7.
     */
    private static SiteMarker[] linkMarkers6(long first, long second) {
        Linkage linked = (Linkage) Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", markersType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }

        try {
            return (SiteMarker[]) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static LinkFault linkFault7(Object cause, long first, long second) {
        Linkage linked = (Linkage) Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }

        try {
            return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(cause, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static LinkFault linkFault8(Object cause, long first, long second) {
        Linkage linked = (Linkage) Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }

        try {
            return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(cause, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static LinkFault linkFault9(Object cause, long first, long second) {
        Linkage linked = (Linkage) Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }

        try {
            return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(cause, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static LinkFault linkFault10(Object cause, long first, long second) {
        Linkage linked = (Linkage) Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }

        try {
            return (LinkFault) ((CallSite) linked.get()).getTarget().invokeExact(cause, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * One cached linking outcome: either the linked object or the error from trying to link it,
     * never both in practice.
     */
    private static final class Linkage {
        /**
         * Twelve slots, one per linked site: 0 and 7 for markers, 1 for the bootstrap handle, and
         * the rest for fault converters. A new site needs a new index and a larger array.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // If two threads link at once, the first stored entry wins. Every caller then reads
            // back that same entry, so they all share one call site.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return (Linkage) cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with the lookup, the name and the expected MethodType, and accepts
         * only a CallSite whose target has exactly that type. arguments[2] must be the MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is;
         * otherwise a subtype is chosen by the exception's class, with
         * IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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

                // The new error's cause is the original cause, or the exception itself if it has
                // none. Traced: a NoSuchMethodException with no cause becomes a NoSuchMethodError
                // caused by that exception.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError) error;
            }
        }

        /**
         * Rethrows any Throwable without declaring it, because T is inferred as unchecked at call
         * sites. It never returns; the RuntimeException return type only lets callers write throw
         * pass(x).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
