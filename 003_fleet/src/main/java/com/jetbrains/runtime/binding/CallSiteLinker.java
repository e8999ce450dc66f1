package com.jetbrains.runtime.binding;

import com.jetbrains.fleet.rpc.errors.LinkFault;

import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class CallSiteLinker {
    // Packs the three codes into one lookup key and maps the size resolved from offset.
    public static int pick(final char fontCode, final char varCode, final BigInteger offset, final int lowCode) {
        final long fullCode = (long) fontCode << 48 | (long) varCode << 48 >>> 16 | (long) lowCode << 32 >>> 32;
        return locate(siteResolve(offset, -6290045920855708529L, fullCode), fullCode ^ 0x50914fa7e467L);
    }

    // Maps a size in bits to a security strength in bits.
    public static int locate(final int bits, long key) {
        final String token = siteToken(5537681522980907409L, key);
        int strength;
        if (token != null) {
            strength = bits >= 2048 ? 80 : 20;
        } else if (bits < 2048) {
            strength = bits >= 1024 ? 80 : 20;
        } else {
            int threshold = 3072;
            if (key > 0L) {
                if (bits < 3072) {
                    return 112;
                }
                threshold = 7680;
            }
            if (bits < threshold) {
                return 128;
            }
            return bits >= 15360 ? 256 : 192;
        }
        try {
            if (key > 0L && siteLength(5535419784640678090L, key) == 0) {
                siteRecord("", 5537600635757503805L, key);
            }
            return strength;
        } catch (LinkFault fault) {
            throw siteFault13(fault, 5559221320172326242L, key);
        }
    }

    private static LinkFault identity(LinkFault fault) {
        return fault;
    }

    private static int siteResolve(Object arg1, long arg2, long arg3) {
        CallSiteCache cache = CallSiteCache.callSites.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(0, null, ex);
            }
        }
        try {
            return (int) ((CallSite) cache.get()).getTarget().invokeExact(arg1, arg2, arg3);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.callSites.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(1, null, ex);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType resolveType() {
        return MethodType.methodType(int.class, new Class<?>[] { Object.class, long.class, long.class });
    }

    private static String siteToken(long arg1, long arg2) {
        CallSiteCache cache = CallSiteCache.callSites.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", tokenType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static MethodType tokenType() {
        return MethodType.methodType(String.class, new Class<?>[] { long.class, long.class });
    }

    private static MethodType faultType() {
        return MethodType.methodType(LinkFault.class, new Class<?>[] { Object.class, long.class, long.class });
    }

    private static int siteLength(long arg1, long arg2) {
        CallSiteCache cache = CallSiteCache.callSites.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", lengthType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(12, null, ex);
            }
        }
        try {
            return (int) ((CallSite) cache.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static MethodType lengthType() {
        return MethodType.methodType(int.class, new Class<?>[] { long.class, long.class });
    }

    private static void siteRecord(Object arg1, long arg2, long arg3) {
        CallSiteCache cache = CallSiteCache.callSites.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", recordType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(13, null, ex);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(arg1, arg2, arg3);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static MethodType recordType() {
        return MethodType.methodType(void.class, new Class<?>[] { Object.class, long.class, long.class });
    }

    private static LinkFault siteFault13(Object arg1, long arg2, long arg3) {
        CallSiteCache cache = CallSiteCache.callSites.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", faultType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(14, null, ex);
            }
        }
        try {
            return (LinkFault) ((CallSite) cache.get()).getTarget().invokeExact(arg1, arg2, arg3);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> callSites = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int site, Object value, LinkageError error) {
            callSites.compareAndSet(site, null, new CallSiteCache(value, error));
            return callSites.get(site);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
