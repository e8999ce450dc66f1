/*
 * Holds a curve's modulus, order and cofactor plus its Curve as CipherParameters, and defines
 * equality and hashing over the three numbers only; the Curve takes no part in either. equals and
 * hashCode do no comparing or hashing themselves. Each comparison, hash and error conversion goes
 * through a CallSite that is linked lazily by invoking one shared bootstrap MethodHandle. Each
 * linked site, or the LinkageError from linking it, is cached in its own slot of the LinkageCell
 * table. Later calls therefore reuse the site, and a link that failed once keeps failing with the
 * same error.
 */
package com.jetbrains.crypto.dh;

import com.jetbrains.net.security.permission.CipherParameters;
import com.jetbrains.fleet.rpc.errors.LinkFault;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * An immutable-in-practice value holder: the fields are private and are assigned only in the
 * constructor, so each getter returns the reference it was built with.
 */
public class CurveParameters implements CipherParameters {
    private BigInteger cofactor;
    private BigInteger modulus;
    private BigInteger order;
    private Curve curve;

    /**
     * Stores the four references as given, with no validation; null values are accepted and are
     * later handed unchanged to the comparison and hash sites.
     */
    public CurveParameters(BigInteger modulus, BigInteger order, BigInteger cofactor, Curve curve) {
        this.cofactor = cofactor;
        this.modulus = modulus;
        this.order = order;
        this.curve = curve;
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getOrder() {
        return order;
    }

    public BigInteger getCofactor() {
        return cofactor;
    }

    public Curve getCurve() {
        return curve;
    }

    /**
     * Compares with another CurveParameters by modulus, then order, then cofactor, stopping at the
     * first mismatch when the guard is non-null. Each comparison is delegated to its own linked
     * site with the same key pair.
     */
    @Override
    public boolean equals(Object obj) {
        // a null guard skips the type check and every comparison after the modulus
        String guard = decodeString(-7928470182285046418L, 115544745152768L);
        // A LinkFault escaping the check is converted in two stages. The first linked site builds
        // a fault, which is thrown and caught at once, and that fault is passed to the second
        // site, whose result is what leaves equals.
        try {
            if (guard != null && !(obj instanceof CurveParameters)) {
                return false;
            }
        } catch (LinkFault cause) {
            try {
                throw instanceCheckFault(cause, -7928183830092043409L, 115544745152768L);
            } catch (LinkFault rethrown) {
                throw notInstanceFault(rethrown, -7928183830092043409L, 115544745152768L);
            }
        }

        // With a non-null guard, the instanceof check above makes this cast succeed. With a null
        // guard, a non-CurveParameters argument reaches the cast unchecked.
        CurveParameters params = (CurveParameters) obj;

        boolean same;
        try {
            // The other object's modulus goes first and this object's second, and the same
            // argument order is kept for order and cofactor.
            same = sameModulus(params.getModulus(), modulus, -7930241650920221056L, 115544745152768L);
            if (guard != null && !same) {
                return false;
            }
        } catch (LinkFault cause) {
            try {
                throw modulusCheckFault(cause, -7928183830092043409L, 115544745152768L);
            } catch (LinkFault rethrown) {
                throw modulusFault(rethrown, -7928183830092043409L, 115544745152768L);
            }
        }
        // Only runs with a non-null guard, which is why a mismatched order or cofactor cannot
        // change the result in the null-guard path.
        if (guard != null) {
            try {
                // A LinkFault here is converted by a single site, not by the two-stage pair used
                // around the boolean checks.
                same = sameOrder(params.getOrder(), order, -7930241650920221056L, 115544745152768L);
            } catch (LinkFault cause) {
                throw modulusFault(cause, -7928183830092043409L, 115544745152768L);
            }
        }
        try {
            if (guard != null && !same) {
                return false;
            }
        } catch (LinkFault cause) {
            try {
                throw orderCheckFault(cause, -7928183830092043409L, 115544745152768L);
            } catch (LinkFault rethrown) {
                throw orderFault(rethrown, -7928183830092043409L, 115544745152768L);
            }
        }
        // Reached only after modulus and order both matched, so same is true on entry and this
        // call alone decides the result.
        if (guard != null) {
            try {
                same = sameCofactor(params.getCofactor(), cofactor, -7930241650920221056L, 115544745152768L);
            } catch (LinkFault cause) {
                throw orderFault(cause, -7928183830092043409L, 115544745152768L);
            }
        }
        try {
            // In the null-guard path, same still holds only the modulus comparison.
            if (guard == null) {
                return same;
            }
            if (same) {
                return true;
            }
        } catch (LinkFault cause) {
            throw cofactorFault(cause, -7928183830092043409L, 115544745152768L);
        }
        // Reached only when the guard is non-null and the cofactor comparison returned false.
        return false;
    }

    /**
     * XORs three ints, each produced by its own linked hash site from one component with the same
     * key pair; equal components therefore give equal hashes, as equals requires.
     */
    @Override
    public int hashCode() {
        return hashModulus(getModulus(), -7646290006930398713L, 84886915945754L) ^ hashOrder(getOrder(), -7646290006930398713L, 84886915945754L) ^ hashCofactor(getCofactor(), -7646290006930398713L, 84886915945754L);
    }

    private static LinkFault asCryptoException(LinkFault exception) {
        return exception;
    }

    /**
     * Returns the String produced by the slot-0 site for the key pair; the two longs are passed
     * through unchanged.
     */
    private static String decodeString(long key, long seed) {
        try {
            // invokeExact needs the call's static type to match the site type exactly, here (long,
            // long) returning String. Dropping the cast or widening an argument would raise
            // WrongMethodTypeException.
            return (String) decodeStringSite().getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            // pass rethrows the original Throwable unchanged and unwrapped, including checked
            // ones; writing throw in front only satisfies the compiler.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 0 links lazily. The first caller builds the site and later callers reuse the cached
     * cell. If two threads race, both may build a site, but keep stores only the first, so both
     * return the same one.
     */
    private static CallSite decodeStringSite() {
        int slot = 0;
        var cell = LinkageCell.cells.get(slot);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(slot, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", decodeStringType()), null);
            } catch (LinkageError error) {
                // BootstrapMethodError from LinkageCell.site is itself a LinkageError, so it is
                // cached here too, and every later call rethrows it instead of linking again.
                cell = LinkageCell.keep(slot, null, error);
            }
        }
        return (CallSite) cell.get();
    }

    /**
     * Slot 1 caches the bootstrap handle that every other site is linked through. A failure here
     * is therefore also cached in whichever site slot asked for it.
     */
    private static MethodHandle bootstrapHandle() {
        int slot = 1;
        var cell = LinkageCell.cells.get(slot);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(slot, MethodHandles.lookup().findStatic(fleet.common.document.DocumentBootstrap.class, "a", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // findStatic reports problems as reflective exceptions; failure converts them to
                // the matching LinkageError so they can be stored in a cell.
                cell = LinkageCell.keep(slot, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(slot, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * The standard indy bootstrap shape: lookup, call name and requested type in, CallSite out.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeStringType() {
        return MethodType.methodType(String.class, new Class<?>[] {long.class, long.class});
    }

    /**
     * Builds a LinkFault from the caught cause through slot 2; the result is returned, not thrown,
     * so the caller decides where it is thrown.
     */
    private static LinkFault instanceCheckFault(Object cause, long key, long seed) {
        try {
            return (LinkFault) instanceCheckFaultSite().getTarget().invokeExact(cause, key, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * The same lazy, first-writer-wins linking as slot 0, with the fault-conversion type.
     */
    private static CallSite instanceCheckFaultSite() {
        int slot = 2;
        var cell = LinkageCell.cells.get(slot);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(slot, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", linkFaultType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(slot, null, error);
            }
        }
        return (CallSite) cell.get();
    }

    /**
     * Shared by all six fault-conversion sites: the cause as Object plus the key pair, returning
     * LinkFault.
     */
    private static MethodType linkFaultType() {
        return MethodType.methodType(LinkFault.class, new Class<?>[] {Object.class, long.class, long.class});
    }

    private static LinkFault notInstanceFault(Object cause, long key, long seed) {
        try {
            return (LinkFault) notInstanceFaultSite().getTarget().invokeExact(cause, key, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static CallSite notInstanceFaultSite() {
        int slot = 3;
        var cell = LinkageCell.cells.get(slot);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(slot, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", linkFaultType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(slot, null, error);
            }
        }
        return (CallSite) cell.get();
    }

    /**
     * Answers whether the two values match by invoking the slot-4 site; equals passes the other
     * object's modulus first.
     */
    private static boolean sameModulus(Object left, Object right, long key, long seed) {
        try {
            return (boolean) sameModulusSite().getTarget().invokeExact(left, right, key, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static CallSite sameModulusSite() {
        int slot = 4;
        var cell = LinkageCell.cells.get(slot);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(slot, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "i", sameValueType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(slot, null, error);
            }
        }
        return (CallSite) cell.get();
    }

    /**
     * Shared by the three comparison sites: two values as Object plus the key pair, returning a
     * primitive boolean, which must match the cast in each caller for invokeExact.
     */
    private static MethodType sameValueType() {
        return MethodType.methodType(boolean.class, new Class<?>[] {Object.class, Object.class, long.class, long.class});
    }

    private static LinkFault modulusCheckFault(Object cause, long key, long seed) {
        try {
            return (LinkFault) modulusCheckFaultSite().getTarget().invokeExact(cause, key, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static CallSite modulusCheckFaultSite() {
        int slot = 5;
        var cell = LinkageCell.cells.get(slot);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(slot, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", linkFaultType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(slot, null, error);
            }
        }
        return (CallSite) cell.get();
    }

    /**
     * Same shape as sameModulus but linked in slot 6, so its site and any cached linking error are
     * separate.
     */
    private static boolean sameOrder(Object left, Object right, long key, long seed) {
        try {
            return (boolean) sameOrderSite().getTarget().invokeExact(left, right, key, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static CallSite sameOrderSite() {
        int slot = 6;
        var cell = LinkageCell.cells.get(slot);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(slot, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "i", sameValueType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(slot, null, error);
            }
        }
        return (CallSite) cell.get();
    }

    /**
     * equals uses this both as the second stage after modulusCheckFault and alone after a failed
     * order comparison.
     */
    private static LinkFault modulusFault(Object cause, long key, long seed) {
        try {
            return (LinkFault) modulusFaultSite().getTarget().invokeExact(cause, key, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static CallSite modulusFaultSite() {
        int slot = 7;
        var cell = LinkageCell.cells.get(slot);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(slot, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", linkFaultType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(slot, null, error);
            }
        }
        return (CallSite) cell.get();
    }

    /**
     * First stage for a fault raised around the order check; orderFault is the second stage.
     */
    private static LinkFault orderCheckFault(Object cause, long key, long seed) {
        try {
            return (LinkFault) orderCheckFaultSite().getTarget().invokeExact(cause, key, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static CallSite orderCheckFaultSite() {
        int slot = 8;
        var cell = LinkageCell.cells.get(slot);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(slot, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", linkFaultType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(slot, null, error);
            }
        }
        return (CallSite) cell.get();
    }

    /**
     * Cofactor comparison through slot 9; its boolean becomes the final result of a fully guarded
     * equals.
     */
    private static boolean sameCofactor(Object left, Object right, long key, long seed) {
        try {
            return (boolean) sameCofactorSite().getTarget().invokeExact(left, right, key, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static CallSite sameCofactorSite() {
        int slot = 9;
        var cell = LinkageCell.cells.get(slot);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(slot, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "i", sameValueType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(slot, null, error);
            }
        }
        return (CallSite) cell.get();
    }

    /**
     * Used as the second stage after orderCheckFault and alone after a failed cofactor comparison.
     */
    private static LinkFault orderFault(Object cause, long key, long seed) {
        try {
            return (LinkFault) orderFaultSite().getTarget().invokeExact(cause, key, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static CallSite orderFaultSite() {
        int slot = 10;
        var cell = LinkageCell.cells.get(slot);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(slot, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", linkFaultType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(slot, null, error);
            }
        }
        return (CallSite) cell.get();
    }

    /**
     * The only conversion for a fault raised while returning the final result.
     */
    private static LinkFault cofactorFault(Object cause, long key, long seed) {
        try {
            return (LinkFault) cofactorFaultSite().getTarget().invokeExact(cause, key, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static CallSite cofactorFaultSite() {
        int slot = 11;
        var cell = LinkageCell.cells.get(slot);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(slot, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", linkFaultType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(slot, null, error);
            }
        }
        return (CallSite) cell.get();
    }

    /**
     * Hashes one component through slot 12; the value is boxed to Object to fit the site type.
     */
    private static int hashModulus(Object value, long key, long seed) {
        try {
            return (int) hashModulusSite().getTarget().invokeExact(value, key, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static CallSite hashModulusSite() {
        int slot = 12;
        var cell = LinkageCell.cells.get(slot);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(slot, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "i", hashType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(slot, null, error);
            }
        }
        return (CallSite) cell.get();
    }

    /**
     * Shared by the three hash sites: one value as Object plus the key pair, returning int.
     */
    private static MethodType hashType() {
        return MethodType.methodType(int.class, new Class<?>[] {Object.class, long.class, long.class});
    }

    /**
     * Order hash through slot 13, kept apart from the modulus and cofactor sites.
     */
    private static int hashOrder(Object value, long key, long seed) {
        try {
            return (int) hashOrderSite().getTarget().invokeExact(value, key, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static CallSite hashOrderSite() {
        int slot = 13;
        var cell = LinkageCell.cells.get(slot);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(slot, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "i", hashType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(slot, null, error);
            }
        }
        return (CallSite) cell.get();
    }

    /**
     * Cofactor hash through slot 14, the last slot in the table.
     */
    private static int hashCofactor(Object value, long key, long seed) {
        try {
            return (int) hashCofactorSite().getTarget().invokeExact(value, key, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static CallSite hashCofactorSite() {
        int slot = 14;
        var cell = LinkageCell.cells.get(slot);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(slot, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "i", hashType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(slot, null, error);
            }
        }
        return (CallSite) cell.get();
    }

    /**
     * Process-wide cache of linking results, one immutable cell per slot, holding either a value
     * or the LinkageError that replaced it.
     */
    private static final class LinkageCell {
        /**
         * Fifteen slots, 0 to 14, one for each accessor that uses a slot; adding an accessor needs
         * a new slot number and a larger size.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(15);
        final Object value; final LinkageError error;
        LinkageCell(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet installs a cell only into an empty slot, and get then returns whatever
         * cell won. A losing thread discards its own result, even an error, and uses the winner's.
         */
        static LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }
        /**
         * Rethrows the stored error on every call, so a cached failure surfaces the same way each
         * time.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * Invokes the bootstrap with lookup, name and type, then requires a CallSite whose target
         * type equals the requested type in args[2]. Errors pass through, and any other throwable
         * is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) { try { Object result = bootstrap.invokeWithArguments(args); if (!(result instanceof CallSite candidate)) throw new ClassCastException(); if (!candidate.getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return result; } catch (Error error) { throw error; } catch (Throwable error) { throw new BootstrapMethodError(error); } }
        static Object constant(MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); Object result = bootstrap.invokeWithArguments(args); return MethodHandles.identity((Class<?>) args[2]).invoke(result); } catch (Error error) { throw error; } catch (Throwable error) { throw new BootstrapMethodError(error); } }
        /**
         * A LinkageError cause is reused as is. Otherwise the exception type picks the error:
         * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException unavailable) { if (unavailable.getCause() instanceof LinkageError known) return known; LinkageError error = new IncompatibleClassChangeError(unavailable.getMessage()); if (unavailable instanceof IllegalAccessException) error = new IllegalAccessError(unavailable.getMessage()); if (unavailable instanceof NoSuchMethodException) error = new NoSuchMethodError(unavailable.getMessage()); if (unavailable instanceof NoSuchFieldException) error = new NoSuchFieldError(unavailable.getMessage()); error.initCause(unavailable.getCause() == null ? unavailable : unavailable.getCause()); return error; }
        /**
         * The unchecked cast to T is erased, so the original throwable is thrown unwrapped and no
         * checked exception has to be declared; it never returns normally.
         */
        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable error) throws T { throw (T) error; }
    }
}
