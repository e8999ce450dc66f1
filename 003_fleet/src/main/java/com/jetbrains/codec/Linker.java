/*
 * Links call sites on first use through a bootstrap method, caches them, and uses them from two
 * entry points that work on byte data. decode derives two 16-bit values and a 32-bit value from id
 * and hands them with the data to ByteDecoder. consumeMatching runs ByteDecoder.matches with a
 * per-byte predicate that reads the caller's iterator, and sends each LinkFault through linked
 * fault handlers before throwing it. The private helpers share the nine-slot LinkCell cache: slot
 * 1 holds the bootstrap handle, slots 0 and 2 the marker sites, and slots 3 to 8 the six fault
 * sites.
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
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Predicate;

public final class Linker {

  private static LinkFault unwrap(LinkFault fault) { return fault; }

  public static byte[] decode(byte[] data, long id) {
    long p = id ^ 0x1c0bf034772dL;
    // Example of the split: the top 16 bits of p become the first char, bits 32 to 47 the second
    // char, and the low 32 bits the int; each shift pair keeps only the wanted bits.
    return new ByteDecoder().decode((char) (p >>> 48), (char) (p << 16 >>> 48), (int) (p << 32 >>> 32), data);
  }

  public static boolean consumeMatching(Iterator iterator, byte[] data, long id) {
    long q = id ^ 0x78b5f03f92faL;
    // A null markers array selects the stricter path below, where the predicate consumes elements
    // and the iterator must run out with the data.
    SiteMarker[] markers = siteMarkers(-2800268665501495559L, id);
    boolean matched;
    try {
      matched = new ByteDecoder().matches(data, (char) (q >>> 48), (char) (q << 16 >>> 48),
        (Predicate<Byte>) (Byte t) -> {
          long key = 101308872991485L;
          // The lambda fetches its own markers from a separate call site, slot 2, each time it is
          // asked about a byte.
          SiteMarker[] inner = lambdaMarkers(2456563922653328845L, key);
          boolean result;
          try {
            result = iterator.hasNext();
          } catch (LinkFault e) {
            // The fault returned by the first handler is thrown, caught at once and passed to the
            // second, so a fault from hasNext goes through two handlers before it leaves the
            // predicate.
            try { throw rethrowFault1(e, 2580010490806087347L, key); }
            catch (LinkFault rethrown) { throw rethrowFault2(rethrown, 2580010490806087347L, key); }
          }
          // Without markers the next element is consumed and compared.
          if (inner == null) {
            if (!result) return false;
            // Byte.equals matches only when the iterator yields a Byte of the same value; an empty
            // iterator has already returned false above.
            try { result = t.equals(iterator.next()); }
            catch (LinkFault e) { throw rethrowFault2(e, 2580010490806087347L, key); }
          }
          try {
            // With markers the predicate only reports whether an element remains and consumes
            // nothing.
            if (inner != null) return result;
            if (result) return true;
          } catch (LinkFault e) { throw rethrowFault3(e, 2580010490806087347L, key); }
          return false;
        },
        (int) (q << 32 >>> 32));
    } catch (LinkFault e) {
      // Faults raised by matches go through the same two-handler chain, using the outer key id.
      try { throw rethrowFault4(e, -2811921289387846265L, id); }
      catch (LinkFault rethrown) { throw rethrowFault5(rethrown, -2811921289387846265L, id); }
    }
    // Without markers a match also requires the iterator to be exhausted.
    if (markers == null) {
      if (!matched) return false;
      try { matched = iterator.hasNext(); }
      catch (LinkFault e) { throw rethrowFault5(e, -2811921289387846265L, id); }
    }
    try {
      if (markers != null) return matched;
      // Reached only without markers, where matched now holds hasNext, so an element left over
      // after matching makes the result false.
      if (!matched) return true;
    } catch (LinkFault e) { throw rethrowFault6(e, -2811921289387846265L, id); }
    return false;
  }

  // Each cell caches one linked value or the linkage error raised while linking it.
  private static final class LinkCell {
    /**
     * Nine slots, one per linked item; a slot stays null until its first link attempt and is never
     * cleared.
     */
    static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(9);
    final Object value;
    final LinkageError error;
    LinkCell(Object value, LinkageError error) { this.value = value; this.error = error; }
    static LinkCell keep(int ix, Object value, LinkageError error) {
      // compareAndSet lets only the first thread store a cell; a losing thread gets the winner's
      // cell back, so every caller sees the same value or error.
      cells.compareAndSet(ix, null, new LinkCell(value, error));
      return cells.get(ix);
    }
    /**
     * A cached linkage error is rethrown on each call, so a failed link is never retried.
     */
    Object get() { if (error != null) throw error; return value; }
    static Object site(MethodHandle h, Object... a) {
      try { Object r = h.invokeWithArguments(a);
        if (!(r instanceof CallSite)) throw new ClassCastException();
        // The target must have exactly the requested type in a[2], because callers invoke it with
        // invokeExact.
        if (!((CallSite) r).getTarget().type().equals(a[2])) throw new WrongMethodTypeException();
        // Errors pass through unchanged; any other throwable from the bootstrap becomes a
        // BootstrapMethodError.
        return r; } catch (Error x) { throw x; } catch (Throwable x) { throw new BootstrapMethodError(x); }
    }
    static Object constant(MethodHandle h, Object... a) {
      try {
        if (h.type().parameterCount() < 2 || h.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) a[2]).invoke(h.invokeWithArguments(a));
      } catch (Error x) { throw x; } catch (Throwable x) { throw new BootstrapMethodError(x); }
    }
    static LinkageError failure(ReflectiveOperationException e) {
      // A LinkageError cause is returned as is; otherwise the exception kind picks the error, with
      // IncompatibleClassChangeError as the default. Example: a NoSuchMethodException without a
      // cause becomes a NoSuchMethodError whose cause is that exception.
      if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
      LinkageError x = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) x = new IllegalAccessError(e.getMessage());
      if (e instanceof NoSuchMethodException) x = new NoSuchMethodError(e.getMessage());
      if (e instanceof NoSuchFieldException) x = new NoSuchFieldError(e.getMessage());
      x.initCause(e.getCause() != null ? e.getCause() : e); return x;
    }
    /**
     * The erased cast rethrows any throwable unchanged, checked ones included; the
     * RuntimeException return type only lets callers write throw pass(t), and the method never
     * returns.
     */
    @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
  }

  private static SiteMarker[] siteMarkers(long arg0, long arg1) {
    LinkCell cell0 = LinkCell.cells.get(0);
    if (cell0 == null) {
      try { cell0 = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", markersType()), null); }
      catch (LinkageError x0) { cell0 = LinkCell.keep(0, null, x0); }
    }
    // invokeExact needs the SiteMarker[] cast and the two long arguments to match markersType
    // exactly; changing either fails with WrongMethodTypeException.
    try { return (SiteMarker[]) ((CallSite) cell0.get()).getTarget().invokeExact(arg0, arg1); }
    catch (Throwable t0) { throw LinkCell.pass(t0); }
  }

  private static MethodHandle bootstrapHandle() {
    LinkCell h = LinkCell.cells.get(1);
    if (h == null) {
      // The bootstrap must take a lookup, a name and a method type and return a CallSite; a
      // reflective failure is cached as the matching LinkageError.
      try { h = LinkCell.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap.class, "a", bootstrapType()), null); }
      catch (ReflectiveOperationException x) { h = LinkCell.keep(1, null, LinkCell.failure(x)); }
      catch (LinkageError x) { h = LinkCell.keep(1, null, x); }
    }
    return (MethodHandle) h.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(CallSite.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  private static MethodType markersType() {
    return MethodType.methodType(SiteMarker[].class, new Class<?>[] {long.class, long.class});
  }

  private static SiteMarker[] lambdaMarkers(long arg0, long arg1) {
    LinkCell cell0 = LinkCell.cells.get(2);
    if (cell0 == null) {
      // Same name and type as siteMarkers but its own slot, so the lambda's call site is linked
      // and cached apart from the outer one.
      try { cell0 = LinkCell.keep(2, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", markersType()), null); }
      catch (LinkageError x0) { cell0 = LinkCell.keep(2, null, x0); }
    }
    try { return (SiteMarker[]) ((CallSite) cell0.get()).getTarget().invokeExact(arg0, arg1); }
    catch (Throwable t0) { throw LinkCell.pass(t0); }
  }

  private static LinkFault rethrowFault1(Object arg0, long arg1, long arg2) {
    LinkCell cell0 = LinkCell.cells.get(3);
    if (cell0 == null) {
      try { cell0 = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null); }
      catch (LinkageError x0) { cell0 = LinkCell.keep(3, null, x0); }
    }
    // arg0 is declared Object because faultType's first parameter is Object and invokeExact checks
    // declared types, not runtime ones.
    try { return (LinkFault) ((CallSite) cell0.get()).getTarget().invokeExact(arg0, arg1, arg2); }
    catch (Throwable t0) { throw LinkCell.pass(t0); }
  }

  private static MethodType faultType() {
    return MethodType.methodType(LinkFault.class, new Class<?>[] {Object.class, long.class, long.class});
  }

  private static LinkFault rethrowFault2(Object arg0, long arg1, long arg2) {
    // Slots 4 to 8 repeat rethrowFault1's pattern with one slot each, so each handler call place
    // has its own call site.
    LinkCell cell0 = LinkCell.cells.get(4);
    if (cell0 == null) {
      try { cell0 = LinkCell.keep(4, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null); }
      catch (LinkageError x0) { cell0 = LinkCell.keep(4, null, x0); }
    }
    try { return (LinkFault) ((CallSite) cell0.get()).getTarget().invokeExact(arg0, arg1, arg2); }
    catch (Throwable t0) { throw LinkCell.pass(t0); }
  }

  private static LinkFault rethrowFault3(Object arg0, long arg1, long arg2) {
    LinkCell cell0 = LinkCell.cells.get(5);
    if (cell0 == null) {
      try { cell0 = LinkCell.keep(5, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null); }
      catch (LinkageError x0) { cell0 = LinkCell.keep(5, null, x0); }
    }
    try { return (LinkFault) ((CallSite) cell0.get()).getTarget().invokeExact(arg0, arg1, arg2); }
    catch (Throwable t0) { throw LinkCell.pass(t0); }
  }

  private static LinkFault rethrowFault4(Object arg0, long arg1, long arg2) {
    LinkCell cell0 = LinkCell.cells.get(6);
    if (cell0 == null) {
      try { cell0 = LinkCell.keep(6, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null); }
      catch (LinkageError x0) { cell0 = LinkCell.keep(6, null, x0); }
    }
    try { return (LinkFault) ((CallSite) cell0.get()).getTarget().invokeExact(arg0, arg1, arg2); }
    catch (Throwable t0) { throw LinkCell.pass(t0); }
  }

  private static LinkFault rethrowFault5(Object arg0, long arg1, long arg2) {
    LinkCell cell0 = LinkCell.cells.get(7);
    if (cell0 == null) {
      try { cell0 = LinkCell.keep(7, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null); }
      catch (LinkageError x0) { cell0 = LinkCell.keep(7, null, x0); }
    }
    try { return (LinkFault) ((CallSite) cell0.get()).getTarget().invokeExact(arg0, arg1, arg2); }
    catch (Throwable t0) { throw LinkCell.pass(t0); }
  }

  private static LinkFault rethrowFault6(Object arg0, long arg1, long arg2) {
    // Slot 8 serves the catch around consumeMatching's final result checks.
    LinkCell cell0 = LinkCell.cells.get(8);
    if (cell0 == null) {
      try { cell0 = LinkCell.keep(8, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null); }
      catch (LinkageError x0) { cell0 = LinkCell.keep(8, null, x0); }
    }
    try { return (LinkFault) ((CallSite) cell0.get()).getTarget().invokeExact(arg0, arg1, arg2); }
    catch (Throwable t0) { throw LinkCell.pass(t0); }
  }
}
