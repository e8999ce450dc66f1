package com.jetbrains.util.codec;

import fleet.common.document.CallSiteBootstrap;
import com.jetbrains.util.common.internal.binary.error.ChunkException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public abstract class BigEndianCodec
{
    public static int readInt(final long n, final byte[] array, int off) {
        final int high = array[off] << 24;
        final int counter0 = callSite$0(-2771822853980890995L, n);
        ++off;
        final int upper = high | (array[off] & 0xFF) << 16;
        int counter = counter0;
        ++off;
        final int lower = upper | (array[off] & 0xFF) << 8;
        ++off;
        final int value = lower | array[off] & 0xFF;
        try {
            int flag = callSite$1(-2772340253182109056L, n);
            if (n > 0L) {
                if (flag != 0) {
                    return value;
                }
                ++counter;
                flag = counter;
            }
            callSite$2(flag, -2847168607991328417L, n);
            return value;
        }
        catch (ChunkException ex) {
            throw callSite$3(ex, -2847244411620277354L, n);
        }
    }
    
    public static void writeInt(final int n, final byte[] array, final int n2) {
        int n3 = n2;
        array[n3] = (byte)(n >>> 24);
        ++n3;
        array[n3] = (byte)(n >>> 16);
        ++n3;
        array[n3] = (byte)(n >>> 8);
        ++n3;
        array[n3] = (byte)n;
    }
    
    public static long readLong(final byte[] array, final int n, final long n2) {
        final long n3 = n2 ^ 0x6F034280CED2L;
        return ((long)readInt(n3, array, n) & 0xFFFFFFFFL) << 32 | ((long)readInt(n3, array, n + 4) & 0xFFFFFFFFL);
    }
    
    public static void writeLong(final long n, final byte[] array, final int n2) {
        writeInt((int)(n >>> 32), array, n2);
        writeInt((int)(n & 0xFFFFFFFFL), array, n2 + 4);
    }
    
    private static ChunkException passThrough(final ChunkException ex) {
        return ex;
    }
    
    private static int callSite$0(final long n, final long n2) {
        CallSiteCache instance = CallSiteCache.cells.get(0);
        if (instance == null) {
            try {
                instance = CallSiteCache.keep(0, CallSiteCache.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError constant) {
                instance = CallSiteCache.keep(0, null, constant);
            }
        }
        try {
            return (int)((CallSite)instance.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static MethodHandle handle$0() {
        CallSiteCache instance = CallSiteCache.cells.get(1);
        if (instance == null) {
            try {
                instance = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CallSiteBootstrap.class, "", type$0()), null);
            }
            catch (ReflectiveOperationException ex) {
                instance = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError error) {
                instance = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)instance.get();
    }
    
    private static MethodType type$0() {
        final Class<?>[] parameterArray = new Class<?>[3];
        int n = 0;
        while (true) {
            switch (n) {
                case 0: {
                    parameterArray[0] = MethodHandles.Lookup.class;
                    n = 1;
                    break;
                }
                case 1: {
                    parameterArray[n] = String.class;
                    n = 2;
                    break;
                }
                case 2: {
                    parameterArray[n] = MethodType.class;
                    return MethodType.methodType((Class<?>)CallSite.class, parameterArray);
                }
            }
        }
    }
    
    private static MethodType type$1() {
        final Class<?>[] parameterArray = new Class<?>[2];
        int n = 0;
        while (true) {
            switch (n) {
                case 0: {
                    parameterArray[0] = Long.TYPE;
                    n = 1;
                    break;
                }
                case 1: {
                    parameterArray[n] = Long.TYPE;
                    return MethodType.methodType((Class<?>)Integer.TYPE, parameterArray);
                }
            }
        }
    }
    
    private static int callSite$1(final long n, final long n2) {
        CallSiteCache instance = CallSiteCache.cells.get(2);
        if (instance == null) {
            try {
                instance = CallSiteCache.keep(2, CallSiteCache.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError constant) {
                instance = CallSiteCache.keep(2, null, constant);
            }
        }
        try {
            return (int)((CallSite)instance.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static void callSite$2(final int n, final long n2, final long n3) {
        CallSiteCache instance = CallSiteCache.cells.get(3);
        if (instance == null) {
            try {
                instance = CallSiteCache.keep(3, CallSiteCache.site(handle$0(), MethodHandles.lookup(), "", type$2()), null);
            }
            catch (LinkageError constant) {
                instance = CallSiteCache.keep(3, null, constant);
            }
        }
        try {
            ((CallSite)instance.get()).getTarget().invokeExact(n, n2, n3);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static MethodType type$2() {
        final Class<?>[] parameterArray = new Class<?>[3];
        int n = 0;
        while (true) {
            switch (n) {
                case 0: {
                    parameterArray[0] = Integer.TYPE;
                    n = 1;
                    break;
                }
                case 1: {
                    parameterArray[n] = Long.TYPE;
                    n = 2;
                    break;
                }
                case 2: {
                    parameterArray[n] = Long.TYPE;
                    return MethodType.methodType((Class<?>)Void.TYPE, parameterArray);
                }
            }
        }
    }
    
    private static ChunkException callSite$3(final Object o, final long n, final long n2) {
        CallSiteCache instance = CallSiteCache.cells.get(4);
        if (instance == null) {
            try {
                instance = CallSiteCache.keep(4, CallSiteCache.site(handle$0(), MethodHandles.lookup(), "", type$3()), null);
            }
            catch (LinkageError constant) {
                instance = CallSiteCache.keep(4, null, constant);
            }
        }
        try {
            return (ChunkException)((CallSite)instance.get()).getTarget().invokeExact(o, n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static MethodType type$3() {
        final Class<?>[] parameterArray = new Class<?>[3];
        int n = 0;
        while (true) {
            switch (n) {
                case 0: {
                    parameterArray[0] = Object.class;
                    n = 1;
                    break;
                }
                case 1: {
                    parameterArray[n] = Long.TYPE;
                    n = 2;
                    break;
                }
                case 2: {
                    parameterArray[n] = Long.TYPE;
                    return MethodType.methodType((Class<?>)ChunkException.class, parameterArray);
                }
            }
        }
    }
    
    // Lazily linked call sites and handles, one cell each; a failed link is kept and rethrown on use
    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(o, linkageError));
            return CallSiteCache.cells.get(n);
        }
        
        Object get() {
            if (this.error == null) {
                return this.value;
            }
            throw this.error;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... p1) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(p1);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(p1[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... p1) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)p1[2]).invoke(methodHandle.invokeWithArguments(p1));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteCache>(5);
        }
    }
}
