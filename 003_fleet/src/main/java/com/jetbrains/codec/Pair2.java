/*
 * Holds two values as an immutable pair whose equality and hash code depend on both values. Before
 * comparing or hashing, equals and hashCode each fetch a SiteMarker array through a dynamic call
 * site. Each call site is created on first use from a static method handle looked up on
 * DocumentBootstrap, then cached in one cell of a shared 21-cell atomic array. A linking error is
 * cached in the same cell and rethrown on every later use. LinkFault exceptions raised while
 * comparing elements are passed through two more call sites before they leave equals.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

public class Pair2<A,B> {

    /**
     * Stores both references as given; either may be null, and equals and hashCode allow for that.
     */
    public Pair2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A first;
    public final B second;

    @Override
    public boolean equals(Object obj) {
        // Uses call-site cell 0 with two constant arguments; the returned array only decides
        // whether the block below runs.
        SiteMarker[] markers = linkSite0(-4777428848007697815L,2451493469529L);
        if (markers != null) {
            // with markers present the class object itself is cast, which always fails
            Object type = getClass();
            Pair2 cast = (Pair2) type;
        }
        if (this == obj) return true;
        // Compares exact runtime classes, so an instance of a subclass never equals a plain Pair2,
        // even with the same elements.
        if (obj == null || getClass() != obj.getClass()) return false;

        Pair2 pair2 = (Pair2) obj;

        try {
            // Null-safe comparison: two null firsts count as equal, and a null against a non-null
            // does not.
            if (first != null ? !first.equals(pair2.first) : pair2.first != null)
                return false;
        } catch (LinkFault x) {
            // A LinkFault from the comparison goes to the site in cell 8, and the fault it returns
            // is thrown. That fault, or any LinkFault raised while producing it, is caught and
            // sent through cell 9, whose result leaves equals.
            try { throw linkSite7(x,-4872603512011625343L,2451493469529L); }
            catch (LinkFault wrapped) { throw linkSite8(wrapped,-4872603512011625343L,2451493469529L); }
        }
        try {
            // Same rule for second, with faults routed through cells 13 and 14.
            return second != null ? second.equals(pair2.second) : pair2.second == null;
        } catch (LinkFault x) {
            try { throw linkSite12(x,-4872603512011625343L,2451493469529L); }
            catch (LinkFault wrapped) { throw linkSite13(wrapped,-4872603512011625343L,2451493469529L); }
        }
    }

    @Override
    public int hashCode() {
        // Uses call-site cell 16; the result feeds both conditions below.
        SiteMarker[] markers = linkSite15(-8910351869544295550L,63580795471026L);
        // with markers present the null checks are skipped
        int result = first != null || markers != null ? first.hashCode() : 0;
        // Combines like the usual 31-based hash: a first hashing to 1 and a second hashing to 2
        // give 31*1+2=33, and two null elements give 0.
        result = 31 * result + (second != null || markers != null ? second.hashCode() : 0);
        return result;
    }
    private static LinkFault identity(LinkFault x) { return x; }

    /**
     * Cell 0 is read first; if it is empty, a site is built with the fixed name and the
     * (long,long)SiteMarker[] type and stored, or the LinkageError is stored instead.
     */
    private static SiteMarker[] linkSite0(long a,long b) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try { linked = CallLinkage.keep(0,CallLinkage.site(linkHandle(),MethodHandles.lookup(),"\u00c7",linkType1()),null); }
            catch (LinkageError error) { linked = CallLinkage.keep(0,null,error); }
        }
        // invokeExact needs the static argument and return types to match the target type exactly,
        // hence the cast; any Throwable is rethrown unchanged through pass.
        try { return (SiteMarker[])((CallSite) linked.get()).getTarget().invokeExact(a,b); } catch (Throwable x) { throw CallLinkage.pass(x); }
    }

    /**
     * Cell 1 holds the handle that all sites share, so the lookup runs once; a reflective failure
     * is first turned into a LinkageError by failure.
     */
    private static MethodHandle linkHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try { linked = CallLinkage.keep(1,MethodHandles.lookup().findStatic(DocumentBootstrap.class,"a",linkType0()),null); }
            catch (ReflectiveOperationException x) { linked = CallLinkage.keep(1,null,CallLinkage.failure(x)); }
            catch (LinkageError x) { linked = CallLinkage.keep(1,null,x); }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType linkType0() { return MethodType.methodType(CallSite.class,new Class<?>[]{MethodHandles.Lookup.class,String.class,MethodType.class}); }

    private static MethodType linkType1() { return MethodType.methodType(SiteMarker[].class,new Class<?>[]{long.class,long.class}); }

    /**
     * Each of these delegates to linkFaultSite with cell index one above its own number, so
     * linkSite1 to linkSite14 use cells 2 to 15 and linkSite16 to linkSite19 use cells 17 to 20.
     */
    private static LinkFault linkSite1(Object a,long b,long c) { return linkFaultSite(2,a,b,c); }

    private static MethodType linkType2() { return MethodType.methodType(LinkFault.class,new Class<?>[]{Object.class,long.class,long.class}); }

    private static LinkFault linkSite2(Object a,long b,long c) { return linkFaultSite(3,a,b,c); }

    private static LinkFault linkSite3(Object a,long b,long c) { return linkFaultSite(4,a,b,c); }

    private static LinkFault linkSite4(Object a,long b,long c) { return linkFaultSite(5,a,b,c); }

    private static LinkFault linkSite5(Object a,long b,long c) { return linkFaultSite(6,a,b,c); }

    private static LinkFault linkSite6(Object a,long b,long c) { return linkFaultSite(7,a,b,c); }

    private static LinkFault linkSite7(Object a,long b,long c) { return linkFaultSite(8,a,b,c); }

    private static LinkFault linkSite8(Object a,long b,long c) { return linkFaultSite(9,a,b,c); }

    private static LinkFault linkSite9(Object a,long b,long c) { return linkFaultSite(10,a,b,c); }

    private static LinkFault linkSite10(Object a,long b,long c) { return linkFaultSite(11,a,b,c); }

    private static LinkFault linkSite11(Object a,long b,long c) { return linkFaultSite(12,a,b,c); }

    private static LinkFault linkSite12(Object a,long b,long c) { return linkFaultSite(13,a,b,c); }

    private static LinkFault linkSite13(Object a,long b,long c) { return linkFaultSite(14,a,b,c); }

    private static LinkFault linkSite14(Object a,long b,long c) { return linkFaultSite(15,a,b,c); }

    /**
     * Same steps as linkSite0, but with cell 16.
     */
    private static SiteMarker[] linkSite15(long a,long b) {
        CallLinkage linked = CallLinkage.cells.get(16);
        if (linked == null) {
            try { linked = CallLinkage.keep(16,CallLinkage.site(linkHandle(),MethodHandles.lookup(),"\u00c7",linkType1()),null); }
            catch (LinkageError error) { linked = CallLinkage.keep(16,null,error); }
        }
        try { return (SiteMarker[])((CallSite) linked.get()).getTarget().invokeExact(a,b); } catch (Throwable x) { throw CallLinkage.pass(x); }
    }

    private static LinkFault linkSite16(Object a,long b,long c) { return linkFaultSite(17,a,b,c); }

    private static LinkFault linkSite17(Object a,long b,long c) { return linkFaultSite(18,a,b,c); }

    private static LinkFault linkSite18(Object a,long b,long c) { return linkFaultSite(19,a,b,c); }

    private static LinkFault linkSite19(Object a,long b,long c) { return linkFaultSite(20,a,b,c); }

    // links the call site kept in the given cell on first use and invokes it
    private static LinkFault linkFaultSite(int cell,Object a,long b,long c) {
        CallLinkage linked = CallLinkage.cells.get(cell);
        if (linked == null) {
            // Uses the (Object,long,long)LinkFault type, which must match the target type exactly,
            // or site throws.
            try { linked = CallLinkage.keep(cell,CallLinkage.site(linkHandle(),MethodHandles.lookup(),"\u00c7",linkType2()),null); }
            catch (LinkageError error) { linked = CallLinkage.keep(cell,null,error); }
        }
        try { return (LinkFault)((CallSite) linked.get()).getTarget().invokeExact(a,b,c); } catch (Throwable x) { throw CallLinkage.pass(x); }
    }

    private static final class CallLinkage {

        CallLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        final Object value;
        final LinkageError error;

        /**
         * Indexes 0 to 20 cover every cell used above; each cell is written at most once.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(21);

        static CallLinkage keep(int idx, Object value, LinkageError error) {
            // The swap happens only while the cell is null, so when threads race, all of them
            // return whichever entry was stored first, and a cached error is never replaced.
            cells.compareAndSet(idx, null, new CallLinkage(value, error));
            return cells.get(idx);
        }

        Object get() {
            // A stored error is thrown again on every access instead of retrying the link.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object o = bsm.invokeWithArguments(args);
                if (!(o instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType, so a site whose target has another type is
                // rejected.
                if (!((CallSite) o).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return o;
            }
            catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                // Accepts only handles with at least two parameters whose first is a Lookup.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // Passes the bootstrap result through an identity handle for the class in args[2],
                // so the result is converted to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            }
            catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // An existing LinkageError cause is returned as is; otherwise the default below is
            // replaced by a closer match for access, method or field lookup failures.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            // Keeps the underlying cause when there is one, else the reflective exception itself.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * The cast to the erased type parameter lets checked exceptions pass without being
         * declared; the return type lets callers write throw pass(x) so the compiler sees that
         * control ends there.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
