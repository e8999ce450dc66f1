package com.jetbrains.runtime.binding;

import com.jetbrains.net.security.permission.Bindable;
import com.jetbrains.net.security.permission.Owner;

import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public class Binding implements Bindable {

    private static String sharedName;
    private final String label;
    private final int slot;
    private final Object target;
    private final Owner owner;

    public Binding(String name, long id, int code, Object handler, Owner ctx) {
        String check = textSecond(1040038793138088742L, id);
        label = name;
        boolean rejected;
        try {
            slot = code;
            target = handler;
            // a handler that is itself an owner is refused
            rejected = id > 0 && check == null && handler instanceof Owner;
        } catch (IllegalArgumentException e) {
            throw linkedErrorThrow(linkedError(e, 1117304341941724863L, id), 1117304341941724863L, id);
        }
        if (rejected) {
            throw linkedErrorThrow(new IllegalArgumentException(errorMessage), 1117304341941724863L, id);
        }
        owner = id > 0 && check == null ? ctx : null;
        if (check != null) {
            int count = linkedSize(1037792963355675261L, id);
            count++;
            linkedVoidInt(count, 1043314601554863001L, id);
        }
    }

    static {
        long key = 116683857754339L;
        if (textFirst(8655049023426420052L, key) != null) {
            linkedVoid("", 8654976528492564984L, key);
        }
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;

        // decode the constant text in place
        do {
            chars[index] = (char) (chars[index] ^ (5 ^ switch (index % 7) {
                case (0) -> 37;
                case (1) -> 122;
                case (2) -> 6;
                case (3) -> 7;
                case (4) -> 88;
                case (5) -> 39;
                default -> 104;
            }));
            index++;
        } while (length > index);

        errorMessage = new String(chars).intern();
    }

    public static void setSharedName(String name) {
        sharedName = name;
    }

    public static String getSharedName() {
        return sharedName;
    }

    private static final String errorMessage;

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

    private static String textFirst(long p0, long p1) {
        LinkCache linked = LinkCache.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkCache.keep(0, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkCache linked = LinkCache.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCache.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCache.keep(1, null, LinkCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] parameters = new java.lang.Class<?>[3];
        parameters[0] = java.lang.invoke.MethodHandles.Lookup.class;
        parameters[1] = java.lang.String.class;
        parameters[2] = java.lang.invoke.MethodType.class;
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, parameters);
    }

    private static java.lang.invoke.MethodType textType() {
        java.lang.Class<?>[] parameters = new java.lang.Class<?>[2];
        parameters[0] = long.class;
        parameters[1] = long.class;
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, parameters);
    }

    private static void linkedVoid(Object p0, long p1, long p2) {
        LinkCache linked = LinkCache.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCache.keep(2, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType()), null);
            } catch (LinkageError error) {
                linked = LinkCache.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw LinkCache.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType voidType() {
        java.lang.Class<?>[] parameters = new java.lang.Class<?>[3];
        parameters[0] = java.lang.Object.class;
        parameters[1] = long.class;
        parameters[2] = long.class;
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }

    private static java.lang.String textSecond(long p0, long p1) {
        LinkCache linked = LinkCache.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCache.keep(3, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkCache.pass(thrown);
        }
    }

    private static java.lang.IllegalArgumentException linkedError(Object p0, long p1, long p2) {
        LinkCache linked = LinkCache.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCache.keep(4, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", errorType()), null);
            } catch (LinkageError error) {
                linked = LinkCache.keep(4, null, error);
            }
        }
        try {
            return (IllegalArgumentException) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw LinkCache.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType errorType() {
        java.lang.Class<?>[] parameters = new java.lang.Class<?>[3];
        parameters[0] = java.lang.Object.class;
        parameters[1] = long.class;
        parameters[2] = long.class;
        return java.lang.invoke.MethodType.methodType(java.lang.IllegalArgumentException.class, parameters);
    }

    private static java.lang.IllegalArgumentException linkedErrorThrow(Object p0, long p1, long p2) {
        LinkCache linked = LinkCache.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCache.keep(5, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", errorType()), null);
            } catch (LinkageError error) {
                linked = LinkCache.keep(5, null, error);
            }
        }
        try {
            return (IllegalArgumentException) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw LinkCache.pass(thrown);
        }
    }

    private static int linkedSize(long p0, long p1) {
        LinkCache linked = LinkCache.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCache.keep(6, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", sizeType()), null);
            } catch (LinkageError error) {
                linked = LinkCache.keep(6, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkCache.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType sizeType() {
        java.lang.Class<?>[] parameters = new java.lang.Class<?>[2];
        parameters[0] = long.class;
        parameters[1] = long.class;
        return java.lang.invoke.MethodType.methodType(int.class, parameters);
    }

    private static void linkedVoidInt(int p0, long p1, long p2) {
        LinkCache linked = LinkCache.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCache.keep(7, LinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidIntType()), null);
            } catch (LinkageError error) {
                linked = LinkCache.keep(7, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw LinkCache.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType voidIntType() {
        java.lang.Class<?>[] parameters = new java.lang.Class<?>[3];
        parameters[0] = int.class;
        parameters[1] = long.class;
        parameters[2] = long.class;
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }

    private static final class LinkCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<LinkCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(8);

        final Object value;

        final java.lang.LinkageError error;

        LinkCache(Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCache keep(int cell, Object value, java.lang.LinkageError error) {
            LinkCache.cells.compareAndSet(cell, null, new LinkCache(value, error));
            return LinkCache.cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }

                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }

                return made;
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }

                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) thrown.getCause();
            }

            java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof java.lang.IllegalAccessException) {
                error = new java.lang.IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof java.lang.NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof java.lang.NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
