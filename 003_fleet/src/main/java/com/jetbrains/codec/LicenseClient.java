/*
 * Builds license, trial and anonymous-trial requests and sends them through LicenseTransport,
 * returning the typed response body. Each public method XORs its key with its own constant to get
 * the transport key. It fills the request with the current time and values from the
 * ResourceStrings getters. It passes the request and the original key to a linked call site, and
 * only then sends it. The call sites and the shared bootstrap handle are created on first use and
 * cached in CallSiteLinkage.cells: indexes 0, 2 and 3 hold the three sites and index 1 holds the
 * handle.
 */
package com.jetbrains.codec;

import com.jetbrains.ls.requests.ObtainAnonTrialRequest;
import com.jetbrains.ls.requests.ObtainLicenseRequest;
import com.jetbrains.ls.requests.ObtainTrialRequest;
import com.jetbrains.ls.responses.ObtainAnonTrialResponse;
import com.jetbrains.ls.responses.ObtainLicenseResponse;
import com.jetbrains.ls.responses.ObtainTrialResponse;
import fleet.common.document.DocumentBootstrap;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.jetbrains.annotations.Nullable;

public class LicenseClient extends ResourceStrings {

    /**
     * Casting the body throws ClassCastException if the transport returns another type. Checked
     * exceptions from the linked call can reach callers undeclared through pass.
     */
    public static ObtainLicenseResponse obtainLicense(long key, String user, String machineKey, int count, String op, long period)  throws IOException, LicenseException {
        // Only this XOR-derived value reaches the transport; the unmodified key goes to
        // linkLicense.
        long derivedKey = key ^ 0x30fc331f370aL;
        ObtainLicenseRequest request = new ObtainLicenseRequest(System.currentTimeMillis(), user, getPrimary(), getQuaternary(), getQuinary(), getSecondary(), machineKey, op, count, period);


        // Runs before send, so the linked target sees the request before it is transmitted. The
        // first call here also links the site.
        LicenseClient.linkLicense(request, getTertiary(), 8845985854146471322L, key);
            ObtainLicenseResponse response = (ObtainLicenseResponse) LicenseTransport.send(request, derivedKey).body;
        return response;
    }

    public static ObtainTrialResponse obtainTrial(char keyHigh, String machineKey, String user, char keyMiddle, int count, String location, @Nullable long period, List entries, int keyLow, @Nullable String note) throws IOException, LicenseException {
        // Packs the three key parts into one long
        long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
        // keyHigh fills bits 48-63. keyMiddle fills bits 32-47, shifted to the top and back down
        // so no other bits remain. keyLow fills bits 0-31, and the shift pair clears its sign
        // extension. For example, keyHigh 1, keyMiddle 2 and keyLow 3 give 0x0001000200000003
        // before this XOR.
        long derivedKey = key ^ 0x68f222e3fb3bL;
        ObtainTrialRequest request = new ObtainTrialRequest(System.currentTimeMillis(), user, machineKey, getPrimary(), getQuaternary(), getQuinary(), getSecondary(), location, count, period, entries, note);

        LicenseClient.linkTrial(request, getTertiary(), -5264117207792932437L, key);

        ObtainTrialResponse response = (ObtainTrialResponse) LicenseTransport.send(request, derivedKey).body;


        return response;

    }



    /**
     * Follows the same link-then-send order as obtainLicense with its own constant and call-site
     * cell 3; the key arrives as one long.
     */
    public static ObtainAnonTrialResponse obtainAnonTrial(String user, int count, String machineKey, long period, long key) throws IOException, LicenseException {
        long derivedKey = key ^ 0x4c8f9bcfc2edL;
        ObtainAnonTrialRequest request = new ObtainAnonTrialRequest(System.currentTimeMillis(), user, getPrimary(), getQuaternary(), getQuinary(), getSecondary(), machineKey, count, period);

        LicenseClient.linkAnonTrial(request, getTertiary(), -8132307718471479171L, key);

        ObtainAnonTrialResponse response = (ObtainAnonTrialResponse) LicenseTransport.send(request, derivedKey).body;

        return response;

    }




    /**
     * On first use, links cell 0 through bootstrapHandle as a site named "i" with linkType, then
     * invokes its target. A linkage failure is stored in the cell too, so later calls rethrow that
     * same error instead of retrying.
     */
    private static void linkLicense(Object request, Object source, long id, long key) {
        if (CallSiteLinkage.cells.get(0) == null) {
            try {
                CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "i", linkType()), null);
            } catch (LinkageError linkageError) {
                CallSiteLinkage.keep(0, null, linkageError);
            }
        }

        // invokeExact needs the static types Object, Object, long, long and a void result to match
        // linkType exactly. That is why the parameters keep these types and the call stands as a
        // statement; otherwise WrongMethodTypeException is thrown.
        try {
            ((CallSite) ((CallSiteLinkage) CallSiteLinkage.cells.get(0)).get()).getTarget().invokeExact(request, source, id, key);
        } catch (Throwable throwable) {
            // pass rethrows any throwable, checked or not, unchanged. The throw keyword only lets
            // the compiler see the method end here.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves static method "a" on DocumentBootstrap once and caches it in cell 1, which all
     * three link methods share. Reflective failures become the matching LinkageError through
     * failure. Each later call returns the cached handle or rethrows the cached error.
     */
    private static MethodHandle bootstrapHandle() {
        if (CallSiteLinkage.cells.get(1) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Class bootstrapClass = DocumentBootstrap.class;
                String methodName = "a";
                MethodType methodType = bootstrapType();
                MethodHandle handle = lookup.findStatic(bootstrapClass, methodName, methodType);
                CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                CallSiteLinkage.keep(1, null, linkageError);
            }
        }

        return (MethodHandle) ((CallSiteLinkage) CallSiteLinkage.cells.get(1)).get();
    }

    /**
     * This is the standard invokedynamic bootstrap shape: (Lookup, String, MethodType) returning
     * CallSite.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType linkType() {
        Class[] parameters = new Class[]{Object.class, Object.class, Long.TYPE, Long.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Same steps as linkLicense but in cell 2; the cell index is all that keeps the three sites
     * apart, since they share name and type.
     */
    private static void linkTrial(Object request, Object source, long id, long key) {
        if (CallSiteLinkage.cells.get(2) == null) {
            try {
                CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "i", linkType()), null);
            } catch (LinkageError linkageError) {
                CallSiteLinkage.keep(2, null, linkageError);
            }
        }

        try {
            ((CallSite) ((CallSiteLinkage) CallSiteLinkage.cells.get(2)).get()).getTarget().invokeExact(request, source, id, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static void linkAnonTrial(Object request, Object source, long id, long key) {
        if (CallSiteLinkage.cells.get(3) == null) {
            try {
                CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "i", linkType()), null);
            } catch (LinkageError linkageError) {
                CallSiteLinkage.keep(3, null, linkageError);
            }
        }

        try {
            ((CallSite) ((CallSiteLinkage) CallSiteLinkage.cells.get(3)).get()).getTarget().invokeExact(request, source, id, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it, so a failure is
     * remembered like a success. The four slots of cells are the indexes 0 to 3 used above.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray cells = new AtomicReferenceArray(4);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot. When threads race, the first entry wins and
         * every caller gets back the stored entry, not necessarily its own.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type). It requires a CallSite whose target type
         * equals arguments[2]. Errors pass through unchanged, and any other Throwable is wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object made;
            try {
                made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return made;
        }

        /**
         * The bootstrap must have at least two parameters with Lookup first. Its result goes
         * through the identity handle for the class in arguments[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            Object made;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                made = MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return made;
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IncompatibleClassChangeError is the
         * default, replaced by IllegalAccessError, NoSuchMethodError or NoSuchFieldError according
         * to the exception's type. The new error's cause is the original cause, or the exception
         * itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            Object error;
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError) error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError) error;
            }
        }

        /**
         * T is inferred as RuntimeException at each call, so checked throwables are rethrown
         * without being declared; the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
