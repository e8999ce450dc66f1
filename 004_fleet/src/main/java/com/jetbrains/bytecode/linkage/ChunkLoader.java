/*
 * Builds a Chunk for a 64-bit key by XOR-ing the key with a fixed mask and splitting the result
 * into a ChunkReader's two 16-bit values and one 32-bit value, adding the context source and
 * sometimes the fallback, then wrapping the reader in a ChunkView. Each outside step (reading
 * shared string state, wrapping and rethrowing exceptions, reading a length, storing an array)
 * goes through a private static helper. Each helper binds a CallSite once through the static
 * bootstrap method "a" on CallSiteBootstrap and caches it in its own slot of
 * CallSiteLinkage.cells. Slot 1 holds that bootstrap handle, which every other slot links through
 * first. A failed link is cached, and its error is thrown again on every later use of that slot.
 */
package com.jetbrains.bytecode.linkage;

import com.jetbrains.bytecode.runtime.data.chunk.model.ChunkReader;
import com.jetbrains.bytecode.runtime.data.chunk.model.ChunkSource;
import com.jetbrains.bytecode.runtime.data.chunk.model.ChunkView;
import com.jetbrains.bytecode.runtime.data.chunk.model.ChunkException;
import com.jetbrains.bytecode.runtime.data.chunk.model.Chunk;
import com.jetbrains.bytecode.runtime.data.chunk.model.ChunkContext;
import com.jetbrains.bytecode.runtime.data.chunk.model.ChunkProvider;

import fleet.common.document.CallSiteBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ChunkLoader extends ChunkProvider {
  /**
   * Added to the reader on every call, under the same derived key as the fallback.
   */
  private ChunkContext context;
  /**
   * May be null. It is added only on the path where the string state is non-null.
   */
  private ChunkSource fallback;

  public ChunkLoader(ChunkContext ctx, ChunkSource loader) {
    context = ctx;
    this.fallback = loader;
  }

  @Override
  public Chunk createChunk(long hashCode) {
    // A null state takes the short path: the context is added with no exception translation and
    // the fallback is never added.
    String[] state = stringsSite(2834125866610181248L, hashCode);
    // With x = hashCode ^ mask, the first char is bits 63..48 of x, the second is bits 47..32
    // (shift left 16, then unsigned right 48), and the int is the low 32 bits. For x =
    // 0x0001000200000003L this gives 1, 2 and 3.
    ChunkReader reader = new ChunkReader(2, (char)((hashCode ^ 0xc384274152fL) >>> 48), (char)((hashCode ^ 0xc384274152fL) << 16 >>> 48), (int)((hashCode ^ 0xc384274152fL) << 32 >>> 32));
    if(state == null) {
      reader.add(context, hashCode ^ 0x2edcf761821eL);
    } else {
      try {
        reader.add(context, hashCode ^ 0x2edcf761821eL);
      } catch (ChunkException e) {
        ChunkException wrapped;
        try {
          // The wrapped exception is thrown and caught at once so it can be handed to rethrowSite
          // as a value. Callers see what rethrowSite returns, not the original ChunkException.
          throw wrapException(e, 2834269896967615427L, hashCode);
        } catch (ChunkException thrown) {
          wrapped = thrown;
        }
        throw rethrowSite(wrapped, 2834269896967615427L, hashCode);
      }
      // the fallback source is only added for positive keys
      if(hashCode > 0L && fallback != null) {
        // Uses the same derived key as the context source, so both sources are registered under
        // identical parameters.
        reader.add(fallback, hashCode ^ 0x2edcf761821eL);
      }
    }
    try {
      ChunkView chunk = new ChunkView(reader, hashCode ^ 0x2506e7ceb187L);
      // The length is read for every key. Its use depends on the key's sign.
      int length = lengthSite(2786861488952550826L, hashCode);
      // Non-negative key with a nonzero length: return without storing. Non-negative key with zero
      // length: store a String[4]. Negative key: store an array of the length as read, so -5 with
      // length 3 stores a String[3]. A negative length makes the array allocation throw
      // NegativeArraySizeException, which this catch does not handle.
      if(hashCode >= 0L) {
        if(length != 0) {
          return chunk;
        }
        length = 4;
      }
      storeSite(new String[length], 2834178814463646147L, hashCode);
      return chunk;
    } catch (ChunkException e) {
      // Failures from building the view or from the sites above go through slot 6, with the same
      // id as the wrap path.
      throw failSite(e, 2834269896967615427L, hashCode);
    }
  }

  /**
   * On first use it links slot 0. Racing first callers may each bootstrap, but keep stores only
   * the first entry, so every caller ends up invoking the same CallSite.
   */
  private static String[] stringsSite(long id, long key) {
    CallSiteLinkage cs = CallSiteLinkage.cells.get(0);
    if (cs == null)
      try {
        cs = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", stringsType()), null);
      } catch (LinkageError error) {
        cs = CallSiteLinkage.keep(0, null, error);
      }

    try {
      // invokeExact requires the target type to be exactly (long,long)String[], which site has
      // already checked against stringsType.
      return (String[])((CallSite)cs.get()).getTarget().invokeExact(id, key);
    } catch (Throwable e) {
      // pass rethrows any Throwable from the target unchanged, checked ones included.
      throw CallSiteLinkage.pass(e);
    }
  }

  /**
   * Resolves static "a" with type (Lookup,String,MethodType)CallSite. A reflective failure is
   * turned into a LinkageError and cached, so every later call throws that same error instance.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage cs = CallSiteLinkage.cells.get(1);
    if (cs == null)
      try {
        cs = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CallSiteBootstrap.class, "a", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        cs = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        cs = CallSiteLinkage.keep(1, null, error);
      }

    return (MethodHandle)cs.get();
  }

  private static MethodType bootstrapType() {
    Class[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, params);
  }

  private static MethodType stringsType() {
    Class[] params = {Long.TYPE, Long.TYPE};
    return MethodType.methodType(String[].class, params);
  }

  private static ChunkException wrapException(Object value, long id, long key) {
    CallSiteLinkage cs = CallSiteLinkage.cells.get(2);
    if (cs == null)
      try {
        cs = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", chunkExceptionType()), null);
      } catch (LinkageError error) {
        cs = CallSiteLinkage.keep(2, null, error);
      }

    try {
      return (ChunkException)((CallSite)cs.get()).getTarget().invokeExact(value, id, key);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  /**
   * Slots 2, 3 and 6 share this type but each has its own slot, so each is bootstrapped
   * separately.
   */
  private static MethodType chunkExceptionType() {
    Class[] params = {Object.class, Long.TYPE, Long.TYPE};
    return MethodType.methodType(ChunkException.class, params);
  }

  private static ChunkException rethrowSite(Object value, long id, long key) {
    CallSiteLinkage cs = CallSiteLinkage.cells.get(3);
    if (cs == null)
      try {
        cs = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", chunkExceptionType()), null);
      } catch (LinkageError error) {
        cs = CallSiteLinkage.keep(3, null, error);
      }

    try {
      return (ChunkException)((CallSite)cs.get()).getTarget().invokeExact(value, id, key);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  private static ChunkException unwrap(ChunkException exception) {
    return exception;
  }

  private static int lengthSite(long id, long key) {
    CallSiteLinkage cs = CallSiteLinkage.cells.get(4);
    if (cs == null)
      try {
        cs = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", intType()), null);
      } catch (LinkageError error) {
        cs = CallSiteLinkage.keep(4, null, error);
      }

    try {
      return (int)((CallSite)cs.get()).getTarget().invokeExact(id, key);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  private static MethodType intType() {
    Class[] params = {Long.TYPE, Long.TYPE};
    return MethodType.methodType(Integer.TYPE, params);
  }

  /**
   * The array is passed as Object to match the (Object,long,long)void target type exactly.
   */
  private static void storeSite(Object value, long id, long key) {
    CallSiteLinkage cs = CallSiteLinkage.cells.get(5);
    if (cs == null)
      try {
        cs = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", voidType()), null);
      } catch (LinkageError error) {
        cs = CallSiteLinkage.keep(5, null, error);
      }

    try {
      ((CallSite)cs.get()).getTarget().invokeExact(value, id, key);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  private static MethodType voidType() {
    Class[] params = {Object.class, Long.TYPE, Long.TYPE};
    return MethodType.methodType(Void.TYPE, params);
  }

  private static ChunkException failSite(Object value, long id, long key) {
    CallSiteLinkage cs = CallSiteLinkage.cells.get(6);
    if (cs == null)
      try {
        cs = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", chunkExceptionType()), null);
      } catch (LinkageError error) {
        cs = CallSiteLinkage.keep(6, null, error);
      }

    try {
      return (ChunkException)((CallSite)cs.get()).getTarget().invokeExact(value, id, key);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  // Lazily bootstrapped call sites, cached once per cell.
  private static final class CallSiteLinkage {
    /**
     * Holds a CallSite for slots 0 and 2–6 and a MethodHandle for slot 1. A non-null error means
     * linking failed, and value is then null.
     */
    final Object value;
    final LinkageError error;
    /**
     * Seven slots, 0 to 6, one per helper above. An empty slot means that helper has not linked
     * yet.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(7);

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet stores only into an empty slot. Returning the slot's current content gives a
     * caller that lost the race the winner's entry, whether that is a value or an error.
     */
    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return (CallSiteLinkage)cells.get(cell);
    }

    /**
     * Throws the cached error on every call rather than retrying the link.
     */
    Object get() {
      if (this.error != null)
        throw this.error;
      else
        return this.value;
    }

    /**
     * args are (Lookup, name, MethodType). The ClassCastException and WrongMethodTypeException
     * thrown inside the try are not Errors, so the Throwable catch below wraps them in
     * BootstrapMethodError. Errors from the bootstrap pass through as they are.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite))
          throw new ClassCastException();
        else if (!((CallSite)result).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        else
          return (CallSite)result;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Requires a bootstrap with at least two parameters whose first is Lookup. It runs the
     * bootstrap and passes the result through an identity handle of type args[2], which casts it
     * to that class.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        else
          return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * A LinkageError cause is returned as is. Otherwise the default is
     * IncompatibleClassChangeError, narrowed by exception type. For example, a
     * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
     * exception.
     */
    static LinkageError failure(ReflectiveOperationException error) {
      LinkageError result;
      if (error.getCause() instanceof LinkageError)
        return (LinkageError)error.getCause();
      else {
        result = new IncompatibleClassChangeError(error.getMessage());
        if (error instanceof IllegalAccessException)
          result = new IllegalAccessError(error.getMessage());
        if (error instanceof NoSuchMethodException)
          result = new NoSuchMethodError(error.getMessage());
        if (error instanceof NoSuchFieldException)
          result = new NoSuchFieldError(error.getMessage());
        ((LinkageError)result).initCause(error.getCause() == null ? error : error.getCause());
        return result;
      }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
     * RuntimeException return type lets callers write throw pass(e), although the method never
     * returns normally.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T)t;
    }
  }
}
