package com.jetbrains.util.codec;

import fleet.common.document.CallSiteBootstrap;
import com.jetbrains.util.common.internal.binary.error.ChunkException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class StringDecoder
{
    private static String decoded;
    
    static {
        final long key = 98158639404755L;
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        int seed = 57;
        int state;
        if (length <= 1) {
            state = 0;
        }
        else {
            state = 1;
        }
        // Unmasks the fallback format text in place, one character per pass
        while (true) {
            if (state == 0) {
                int mask = seed;
                int position = index;
                while (true) {
                    final char value = chars[position];
                    int salt;
                    switch (index % 7) {
                        case 0: {
                            salt = 82;
                            break;
                        }
                        case 1: {
                            salt = 69;
                            break;
                        }
                        case 2: {
                            salt = 53;
                            break;
                        }
                        case 3: {
                            salt = 112;
                            break;
                        }
                        case 4: {
                            salt = 6;
                            break;
                        }
                        case 5: {
                            salt = 43;
                            break;
                        }
                        default: {
                            salt = 61;
                            break;
                        }
                    }
                    chars[position] = (char)(value ^ (mask ^ salt));
                    index++;
                    if (seed != 0) {
                        break;
                    }
                    mask = seed;
                    position = seed;
                }
                state = 1;
                continue;
            }
            if (length <= index) {
                final String string = new String(chars).intern();
                try {
                    StringDecoder.decoded = (String)callSite$0(new DecodedStringSource(), 6330295446528501676L, key);
                }
                catch (Exception ex) {
                    try {
                        StringDecoder.decoded = String.format(string);
                    }
                    catch (Exception ex2) {
                        StringDecoder.decoded = "";
                    }
                }
                break;
            }
            state = 0;
        }
    }
    
    public static String decodeString(final byte[] array, final long n) {
        final long n2 = n ^ 0x5C9CE4D15A7BL;
        return new String(decodeChars((char)(n2 >>> 48), (char)(n2 << 16 >>> 48), (int)(n2 << 32 >>> 32), array));
    }
    
    public static char[] decodeChars(final char c, final char c2, final int n, final byte[] array) {
        final long n2 = (long)c << 48 | (long)c2 << 48 >>> 16 | (long)n << 32 >>> 32;
        final char[] array2 = new char[array.length];
        final int flag = callSite$1(6575468342571653701L, n2);
        int n3 = 0;
    copy:
        while (n3 != array2.length) {
            ChunkException failure;
            copied: {
                try {
                    // Each byte is widened to one char
                    int slot = flag;
                    if (n > 0) {
                        if (slot == 0) {
                            return array2;
                        }
                        slot = n3;
                    }
                    array2[slot] = (char)(array[n3] & 0xFF);
                    n3++;
                }
                catch (ChunkException ex) {
                    failure = ex;
                    break copied;
                }
                while (true) {
                    try {
                        if (flag != 0) {
                            continue copy;
                        }
                    }
                    catch (ChunkException ex) {
                        failure = ex;
                        break;
                    }
                    if (c >= '\0') {
                        return array2;
                    }
                }
            }
            throw callSite$2(failure, 6535108112977521607L, n2);
        }
        return array2;
    }
    
    public static String[] splitString(String string, final long n, final char c) {
        final Vector vector = new Vector();
        final int flag = callSite$3(2916768668956432439L, n);
        int pending = 1;
        int count;
        // Cuts the text at each separator and collects the pieces
        while (true) {
            if (pending != 0) {
                final int currentPos = string.indexOf(c);
                int check;
                split: {
                    checked: {
                        appendRest: {
                            ChunkException failure;
                            failed: {
                                try {
                                    count = currentPos;
                                    int probe = flag;
                                    if (n >= 0L) {
                                        if (probe != 0) {
                                            break;
                                        }
                                        probe = flag;
                                    }
                                    if (probe != 0) {
                                        break appendRest;
                                    }
                                }
                                catch (ChunkException ex) {
                                    try {
                                        throw callSite$4(ex, 2993549314488932605L, n);
                                    }
                                    catch (ChunkException ex2) {
                                        failure = ex2;
                                        break failed;
                                    }
                                }
                                ChunkException splitFailure;
                                splitFailed: {
                                    noSeparator: {
                                        try {
                                            if (count <= 0) {
                                                break noSeparator;
                                            }
                                        }
                                        catch (ChunkException ex) {
                                            failure = ex;
                                            break failed;
                                        }
                                        vector.addElement(string.substring(0, currentPos));
                                        string = string.substring(currentPos + 1);
                                        try {
                                            check = flag;
                                            if (n <= 0L) {
                                                break split;
                                            }
                                            if (check == 0) {
                                                break checked;
                                            }
                                        }
                                        catch (ChunkException ex) {
                                            splitFailure = ex;
                                            break splitFailed;
                                        }
                                    }
                                    try {
                                        count = 0;
                                        break appendRest;
                                    }
                                    catch (ChunkException ex) {
                                        splitFailure = ex;
                                    }
                                }
                                throw callSite$5(splitFailure, 2993549314488932605L, n);
                            }
                            throw callSite$6(failure, 2993549314488932605L, n);
                        }
                        pending = count;
                        vector.addElement(string);
                    }
                    check = flag;
                }
                if (check == 0) {
                    continue;
                }
            }
            count = vector.size();
            break;
        }
        final String[] array = new String[count];
        int i = 0;
    copy:
        while (i != array.length) {
            ChunkException failure;
            copied: {
                try {
                    int slot = flag;
                    if (n > 0L) {
                        if (slot != 0) {
                            return array;
                        }
                        slot = i;
                    }
                    array[slot] = (String)vector.elementAt(i);
                    i++;
                }
                catch (ChunkException ex) {
                    failure = ex;
                    break copied;
                }
                while (true) {
                    try {
                        if (flag == 0) {
                            continue copy;
                        }
                    }
                    catch (ChunkException ex) {
                        failure = ex;
                        break;
                    }
                    if (n > 0L) {
                        return array;
                    }
                }
            }
            throw callSite$7(failure, 2993549314488932605L, n);
        }
        return array;
    }
    
    private static ChunkException passThrough(final ChunkException ex) {
        return ex;
    }
    
    private static Object callSite$0(final Object o, final long n, final long n2) {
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
            return (Object)((CallSite)instance.get()).getTarget().invokeExact(o, n, n2);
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
                    return MethodType.methodType((Class<?>)Object.class, parameterArray);
                }
            }
        }
    }
    
    private static int callSite$1(final long n, final long n2) {
        CallSiteCache instance = CallSiteCache.cells.get(2);
        if (instance == null) {
            try {
                instance = CallSiteCache.keep(2, CallSiteCache.site(handle$0(), MethodHandles.lookup(), "", type$2()), null);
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
    
    private static MethodType type$2() {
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
    
    private static ChunkException callSite$2(final Object o, final long n, final long n2) {
        CallSiteCache instance = CallSiteCache.cells.get(3);
        if (instance == null) {
            try {
                instance = CallSiteCache.keep(3, CallSiteCache.site(handle$0(), MethodHandles.lookup(), "", type$3()), null);
            }
            catch (LinkageError constant) {
                instance = CallSiteCache.keep(3, null, constant);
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
    
    private static int callSite$3(final long n, final long n2) {
        CallSiteCache instance = CallSiteCache.cells.get(4);
        if (instance == null) {
            try {
                instance = CallSiteCache.keep(4, CallSiteCache.site(handle$0(), MethodHandles.lookup(), "", type$2()), null);
            }
            catch (LinkageError constant) {
                instance = CallSiteCache.keep(4, null, constant);
            }
        }
        try {
            return (int)((CallSite)instance.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static ChunkException callSite$4(final Object o, final long n, final long n2) {
        CallSiteCache instance = CallSiteCache.cells.get(5);
        if (instance == null) {
            try {
                instance = CallSiteCache.keep(5, CallSiteCache.site(handle$0(), MethodHandles.lookup(), "", type$3()), null);
            }
            catch (LinkageError constant) {
                instance = CallSiteCache.keep(5, null, constant);
            }
        }
        try {
            return (ChunkException)((CallSite)instance.get()).getTarget().invokeExact(o, n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static ChunkException callSite$5(final Object o, final long n, final long n2) {
        CallSiteCache instance = CallSiteCache.cells.get(6);
        if (instance == null) {
            try {
                instance = CallSiteCache.keep(6, CallSiteCache.site(handle$0(), MethodHandles.lookup(), "", type$3()), null);
            }
            catch (LinkageError constant) {
                instance = CallSiteCache.keep(6, null, constant);
            }
        }
        try {
            return (ChunkException)((CallSite)instance.get()).getTarget().invokeExact(o, n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static ChunkException callSite$6(final Object o, final long n, final long n2) {
        CallSiteCache instance = CallSiteCache.cells.get(7);
        if (instance == null) {
            try {
                instance = CallSiteCache.keep(7, CallSiteCache.site(handle$0(), MethodHandles.lookup(), "", type$3()), null);
            }
            catch (LinkageError constant) {
                instance = CallSiteCache.keep(7, null, constant);
            }
        }
        try {
            return (ChunkException)((CallSite)instance.get()).getTarget().invokeExact(o, n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static ChunkException callSite$7(final Object o, final long n, final long n2) {
        CallSiteCache instance = CallSiteCache.cells.get(8);
        if (instance == null) {
            try {
                instance = CallSiteCache.keep(8, CallSiteCache.site(handle$0(), MethodHandles.lookup(), "", type$3()), null);
            }
            catch (LinkageError constant) {
                instance = CallSiteCache.keep(8, null, constant);
            }
        }
        try {
            return (ChunkException)((CallSite)instance.get()).getTarget().invokeExact(o, n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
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
            cells = new AtomicReferenceArray<CallSiteCache>(9);
        }
    }
}
