/*
 * Keeps an eight-word state and a 64-byte buffer, both seeded from a shared 64-byte initial block.
 * The static block sets a few header bytes in that block, reads it as eight longs and XORs each
 * with the matching KeyTable.keys entry to form KEY_WORDS, which each new instance copies. The
 * read helpers take a byte or a long from the buffer and fall back to the initial block while no
 * buffer exists. Copying and buffer restoring first resolve a marker array through a call site
 * linked by a bootstrap method, and route faults through two more linked helpers; all linked sites
 * are cached in CallSiteCache.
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

final class CipherState {
  /**
   * All 64 bytes start at zero; only the header bytes set below differ, and this block is also the
   * read fallback while an instance has no buffer.
   */
  static final byte[] INITIAL_BLOCK = new byte[64];
  static final long[] KEY_WORDS;
  /**
   * Stays null until restoreFrom allocates it; copyWith needs it non-null on the instance being
   * copied.
   */
  private byte[] buffer;

  static {
    // Writing 0 to bytes 1, 16 and 17 leaves their default value, so only bytes 0, 2 and 3 change
    // from zero.
    INITIAL_BLOCK[0] = 64;
    INITIAL_BLOCK[1] = 0;
    INITIAL_BLOCK[2] = 1;
    INITIAL_BLOCK[3] = 1;
    INITIAL_BLOCK[16] = 0;
    INITIAL_BLOCK[17] = 0;
    KEY_WORDS = new long[8];
    // The block is read as eight longs at offsets 0, 8, ..., 56, in the byte order
    // ByteWords.readLong uses.
    KEY_WORDS[0] = ByteWords.readLong(INITIAL_BLOCK, 0);
    KEY_WORDS[1] = ByteWords.readLong(INITIAL_BLOCK, 8);
    KEY_WORDS[2] = ByteWords.readLong(INITIAL_BLOCK, 16);
    KEY_WORDS[3] = ByteWords.readLong(INITIAL_BLOCK, 24);
    KEY_WORDS[4] = ByteWords.readLong(INITIAL_BLOCK, 32);
    KEY_WORDS[5] = ByteWords.readLong(INITIAL_BLOCK, 40);
    KEY_WORDS[6] = ByteWords.readLong(INITIAL_BLOCK, 48);
    KEY_WORDS[7] = ByteWords.readLong(INITIAL_BLOCK, 56);
    // Each word is XORed with the matching KeyTable.keys entry, so KEY_WORDS changes if either the
    // header bytes or that table change.
    KEY_WORDS[0] ^= KeyTable.keys[0];
    KEY_WORDS[1] ^= KeyTable.keys[1];
    KEY_WORDS[2] ^= KeyTable.keys[2];
    KEY_WORDS[3] ^= KeyTable.keys[3];
    KEY_WORDS[4] ^= KeyTable.keys[4];
    KEY_WORDS[5] ^= KeyTable.keys[5];
    KEY_WORDS[6] ^= KeyTable.keys[6];
    KEY_WORDS[7] ^= KeyTable.keys[7];
  }

  /**
   * Each instance gets its own copy of KEY_WORDS, so changing one state never touches the shared
   * array.
   */
  private final long[] state = new long[8];

  CipherState() {
    System.arraycopy(KEY_WORDS, 0, this.state, 0, 8);
    this.buffer = null;
  }

  /**
   * Returns the live array, not a copy, so writes by the caller change this instance's state.
   */
  long[] getState() {
    return this.state;
  }

  /**
   * A non-negative entropy reads the buffer, or INITIAL_BLOCK while the buffer is null; a negative
   * entropy reads the buffer as it is, with no fallback. Example: with no buffer and entropy 5,
   * byteAt(0, 5) returns 64 from the initial block.
   */
  byte byteAt(int bit, long entropy) {
    var state = this.buffer;
    byte[] source = state;
    if (entropy >= 0L) {
      if (state == null) {
        state = INITIAL_BLOCK;
      }

      source = state;
    }

    return source[bit];
  }

  /**
   * Same fallback rule as byteAt, but reads a long starting at the given byte offset, which must
   * leave eight bytes before the end.
   */
  long wordAt(int bit, long entropy) {
    var state = this.buffer;
    byte[] source = state;
    if (entropy >= 0L) {
      if (state == null) {
        state = INITIAL_BLOCK;
      }

      source = state;
    }

    return ByteWords.readLong(source, bit);
  }

  /**
   * The XOR constant fits in 48 bits and leaves bit 63 alone, so the fallback choice depends only
   * on the sign of the argument; with no buffer the result is 64.
   */
  int readFlags(long entropy) {
    return this.byteAt(0, entropy ^ 0x6f6459dd0268L);
  }

  /**
   * With no buffer and a non-negative argument this reads byte 2 of the initial block, which is 1.
   */
  int readVersion(long entropy) {
    return this.byteAt(2, entropy ^ 0x3eac42cfb4dcL);
  }

  /**
   * With no buffer and a non-negative argument this reads byte 3 of the initial block, which is 1.
   */
  int readMode(long entropy) {
    return this.byteAt(3, entropy ^ 0x33b20000187dL);
  }

  /**
   * Bytes 8 to 15 of the initial block are zero, so the fallback result is 0 in any byte order.
   */
  long readLength(long entropy) {
    return this.wordAt(8, entropy ^ 0x525038ba6bd4L);
  }

  /**
   * Packs high into bits 48 to 63, low into bits 32 to 47 and the low 32 bits of fallback into
   * bits 0 to 31. Example: high 1, low 2, fallback 3 give 0x0001000200000003. The XOR constant
   * leaves bit 63 clear, so the fallback to the initial block is skipped exactly when high is
   * 0x8000 or above.
   */
  int readHeader(char high, char low, int fallback) {
    long entropy = (long) high << 48;
    entropy |= (long) low << 48 >>> 16;
    entropy |= (long) fallback << 32 >>> 32;
    return this.byteAt(16, entropy ^ 0x4a6d2620f801L);
  }

  /**
   * Builds a new instance, overwrites its state with this state, lets restoreFrom give it a
   * 64-byte buffer, then copies this buffer over it; this buffer must be non-null and at most 64
   * bytes long.
   */
  public CipherState copyWith(long entropy) {
    entropy ^= 0x3bf073fe4f1fL;
    CipherState clone = new CipherState();
    System.arraycopy(this.state, 0, clone.state, 0, this.state.length);
    clone.restoreFrom(entropy);
    System.arraycopy(this.buffer, 0, clone.buffer, 0, this.buffer.length);
    return clone;
  }

  // Allocates the buffer from the initial block when it is missing; with markers present the buffer is copied onto itself.
  final void restoreFrom(long entropy) {
    // The marker lookup runs first, on every call, even when the buffer already exists.
    SiteMarker[] markers = CipherState.lookupMarkers(-7276644962082485026L, entropy);
    byte[] source;

    try {
      source = this.buffer;
      // No markers and an existing buffer mean nothing needs restoring.
      if (markers == null && source != null) {
        return;
      }
    } catch (LinkFault fault) {
      // The caught fault goes through wrapFault, and whatever that throws is passed to
      // finishFault, whose result is the fault actually thrown.
      LinkFault wrapped;
      try {
        throw wrapFault(fault, -7287454767027798760L, entropy);
      } catch (LinkFault thrown) {
        wrapped = thrown;
      }
      throw finishFault(wrapped, -7287454767027798760L, entropy);
    }

    // With markers present no buffer is allocated, so the buffer must already exist for the copy
    // below.
    if (markers == null) {
      try {
        this.buffer = new byte[64];
        source = INITIAL_BLOCK;
      } catch (LinkFault fault) {
        throw finishFault(fault, -7287454767027798760L, entropy);
      }
    }

    System.arraycopy(source, 0, this.buffer, 0, 64);
  }

  /**
   * Builds the copy through copyWith instead of Object.clone, so the class does not need to
   * implement Cloneable for this.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    long entropy = 0x53c903b78c8bL;
    entropy ^= 0x6a302090587aL;
    return this.copyWith(entropy);
  }

  private static LinkFault keepFault(LinkFault fault) {
     return fault;
  }

  // Resolves the call site through the bootstrap method on first use and caches it.
  private static SiteMarker[] lookupMarkers(long site, long entropy) {
     // Cell 0 stores either the linked call site or the LinkageError from linking it, so a failed
     // link is rethrown on every later call, not retried.
     CallSiteCache linked = CipherState.CallSiteCache.cells.get(0);
     if (linked == null) {
        try {
           MethodHandles.Lookup lookup = MethodHandles.lookup();
           linked = CipherState.CallSiteCache.keep(0, CipherState.CallSiteCache.site(bootstrapHandle(), lookup, "Ç", MethodType.methodType(SiteMarker[].class, Long.TYPE, Long.TYPE)), null);
        } catch (LinkageError error) {
           linked = CipherState.CallSiteCache.keep(0, null, error);
        }
     }

     try {
        // invokeExact needs the static types to match the linked type exactly: two longs in,
        // SiteMarker[] out.
        return (SiteMarker[])((CallSite)linked.get()).getTarget().invokeExact(site, entropy);
     } catch (Throwable thrown) {
        // pass rethrows any Throwable unchecked, so checked exceptions from the target leave the
        // method although they are not declared.
        throw CipherState.CallSiteCache.pass(thrown);
     }
  }

  /**
   * Looks up the static method a on DocumentBootstrap with the standard bootstrap signature
   * (Lookup, String, MethodType) returning CallSite, and caches the handle in cell 1.
   */
  private static MethodHandle bootstrapHandle() {
     CallSiteCache linked = CipherState.CallSiteCache.cells.get(1);
     if (linked == null) {
        try {
           MethodHandles.Lookup lookup = MethodHandles.lookup();
           MethodHandle handle = lookup.findStatic(DocumentBootstrap.class, "a", MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class));
           linked = CipherState.CallSiteCache.keep(1, handle, null);
        } catch (ReflectiveOperationException error) {
           // failure turns reflective lookup errors into matching LinkageErrors, so they are
           // cached and rethrown the same way as linkage failures.
           linked = CipherState.CallSiteCache.keep(1, null, CipherState.CallSiteCache.failure(error));
        } catch (LinkageError error) {
           linked = CipherState.CallSiteCache.keep(1, null, error);
        }
     }

     return (MethodHandle)linked.get();
  }

  /**
   * Links its own call site in cell 2 with type (Object, long, long) returning LinkFault; the
   * fault goes in as an Object.
   */
  private static LinkFault wrapFault(Object fault, long site, long entropy) {
     CallSiteCache linked = CipherState.CallSiteCache.cells.get(2);
     if (linked == null) {
        try {
           MethodHandles.Lookup lookup = MethodHandles.lookup();
           linked = CipherState.CallSiteCache.keep(2, CipherState.CallSiteCache.site(bootstrapHandle(), lookup, "Ç", MethodType.methodType(LinkFault.class, Object.class, Long.TYPE, Long.TYPE)), null);
        } catch (LinkageError error) {
           linked = CipherState.CallSiteCache.keep(2, null, error);
        }
     }

     try {
        return (LinkFault)((CallSite)linked.get()).getTarget().invokeExact(fault, site, entropy);
     } catch (Throwable thrown) {
        throw CipherState.CallSiteCache.pass(thrown);
     }
  }

  /**
   * Same type as wrapFault, but with its own site in cell 3, so the two helpers may be bound to
   * different targets.
   */
  private static LinkFault finishFault(Object fault, long site, long entropy) {
     CallSiteCache linked = CipherState.CallSiteCache.cells.get(3);
     if (linked == null) {
        try {
           MethodHandles.Lookup lookup = MethodHandles.lookup();
           linked = CipherState.CallSiteCache.keep(3, CipherState.CallSiteCache.site(bootstrapHandle(), lookup, "Ç", MethodType.methodType(LinkFault.class, Object.class, Long.TYPE, Long.TYPE)), null);
        } catch (LinkageError error) {
           linked = CipherState.CallSiteCache.keep(3, null, error);
        }
     }

     try {
        return (LinkFault)((CallSite)linked.get()).getTarget().invokeExact(fault, site, entropy);
     } catch (Throwable thrown) {
        throw CipherState.CallSiteCache.pass(thrown);
     }
  }

  /**
   * Four cells: 0 is the marker site, 1 the bootstrap handle, 2 the wrapFault site and 3 the
   * finishFault site; each entry holds either a value or the error to rethrow.
   */
  private static final class CallSiteCache {
     static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
     final Object value;
     final LinkageError error;

     CallSiteCache(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
     }

     /**
      * compareAndSet keeps the first entry stored when threads race, and reading the cell back
      * makes every caller use that same entry.
      */
     static CallSiteCache keep(int cell, Object value, LinkageError error) {
        cells.compareAndSet(cell, null, new CallSiteCache(value, error));
        return cells.get(cell);
     }

     Object get() {
        if (this.error != null) {
           throw this.error;
        } else {
           return this.value;
        }
     }

     /**
      * arguments are the lookup, the name and the expected MethodType; the result must be a
      * CallSite whose target type equals arguments[2]. Errors pass through as they are, and any
      * other Throwable is wrapped in BootstrapMethodError.
      */
     static Object site(MethodHandle bootstrap, Object... arguments) {
        try {
           Object made = bootstrap.invokeWithArguments(arguments);
           if (!(made instanceof CallSite)) {
              throw new ClassCastException();
           } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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

     /**
      * The bootstrap needs at least two parameters with a Lookup first; its result goes through an
      * identity handle for the class in arguments[2], which casts or converts it to that type.
      */
     static Object constant(MethodHandle bootstrap, Object... arguments) {
        try {
           if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
              throw new BootstrapMethodError();
           } else {
              return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
           }
        } catch (Error error) {
           throw error;
        } catch (Throwable thrown) {
           throw new BootstrapMethodError(thrown);
        }
     }

     /**
      * A LinkageError cause is returned as it is; otherwise the exception type picks the error,
      * for example NoSuchMethodException becomes NoSuchMethodError, and any other kind becomes
      * IncompatibleClassChangeError, with the original cause, or the exception itself when there
      * is none, set as the cause.
      */
     static LinkageError failure(ReflectiveOperationException thrown) {
        if (thrown.getCause() instanceof LinkageError) {
           return (LinkageError)thrown.getCause();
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

           error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
           return error;
        }
     }

     /**
      * The declared return type lets callers write throw pass(t), so the compiler sees the path
      * end; the method itself always throws.
      */
     @SuppressWarnings("unchecked")
     static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
        throw (T) thrown;
     }
  }
}
