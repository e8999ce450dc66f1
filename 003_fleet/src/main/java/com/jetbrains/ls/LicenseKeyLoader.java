package com.jetbrains.ls;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.concurrent.atomic.AtomicReferenceArray;

import fleet.common.document.DocumentBootstrap;

public class LicenseKeyLoader {
  public static final PublicKey publicKey;

  static {
    long salt = 1539668296723L;
    final String[] encodedData = new String[3];
    int split = 0;
    final String key = "";
    final int len = "".length();
    char chunkLength = '\u0003';
    int until = -1;

    // Unpacks three XOR-masked chunks: the key factory algorithm, the modulus and the exponent.
    restart:
    while (true) {
      until++;
      final char[] chunk = key.substring(until, until + chunkLength).toCharArray();
      int size = chunk.length;
      int idx = 0;
      int remaining = size;
      int mask = 31;
      int state;
      if (size <= 1) {
        state = 0;
      } else {
        state = 1;
      }

      while (true) {
        if (state == 0) {
          int xorMask = mask;
          int position = idx;
          while (true) {
            int shift;
            switch (idx % 7) {
              case 0:
                shift = 101;
                break;
              case 1:
                shift = 58;
                break;
              case 2:
                shift = 48;
                break;
              case 3:
                shift = 53;
                break;
              case 4:
                shift = 5;
                break;
              case 5:
                shift = 59;
                break;
              default:
                shift = 111;
                break;
            }
            chunk[position] = (char) (chunk[position] ^ (xorMask ^ shift));
            idx++;
            if (mask != 0) {
              break;
            }
            xorMask = mask;
            position = mask;
          }
          state = 1;
          continue;
        }

        if (remaining <= idx) {
          encodedData[split++] = new String(chunk).intern();
          if ((until += chunkLength) < len) {
            chunkLength = key.charAt(until);
            break;
          }
          try {
            publicKey = linkPublicKey(linkKeyFactory(encodedData[0], -4243183993703865094L, salt),
                new RSAPublicKeySpec(new BigInteger(encodedData[1]), new BigInteger(encodedData[2])),
                -4243138111776643291L, salt);
          } catch (Exception e) {
            throw new RuntimeException(e);
          }
          break restart;
        }
        state = 0;
      }
    }
  }

  private static PublicKey linkPublicKey(final Object o1, final Object o2, final long l1, final long l2) {
    CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", publicKeyType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(0, null, error);
      }
    }
    try {
      return (PublicKey) ((CallSite) linked.get()).getTarget().invokeExact(o1, o2, l1, l2);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(1,
            MethodHandles.lookup().findStatic(DocumentBootstrap.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, parameters);
  }

  private static MethodType publicKeyType() {
    Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Long.TYPE, Long.TYPE};
    return MethodType.methodType(PublicKey.class, parameters);
  }

  private static KeyFactory linkKeyFactory(final Object o1, final long l1, final long l2) {
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", keyFactoryType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(2, null, error);
      }
    }
    try {
      return (KeyFactory) ((CallSite) linked.get()).getTarget().invokeExact(o1, l1, l2);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static MethodType keyFactoryType() {
    Class<?>[] parameters = new Class<?>[]{Object.class, Long.TYPE, Long.TYPE};
    return MethodType.methodType(KeyFactory.class, parameters);
  }

  private static final class CallSiteCache {
    final Object value;
    final LinkageError error;
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

    CallSiteCache(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
      cells.compareAndSet(cell, (CallSiteCache)null, new CallSiteCache(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    static Object site(final MethodHandle bootstrap, final Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }

        CallSite callSite = (CallSite)made;
        if (!callSite.getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }

        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(final MethodHandle bootstrap, final Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }

        return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(final ReflectiveOperationException thrown) {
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

        error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
        return error;
      }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
