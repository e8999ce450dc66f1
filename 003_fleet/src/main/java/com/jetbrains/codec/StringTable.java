/*
 * Serves strings by key and index, caching indexes below tableSize in a lazily filled array copied
 * from the parent KeyIndex and sending other indexes straight to the parent. Marker lookups and
 * fault handling go through six lazily linked call sites, each built once through a bootstrap
 * method on DocumentBootstrap and kept, together with any linkage error, in a shared atomic slot
 * array. Keys passed along are mostly derived by XORing the incoming key with fixed constants.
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

class StringTable extends KeyIndex {
  /**
   * Indexes below this bound come from the cached table: with 256, index 255 hits the cache and
   * 256 goes to the parent.
   */
  private int tableSize = 256;
  /**
   * Null until loadTable fills it; afterwards it holds tableSize entries copied from the parent's
   * fetch.
   */
  private String[] table;

  @Override
  public String fetch(long _key, int _index) {
    long _tableKey = _key ^ 0x4e4294294f98L;
    // XOR with zero leaves the parent key equal to the incoming key, while the table path gets a
    // constant-mixed key.
    long _parentKey = _key ^ 0L;
    try {
      // A negative index also passes this check and then ends in ArrayIndexOutOfBoundsException on
      // the array access.
      if (_index < tableSize) {
        return loadTable(_tableKey)[_index];
      }
    } catch (LinkFault _fault) {
      // callFault returns the exception for the caller to throw; if its own linked call throws,
      // that throwable propagates instead.
      throw callFault(_fault, -4721368852890451004L, _key);
    }
    return super.fetch(_parentKey, _index);
  }

  /**
   * Returns the cached table, filling it first only when the marker call returned null and no
   * table exists yet.
   */
  private String[] loadTable(long _key) {
    long _fillKey = _key ^ 0x692e4ebe07a5L;
    SiteMarker[] _markers = callSiteMarkers(-1135962594914179098L, _key);
    try {
      String[] _rs = table;
      // A non-null marker result returns the current table as it is, even while it is still null.
      if (_markers != null) return _rs;
      if (_rs != null) return _rs;
    } catch (LinkFault _fault) {
      try {
        throw callFaultRethrow(_fault, -1017221662414320548L, _key);
      } catch (LinkFault _rethrown) {
        throw callFaultFinal(_rethrown, -1017221662414320548L, _key);
      }
    }
    try {
      fillTable(_fillKey);
    } catch (LinkFault _fault) {
      throw callFaultFinal(_fault, -1017221662414320548L, _key);
    }
    return table;
  }

  /**
   * Allocates a new table and copies each index from the parent, with an inner loop on _done, _key
   * and the markers deciding whether to keep copying or return.
   */
  private void fillTable(long _key) {
    long _entryKey = _key ^ 0x276cda97483dL;
    SiteMarker[] _markers = callFillMarkers(-605407424962338749L, _key);
    // A fresh array replaces any earlier one, so entries are fetched again from the parent rather
    // than kept.
    table = new String[tableSize];
    int i = 0;
    while (true) {
      int _done;
      if (i < tableSize) {
        // Every entry uses the same derived entry key; for example slot 3 holds
        // super.fetch(_entryKey, 3).
        table[i] = super.fetch(_entryKey, i);
        i++;
        // _done is 0 after storing an entry and 1 once i has reached tableSize.
        _done = 0;
      } else {
        _done = 1;
      }
      // Returns only for a positive key; with markers present it stops after one entry.
      while (true) {
        if (_done != 0) {
          if (_key > 0L) {
            return;
          }
          _done = 0;
          continue;
        }
        if (_markers == null) {
          break;
        }
        _done = 1;
      }
    }
  }

  private static LinkFault unwrap(LinkFault _fault) {
    return _fault;
  }

  /**
   * Slot 0: links on first use a call site of type (Object, long, long) returning LinkFault, then
   * calls its target with the cause and keys.
   */
  private static LinkFault callFault(
    Object _cause,
    long _siteKey,
    long _key
  ) {
    CallSiteCell _csc = CallSiteCell.cells.get(0);
    if (_csc == null) {
      try {
        _csc = CallSiteCell.keep(
          0,
          CallSiteCell.site(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "Ç",
            faultCallType()
          ),
          null
        );
      } catch (LinkageError _fault) {
        _csc = CallSiteCell.keep(0, null, _fault);
      }
    }
    CallSite _site;
    try {
      // get rethrows a cached LinkageError, so a failed link makes every later call fail the same
      // way.
      _site = (CallSite) _csc.get();
    } catch (LinkageError _fault) {
      throw _fault;
    }
    try {
      // invokeExact needs the exact static types written here; changing the cast or an argument
      // type throws WrongMethodTypeException.
      return (LinkFault) _site.getTarget().invokeExact(_cause, _siteKey, _key);
    } catch (Throwable _thrown) {
      // pass rethrows any Throwable, checked or not, unchanged; its return type only lets the
      // caller write throw.
      throw CallSiteCell.<RuntimeException>pass(_thrown);
    }
  }

  /**
   * Slot 1: looks up the static bootstrap method on DocumentBootstrap once and shares the handle
   * with all five call sites.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCell _csc = CallSiteCell.cells.get(1);
    if (_csc == null) {
      try {
        _csc =
          CallSiteCell.keep(
            1,
            MethodHandles
              .lookup()
              .findStatic(
                DocumentBootstrap.class,
                "a",
                bootstrapType()
              ),
            null
          );
      } catch (ReflectiveOperationException _fault) {
        // Reflective failures become the matching LinkageError so they can be cached and rethrown
        // like other linkage errors.
        _csc = CallSiteCell.keep(1, null, CallSiteCell.failure(_fault));
      } catch (LinkageError _fault) {
        _csc = CallSiteCell.keep(1, null, _fault);
      }
    }
    try {
      return (MethodHandle) _csc.get();
    } catch (LinkageError _fault) {
      throw _fault;
    }
  }

  /**
   * Bootstrap shape: lookup, name and call type in, CallSite out.
   */
  @SuppressWarnings("unused")
  private static MethodType bootstrapType() {
    return MethodType.methodType(
      CallSite.class,
      new Class<?>[] {
        MethodHandles.Lookup.class,
        String.class,
        MethodType.class,
      }
    );
  }

  /**
   * Call type shared by slots 0, 3 and 4: a cause, a site key and a key in, a LinkFault out.
   */
  @SuppressWarnings("unused")
  private static MethodType faultCallType() {
    return MethodType.methodType(
      LinkFault.class,
      new Class<?>[] { Object.class, long.class, long.class }
    );
  }

  /**
   * Slot 2: linked like callFault, but its target maps a site key and a key to a SiteMarker array.
   */
  @SuppressWarnings("unused")
  private static SiteMarker[] callSiteMarkers(
    long _siteKey,
    long _key
  ) {
    CallSiteCell _csc = CallSiteCell.cells.get(2);
    if (_csc == null) {
      try {
        _csc = CallSiteCell.keep(
          2,
          CallSiteCell.site(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "Ç",
            markerCallType()
          ),
          null
        );
      } catch (LinkageError _fault) {
        _csc = CallSiteCell.keep(2, null, _fault);
      }
    }
    CallSite _site;
    try {
      _site = (CallSite) _csc.get();
    } catch (LinkageError _fault) {
      throw _fault;
    }
    try {
      return (SiteMarker[]) _site.getTarget().invokeExact(_siteKey, _key);
    } catch (Throwable _thrown) {
      throw CallSiteCell.<RuntimeException>pass(_thrown);
    }
  }

  /**
   * Call type for slots 2 and 5: two longs in, a SiteMarker array out.
   */
  @SuppressWarnings("unused")
  private static MethodType markerCallType() {
    return MethodType.methodType(
      SiteMarker[].class,
      new Class<?>[] { long.class, long.class }
    );
  }

  /**
   * Slot 3: same shape as callFault but a separately linked site with its own cached target or
   * error.
   */
  @SuppressWarnings("unused")
  private static LinkFault callFaultRethrow(
    Object _cause,
    long _siteKey,
    long _key
  ) {
    CallSiteCell _csc = CallSiteCell.cells.get(3);
    if (_csc == null) {
      try {
        _csc = CallSiteCell.keep(
          3,
          CallSiteCell.site(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "Ç",
            faultCallType()
          ),
          null
        );
      } catch (LinkageError _fault) {
        _csc = CallSiteCell.keep(3, null, _fault);
      }
    }
    CallSite _site;
    try {
      _site = (CallSite) _csc.get();
    } catch (LinkageError _fault) {
      throw _fault;
    }
    try {
      return (LinkFault) _site.getTarget().invokeExact(_cause, _siteKey, _key);
    } catch (Throwable _thrown) {
      throw CallSiteCell.<RuntimeException>pass(_thrown);
    }
  }

  /**
   * Slot 4: separate fault site used when the first fault handling throws again and when filling
   * the table fails.
   */
  @SuppressWarnings("unused")
  private static LinkFault callFaultFinal(
    Object _cause,
    long _siteKey,
    long _key
  ) {
    CallSiteCell _csc = CallSiteCell.cells.get(4);
    if (_csc == null) {
      try {
        _csc = CallSiteCell.keep(
          4,
          CallSiteCell.site(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "Ç",
            faultCallType()
          ),
          null
        );
      } catch (LinkageError _fault) {
        _csc = CallSiteCell.keep(4, null, _fault);
      }
    }
    CallSite _site;
    try {
      _site = (CallSite) _csc.get();
    } catch (LinkageError _fault) {
      throw _fault;
    }
    try {
      return (LinkFault) _site.getTarget().invokeExact(_cause, _siteKey, _key);
    } catch (Throwable _thrown) {
      throw CallSiteCell.<RuntimeException>pass(_thrown);
    }
  }

  /**
   * Slot 5: marker site read by fillTable, linked independently of slot 2.
   */
  @SuppressWarnings("unused")
  private static SiteMarker[] callFillMarkers(long _siteKey, long _key) {
    CallSiteCell _csc = CallSiteCell.cells.get(5);
    if (_csc == null) {
      try {
        _csc = CallSiteCell.keep(
          5,
          CallSiteCell.site(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "Ç",
            markerCallType()
          ),
          null
        );
      } catch (LinkageError _fault) {
        _csc = CallSiteCell.keep(5, null, _fault);
      }
    }
    CallSite _site;
    try {
      _site = (CallSite) _csc.get();
    } catch (LinkageError _fault) {
      throw _fault;
    }
    try {
      return (SiteMarker[]) _site.getTarget().invokeExact(_siteKey, _key);
    } catch (Throwable _thrown) {
      throw CallSiteCell.<RuntimeException>pass(_thrown);
    }
  }

  /**
   * Holds one linked value, or the LinkageError met while linking it, for a slot in the shared
   * array.
   */
  private static final class CallSiteCell {
    /**
     * Indexes 0 to 5 are in use, so another site needs a larger array.
     */
    static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(
      6
    );
    final Object value;
    final LinkageError error;

    CallSiteCell(Object _value, LinkageError _error) {
      value = _value;
      error = _error;
    }

    static CallSiteCell keep(
      int _key,
      Object _value,
      LinkageError _result
    ) {
      // compareAndSet from null lets the first writer win; rereading the slot makes racing threads
      // share one cell.
      cells.compareAndSet(_key, null, new CallSiteCell(_value, _result));
      return cells.get(_key);
    }

    @SuppressWarnings("unused")
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Calls the bootstrap with lookup, name and type, and accepts the result only when it is a
     * CallSite whose target type equals the requested one.
     */
    @SuppressWarnings("unused")
    static Object site(MethodHandle _handle, Object... _args) {
      try {
        Object site = _handle.invokeWithArguments(_args);
        if (!(site instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (
          !((CallSite) site).getTarget().type().equals(_args[2])
        ) {
          throw new WrongMethodTypeException();
        }
        return site;
      } catch (Error _error) {
        throw _error;
      } catch (Throwable _thrown) {
        // Errors pass through unchanged; any other throwable is wrapped in BootstrapMethodError, a
        // LinkageError the callers cache.
        throw new BootstrapMethodError(_thrown);
      }
    }

    /**
     * Calls a bootstrap whose first parameter is a Lookup and returns its result passed through an
     * identity handle for the class in _args[2].
     */
    @SuppressWarnings("unused")
    static Object constant(MethodHandle _handle, Object... _args) {
      try {
        if (
          _handle.type().parameterCount() < 2 ||
          _handle.type().parameterType(0) != MethodHandles.Lookup.class
        ) {
          throw new BootstrapMethodError();
        }
        return MethodHandles
          .identity((Class<?>) _args[2])
          .invoke(_handle.invokeWithArguments(_args));
      } catch (Error _error) {
        throw _error;
      } catch (Throwable _thrown) {
        throw new BootstrapMethodError(_thrown);
      }
    }

    /**
     * Maps reflective exceptions to linkage errors: IllegalAccessException to IllegalAccessError,
     * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
     * anything else to IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException _fault) {
      LinkageError _link;
      if (_fault.getCause() instanceof LinkageError) {
        _link = (LinkageError) _fault.getCause();
      } else {
        _link = new IncompatibleClassChangeError(_fault.getMessage());
        if (_fault instanceof IllegalAccessException) {
          _link = new IllegalAccessError(_fault.getMessage());
        }
        if (_fault instanceof NoSuchMethodException) {
          _link = new NoSuchMethodError(_fault.getMessage());
        }
        if (_fault instanceof NoSuchFieldException) {
          _link = new NoSuchFieldError(_fault.getMessage());
        }
        // The inner cause is kept when present; otherwise the reflective exception itself becomes
        // the cause.
        _link.initCause(_fault.getCause() == null ? _fault : _fault.getCause());
      }
      return _link;
    }

    /**
     * T is erased at runtime, so the cast never fails and checked exceptions escape without being
     * declared.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable _t) throws T {
      throw (T) _t;
    }
  }
}
