package com.jetbrains.fleet.rpc.errors;

import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public abstract class Wildcard
extends Block {
    static final TypeInfo linkage;
    private static final String label;

    Wildcard() {
    }

    @Override
    boolean matches(long key, Block block) {
        String[] stringArray = Wildcard.namesSite(-479356621451015371L, key);
        LinkFault fault;
        try {
            boolean isWildcard = block instanceof Wildcard;
            if (stringArray == null) {
                return isWildcard;
            }
            if (isWildcard) {
                return true;
            }
            return false;
        }
        catch (LinkFault linkFault) {
            try {
                throw Wildcard.faultSiteA(linkFault, -531653705084816469L, key);
            }
            catch (LinkFault rethrown) {
                fault = rethrown;
            }
        }
        throw Wildcard.faultSiteB(fault, -531653705084816469L, key);
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public int hashCode() {
        return -1;
    }

    private static LinkFault passThrough(LinkFault linkFault) {
        return linkFault;
    }

    private static String[] namesSite(long siteKey, long key) {
        String[] stringArray;
        CallSiteLinkage callSiteLinkage;
        block5: {
            callSiteLinkage = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
            if (callSiteLinkage == null) {
                try {
                    callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(Wildcard.bootstrapHandle(), MethodHandles.lookup(), "", Wildcard.namesType()), null);
                    break block5;
                }
                catch (LinkageError linkageError) {
                    callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
                }
            }
        }
        try {
            CallSite callSite = (CallSite)callSiteLinkage.get();
            stringArray = (String[])callSite.getTarget().invokeExact(siteKey, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
        return stringArray;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage;
        block5: {
            callSiteLinkage = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
            if (callSiteLinkage == null) {
                try {
                    callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap.class, "", Wildcard.bootstrapType()), null);
                    break block5;
                }
                catch (ReflectiveOperationException reflectiveOperationException) {
                    callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
                }
                catch (LinkageError linkageError) {
                    callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
                }
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, (Class[])classArray);
    }

    private static MethodType namesType() {
        Class[] classArray = new Class[]{Long.TYPE, Long.TYPE};
        return MethodType.methodType(String[].class, (Class[])classArray);
    }

    private static LinkFault faultSiteA(Object object, long siteKey, long key) {
        CallSiteLinkage callSiteLinkage = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(Wildcard.bootstrapHandle(), MethodHandles.lookup(), "", Wildcard.faultType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)callSiteLinkage.get();
            return (LinkFault)callSite.getTarget().invokeExact(object, siteKey, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType faultType() {
        Class[] classArray = new Class[]{Object.class, Long.TYPE, Long.TYPE};
        return MethodType.methodType(LinkFault.class, (Class[])classArray);
    }

    private static LinkFault faultSiteB(Object object, long siteKey, long key) {
        CallSiteLinkage callSiteLinkage = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(Wildcard.bootstrapHandle(), MethodHandles.lookup(), "", Wildcard.faultType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)callSiteLinkage.get();
            return (LinkFault)callSite.getTarget().invokeExact(object, siteKey, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    static {
        // Decodes the label in place, one character per pass
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int end = length;
        char[] buffer = chars;
        int seed = 125;
        int state = length <= 1 ? 0 : 1;
        while (true) {
            if (state == 0) {
                int mixer = seed;
                char[] target = buffer;
                int position = index;
                while (true) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 98;
                            break;
                        case 1:
                            mask = 8;
                            break;
                        case 2:
                            mask = 37;
                            break;
                        case 3:
                            mask = 94;
                            break;
                        case 4:
                            mask = 87;
                            break;
                        case 5:
                            mask = 96;
                            break;
                        default:
                            mask = 104;
                            break;
                    }
                    target[position] = (char)(target[position] ^ (mixer ^ mask));
                    ++index;
                    if (seed != 0) {
                        break;
                    }
                    mixer = seed;
                    target = buffer;
                    position = seed;
                }
                state = 1;
                continue;
            }
            if (end <= index) {
                label = new String(buffer).intern();
                linkage = new ClassTypeInfo(Wildcard.class, 5);
                break;
            }
            state = 0;
        }
    }

    // Lazily links and caches the dynamic call sites used by this class
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (!(methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
                }
                throw new BootstrapMethodError();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
