/*
 * Supplies X509 trust managers read from a key store file and reloads them when the file's
 * modification time changes. get delegates to the synchronized loadTrustManagers, which compares
 * the file timestamp with the last one seen. On a change it obtains a KeyStore and loads it
 * through helpers that invoke linked call sites, then swaps in the managers built from that store.
 * Each helper links its call site once through a bootstrap method handle and caches the result, or
 * the linkage failure, in a shared six-slot array. Load failures keep the previous managers, and
 * other throwables escape unchecked.
 */
package com.jetbrains.codec;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;

import com.jetbrains.fleet.rpc.errors.SiteMarker;
import fleet.common.document.DocumentBootstrap;

class TrustStoreSupplier implements Supplier {
  private @NotNull final File file;
  /**
   * Kept for the object's lifetime because every reload passes it to loadKeyStore again.
   */
  private @NotNull final char[] password;
  /**
   * Callers get this empty Iterable until the first load succeeds.
   */
  private @NotNull Iterable<X509TrustManager> trustManagers = Collections.emptyList();
  /**
   * Starting at -1 makes the first call see a change for any timestamp at or after the epoch,
   * including the 0 that File.lastModified reports for a missing file.
   */
  private long lastModified = -1;

  public TrustStoreSupplier(@NotNull String path, @NotNull String passphrase) {
    this.file = new File(path);
    password = passphrase.toCharArray();
  }

  // Reloads the trust managers only when the key store file changed since the last attempt.
  public synchronized Iterable loadTrustManagers(long key) {
    try {
      long derivedKey = key ^ 0x4d9f39d3028bL;
      SiteMarker[] markers = siteMarkers(4068804572513677229L, key);
      long modified = file.lastModified();
      boolean reload;
      try {
        // A reload needs both a null marker array and a timestamp that differs from the last
        // recorded one; any throwable here is passed to wrapThrowable and its result is thrown.
        reload = markers == null && lastModified != modified;
      } catch (Throwable throwable) {
        throw wrapThrowable(throwable, 4151054435419700033L, key);
      }
      if (reload) {
        // The timestamp is recorded before loading, so a failed load is not retried until the file
        // changes again. For example, with a missing file, 0 is stored, the stream open fails, and
        // later calls skip reloading until the file appears.
        lastModified = modified;
        try {
          KeyStore ks = openKeyStore(keyStoreType(4151765001212719585L, key), 4152016591300938758L, key);
          // try-with-resources closes the stream even when loading the store throws.
          try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            loadKeyStore(ks, in, password, 4151913103002906382L, key);
          }
          // The field is replaced only after this returns, so a throw anywhere in the block leaves
          // the old managers in place.
          trustManagers = CompositeTrustManager.trustManagersFrom(derivedKey, ks);
        } catch (Throwable throwable) {
          // a store that fails to load keeps the previous trust managers
        }
      }
      return trustManagers;
    } catch (Throwable throwable) {
      // Rethrows the original throwable unchanged, checked or not, without declaring it.
      throw sneakyThrow(throwable);
    }
  }

  @Override
  public Object get() {
    // The Supplier entry point passes a fixed key built from two constants and returns the same
    // Iterable as loadTrustManagers.
    return loadTrustManagers(0x11c0ad64d4a9L ^ 0x760faee4ec34L);
  }

  private static Throwable unwrap(Throwable throwable) {
    return throwable;
  }

  /**
   * The cast to T is erased, so a checked throwable propagates unwrapped. The RuntimeException
   * return type lets callers write throw sneakyThrow(...) so the compiler sees the path end.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  private static SiteMarker[] siteMarkers(long seed, long key) {
    // Slot 0 holds this helper's linked call site. A cached LinkageError makes target.get()
    // rethrow the same error on every call.
    CallSiteCache target = CallSiteCache.sites.get(0);
    if (target == null) {
      try {
        target = CallSiteCache.keep(0, CallSiteCache.link(getDynamicInvoker(), MethodHandles.lookup(), "\u00c7", siteMarkersSignature()), null);
      } catch (LinkageError linkageError) {
        target = CallSiteCache.keep(0, null, linkageError);
      }
    }
    try {
      // invokeExact needs the exact (long, long)SiteMarker[] type, which link has already checked
      // against siteMarkersSignature.
      return (SiteMarker[]) ((CallSite) target.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  private static MethodHandle getDynamicInvoker() {
    // Slot 1 caches the static bootstrap handle shared by every helper. Reflective failures are
    // converted to LinkageError so they can be cached the same way.
    CallSiteCache target = CallSiteCache.sites.get(1);
    if (target == null) {
      try {
        target = CallSiteCache.keep(1,
            MethodHandles.lookup().findStatic(DocumentBootstrap.class, "a", bootstrapSignature()), null);
      } catch (ReflectiveOperationException reflectiveError) {
        target = CallSiteCache.keep(1, null, CallSiteCache.toLinkageError(reflectiveError));
      } catch (LinkageError linkageError) {
        target = CallSiteCache.keep(1, null, linkageError);
      }
    }
    return (MethodHandle) target.get();
  }

  private static MethodType bootstrapSignature() {
    // Parameters of the standard invokedynamic bootstrap shape: lookup, name, requested type,
    // returning a CallSite.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, parameters);
  }

  private static MethodType siteMarkersSignature() {
    Class<?>[] parameters = {Long.TYPE, Long.TYPE};
    return MethodType.methodType(SiteMarker[].class, parameters);
  }

  private static Throwable wrapThrowable(Object throwable, long seed, long key) {
    // Slot 2, linked under the same name as slots 0, 3 and 4 but with a (Object, long,
    // long)Throwable type.
    CallSiteCache target = CallSiteCache.sites.get(2);
    if (target == null) {
      try {
        target = CallSiteCache.keep(2, CallSiteCache.link(getDynamicInvoker(), MethodHandles.lookup(), "\u00c7", wrapThrowableSignature()), null);
      } catch (LinkageError linkageError) {
        target = CallSiteCache.keep(2, null, linkageError);
      }
    }
    try {
      return (Throwable) ((CallSite) target.get()).getTarget().invokeExact(throwable, seed, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static MethodType wrapThrowableSignature() {
    Class<?>[] parameters = {Object.class, Long.TYPE, Long.TYPE};
    return MethodType.methodType(Throwable.class, parameters);
  }

  private static KeyStore openKeyStore(Object type, long seed, long key) {
    // Slot 3 returns the KeyStore that loadTrustManagers fills in.
    CallSiteCache target = CallSiteCache.sites.get(3);
    if (target == null) {
      try {
        target = CallSiteCache.keep(3, CallSiteCache.link(getDynamicInvoker(), MethodHandles.lookup(), "\u00c7", openKeyStoreSignature()), null);
      } catch (LinkageError linkageError) {
        target = CallSiteCache.keep(3, null, linkageError);
      }
    }
    try {
      return (KeyStore) ((CallSite) target.get()).getTarget().invokeExact(type, seed, key);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  private static MethodType openKeyStoreSignature() {
    Class<?>[] parameters = {Object.class, Long.TYPE, Long.TYPE};
    return MethodType.methodType(KeyStore.class, parameters);
  }

  private static String keyStoreType(long seed, long key) {
    // Slot 4 yields the store type string passed to openKeyStore.
    CallSiteCache target = CallSiteCache.sites.get(4);
    if (target == null) {
      try {
        target = CallSiteCache.keep(4, CallSiteCache.link(getDynamicInvoker(), MethodHandles.lookup(), "\u00c7", keyStoreTypeSignature()), null);
      } catch (LinkageError linkageError) {
        target = CallSiteCache.keep(4, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  private static MethodType keyStoreTypeSignature() {
    Class<?>[] parameters = {Long.TYPE, Long.TYPE};
    return MethodType.methodType(String.class, parameters);
  }

  private static void loadKeyStore(Object store, Object stream, Object password, long seed, long key) {
    CallSiteCache target = CallSiteCache.sites.get(5);
    if (target == null) {
      try {
        // Slot 5 is linked under a different name and returns nothing.
        target = CallSiteCache.keep(5, CallSiteCache.link(getDynamicInvoker(), MethodHandles.lookup(), "i", loadKeyStoreSignature()), null);
      } catch (LinkageError linkageError) {
        target = CallSiteCache.keep(5, null, linkageError);
      }
    }
    try {
      ((CallSite) target.get()).getTarget().invokeExact(store, stream, password, seed, key);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  private static MethodType loadKeyStoreSignature() {
    Class<?>[] parameters = {Object.class, Object.class, Object.class, Long.TYPE, Long.TYPE};
    return MethodType.methodType(Void.TYPE, parameters);
  }

  private static final class CallSiteCache {
    /**
     * One entry per slot 0 to 5, each set at most once.
     */
    final static AtomicReferenceArray<CallSiteCache> sites = new AtomicReferenceArray<>(6);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(int index, Object value, LinkageError error) {
      // compareAndSet lets the first stored result win a race, and the slot is re-read so every
      // caller uses that winner, even when it came from another thread.
      sites.compareAndSet(index, null, new CallSiteCache(value, error));
      return sites.get(index);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object link(MethodHandle methodHandle, Object... obj) {
      try {
        // The arguments arrive as lookup, name and requested MethodType, so obj[2] is the type the
        // call site must match.
        Object object = methodHandle.invokeWithArguments((Object[]) obj);
        if (!(object instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!(((CallSite) object).getTarget().type().equals(obj[2]))) {
          throw new WrongMethodTypeException();
        }
        return object;
      } catch (Error e) {
        throw e;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static Object getValue(MethodHandle methodHandle, Object... obj) {
      try {
          if (methodHandle.type().parameterCount() < 2 ||
                  (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class)) {
            throw new BootstrapMethodError();
          }
          return MethodHandles.identity((Class<?>) obj[2]).invoke(
                  methodHandle.invokeWithArguments((Object[]) obj));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError toLinkageError(ReflectiveOperationException e) {
      // A LinkageError cause is returned as is. Otherwise the exception is mapped to the matching
      // error type, falling back to IncompatibleClassChangeError. For example, a
      // NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
      // exception.
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError err = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        err = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        err = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        err = new NoSuchFieldError(e.getMessage());
      }
      err.initCause(e.getCause() != null ? e.getCause() : e);
      return err;
    }

    /**
     * Uses the same erased-cast rethrow as sneakyThrow.
     */
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }
}
