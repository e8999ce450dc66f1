/*
 * Checks a signature over a byte array as an ArrayMatcher, and can take one of two paths. The
 * constructor first stores a delegate that runs a Signature-based check with the given string and
 * key. It then asks CipherSuite for a session and, when the key is an RSAPublicKey, stores a
 * verifierKey that pairs that session with a DhPublicKey built from two BigIntegers read from the
 * key. matches uses CipherSuite.verifyTag when verifierKey is set and the delegate otherwise. The
 * Signature steps, the BigInteger reads and the exception wrapping all go through CallSites that
 * the static method a on DocumentBootstrap links lazily and that CallSiteCell caches per slot,
 * each call carrying two long arguments.
 */
package com.jetbrains.codec;

import com.jetbrains.fleet.rpc.errors.KeyMap;
import com.jetbrains.fleet.rpc.errors.LinkFault;
import com.jetbrains.fleet.rpc.errors.SiteMarker;
import com.jetbrains.net.security.permission.Channel2;
import com.jetbrains.crypto.dh.DhPublicKey;
import fleet.common.document.DocumentBootstrap;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class RsaSignatureVerifier implements ArrayMatcher {
  /**
   * Assigned before anything can return or throw, so it exists even when the constructor stops
   * early; matches turns to it when verifierKey is null and the marker array is null.
   */
  private final ArrayMatcher delegate;
  /**
   * Stays null when the constructor returns early (null session, or a key that is not an
   * RSAPublicKey); otherwise first holds the session from CipherSuite.createSession and second the
   * DhPublicKey that matches hands to verifyTag.
   */
  private Pair2<Pair2<Channel2, KeyMap>, DhPublicKey> verifierKey;

  /**
   * Both paths use rsaPublicKey: the delegate captures it for the Signature check, and the RSA
   * path reads two BigIntegers from it. seed is XORed with constants before it reaches
   * createSession and the DhPublicKey, and every Throwable that escapes the body is rethrown
   * unchanged by rethrowUnchecked, so checked exceptions from the call sites reach the caller
   * undeclared.
   */
  RsaSignatureVerifier(String str, Object rsaPublicKey, long seed) {
    super();
    try {
      // The lambda only captures str and rsaPublicKey, so no signature work happens until matches
      // runs.
      delegate =
          (ArrayMatcher) (bytes, bytes2) -> verifyWithKey(str, rsaPublicKey, bytes, bytes2);
      // A non-null marker array skips both the null-session test and the instanceof RSAPublicKey
      // test below, so keySource still holds the session value when it reaches the cast.
      SiteMarker[] siteMarkers = siteMarkers(-227890280376931572L, seed);
      Pair2<Channel2, KeyMap> session = CipherSuite.createSession(str, seed ^ 0xdc5b8efd409L);
      Object keySource;
      try {
        keySource = session;
        if (siteMarkers == null) {
          // With no markers, a null session ends construction here with only the delegate set;
          // otherwise keySource switches to the key for the type test below.
          if (keySource == null) {
            return;
          }
          keySource = rsaPublicKey;
        }
      } catch (LinkFault linkFault) {
        throw wrapCtorFault(linkFault, -231645271286769217L, seed);
      }
      // Without a session or an RSA key only the delegate is used.
      checked: {
        LinkFault fault;
        failed: {
          try {
            if (siteMarkers != null) {
              break checked;
            }
            // Any key that is not an RSAPublicKey, null included, leaves verifierKey null, so
            // matches will use the delegate.
            if (!(keySource instanceof RSAPublicKey)) {
              return;
            }
          } catch (LinkFault linkFault) {
            // The fault goes through slot 3; if what comes back is a LinkFault, it is caught below
            // and handed to slot 4, so one fault can pass through two call sites before it leaves.
            try {
              throw wrapCtorCatch(linkFault, -231645271286769217L, seed);
            } catch (LinkFault rethrown) {
              fault = rethrown;
              break failed;
            }
          }
          try {
            keySource = rsaPublicKey;
            break checked;
          } catch (LinkFault linkFault) {
            fault = linkFault;
          }
        }
        // Reached only from a caught LinkFault; the call site in slot 4 turns it into the
        // exception that is thrown.
        throw wrapCtorRethrow(fault, -231645271286769217L, seed);
      }
      RSAPublicKey publicKey = (RSAPublicKey) keySource;
      // The two BigIntegers come from the key through slots 5 and 6, which are linked with the
      // same name and type; the DhPublicKey receives false, seed XOR a constant, then the first
      // and the second value in that order.
      BigInteger bigInteger = modulusOf(publicKey, -230583887120822087L, seed);
      verifierKey = new Pair2<>(session, new DhPublicKey(false, seed ^ 0x2bdebea2a860L, bigInteger, exponentOf(publicKey, -230607206128529633L, seed)));
    } catch (Throwable thrown) {
      // Catches everything, Errors included, and rethrows the same object without wrapping it.
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * seed here is a fixed constant, not the constructor's, and is XORed again before it reaches
   * verifyTag. verifierKey is read once into current, so the null test and the later reads of
   * first and second all see the same object.
   */
  @Override
  public boolean matches(byte[] bytes, byte[] bytes2) throws Exception {
    long seed = 917748596282L;
    // Uses slot 7, which is linked apart from slot 0 though with the same name and type; a
    // non-null result skips the null test and passes current itself, not current.first, as the
    // session to verifyTag.
    SiteMarker[] siteMarkers = siteMarkersAgain(4526165081284520202L, seed);
    Pair2 current = verifierKey;
    Pair2 session;
    // Falls back to the plain signature check when no key was prepared.
    resolved: {
      fallback: {
        Exception fault;
        failed: {
          try {
            session = current;
            if (siteMarkers != null) {
              break resolved;
            }
            // No prepared key: goes to the delegate's Signature check with the same two arrays.
            if (session == null) {
              break fallback;
            }
          } catch (Exception exception) {
            try {
              // A caught exception goes through slot 8, and an Exception that comes back is routed
              // through slot 9 before it is thrown.
              throw wrapVerifyCatch(exception, 4525961546897972153L, seed);
            } catch (Exception rethrown) {
              fault = rethrown;
              break failed;
            }
          }
          try {
            // Usual path: unwraps the session that the constructor stored in first.
            session = (Pair2) current.first;
            break resolved;
          } catch (Exception exception) {
            fault = exception;
          }
        }
        throw wrapVerifyRethrow(fault, 4525961546897972153L, seed);
      }
      return delegate.matches(bytes, bytes2);
    }
    // current.second is the DhPublicKey built in the constructor; the boolean from verifyTag is
    // the match result.
    return CipherSuite.verifyTag(session, (DhPublicKey) current.second, seed ^ 0x38e94ed39195L, bytes, bytes2);
  }

  /**
   * Gets a Signature from str through slot 10, then passes that same object through slots 11, 12
   * and 13 with the key, then bytes, then bytes2, and returns the boolean from the last step. The
   * key is cast to PublicKey only when the lambda runs, not at construction.
   */
  private static boolean verifyWithKey(String str, Object rsaPublicKey, byte[] bytes, byte[] bytes2) throws Exception {
    long seed = 83051083327413L;
    Signature signature = newSignature(str, -1774532092501441267L, seed);
    initVerify(signature, (PublicKey) rsaPublicKey, -1782076116174458430L, seed);
    updateVerify(signature, bytes, -1774976088433056851L, seed);
    return verifySignature(signature, bytes2, -1774756923896697814L, seed);
  }

  /**
   * Returns its argument unchanged.
   */
  private static Exception passThrough(Exception exception) { return exception; }

  /**
   * T is inferred as RuntimeException at the call, so the compiler treats the throw as unchecked
   * while the original Throwable, checked or not, propagates untouched; the RuntimeException
   * return type lets callers write throw rethrowUnchecked(t), although the method never returns.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T { throw (T) e; }

  /**
   * Slot 0: on first use, links a CallSite through the bootstrap with the fixed name and a (long,
   * long) to SiteMarker[] type, and caches either the site or the LinkageError so later calls
   * neither relink nor retry. invokeExact needs the exact type, which site() has already checked
   * against markersType; anything the target throws propagates unchanged.
   */
  private static SiteMarker[] siteMarkers(long p0, long p1) {
        CallSiteCell cell = CallSiteCell.callSites.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", markersType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            return (SiteMarker[]) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

   /**
    * Slot 1 caches the bootstrap handle that every other slot uses, found as the static method a
    * on DocumentBootstrap. A ReflectiveOperationException is mapped by failure to a LinkageError
    * and cached, so after one failed lookup every later link attempt rethrows that same error.
    */
   private static MethodHandle bootstrapHandle() {
        MethodHandle methodHandle;
        CallSiteCell cell = CallSiteCell.callSites.get(1);
        if (cell == null) {
            try {
                methodHandle = MethodHandles.lookup().findStatic(DocumentBootstrap.class, "a", bootstrapType());
                cell = CallSiteCell.keep(1, methodHandle, null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

   /**
    * The invokedynamic bootstrap shape: (Lookup, String, MethodType) returning CallSite.
    */
   private static MethodType bootstrapType() {
        Class[] clsArray = new Class[3];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        return MethodType.methodType(CallSite.class,clsArray);
    }

    /**
     * Target type shared by slots 0 and 7.
     */
    private static MethodType markersType() {
        Class[] clsArray = new Class[2];
        clsArray[0] = Long.TYPE;
        clsArray[1] = Long.TYPE;
        return MethodType.methodType(SiteMarker[].class,clsArray);
    }

     /**
      * Slot 2; slots 3, 4, 8 and 9 are linked with the same name, lookup and exceptionType, so the
      * bootstrap receives identical arguments for all five, and only the slot and the long pair
      * passed at call time differ.
      */
     private static Exception wrapCtorFault(Object p0, long p1, long p2) {
        CallSiteCell cell = CallSiteCell.callSites.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", exceptionType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * (Object, long, long) returning Exception, shared by the five wrapping slots.
     */
    private static MethodType exceptionType() {
        Class[] clsArray = new Class[3];
        clsArray[0] = Object.class;
        clsArray[1] = Long.TYPE;
        clsArray[2] = Long.TYPE;
        return MethodType.methodType(Exception.class,clsArray);
    }

    private static Exception wrapCtorCatch(Object p0, long p1, long p2) {
        CallSiteCell cell = CallSiteCell.callSites.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", exceptionType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    private static Exception wrapCtorRethrow(Object p0, long p1, long p2) {
        CallSiteCell cell = CallSiteCell.callSites.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", exceptionType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(4, null, linkageError);
            }
        }
        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 5, linked with the name i and (Object, long, long) to BigInteger; the constructor
     * passes the RSAPublicKey as the Object.
     */
    private static BigInteger modulusOf(Object p0, long p1, long p2) {
        CallSiteCell cell = CallSiteCell.callSites.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "i", bigIntegerType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(5, null, linkageError);
            }
        }
        try {
            return (BigInteger) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Shared by slots 5 and 6.
     */
    private static MethodType bigIntegerType() {
        Class[] clsArray = new Class[3];
        clsArray[0] = Object.class;
        clsArray[1] = Long.TYPE;
        clsArray[2] = Long.TYPE;
        return MethodType.methodType(BigInteger.class,clsArray);
    }

    /**
     * Slot 6, linked with the same name and type as slot 5 but cached on its own, so it gets its
     * own bootstrap call.
     */
    private static BigInteger exponentOf(Object p0, long p1, long p2) {
        CallSiteCell cell = CallSiteCell.callSites.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "i", bigIntegerType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(6, null, linkageError);
            }
        }
        try {
            return (BigInteger) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

   /**
    * Slot 7, the marker lookup used by matches, linked on its own first call.
    */
   private static SiteMarker[] siteMarkersAgain(long p0, long p1) {
        CallSiteCell cell = CallSiteCell.callSites.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", markersType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(7, null, linkageError);
            }
        }
        try {
            return (SiteMarker[]) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

     /**
      * Slot 8 wraps exceptions caught while matches resolves the session.
      */
     private static Exception wrapVerifyCatch(Object p0, long p1, long p2) {
        CallSiteCell cell = CallSiteCell.callSites.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", exceptionType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(8, null, linkageError);
            }
        }
        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 9 supplies the exception that matches finally throws after a caught fault.
     */
    private static Exception wrapVerifyRethrow(Object p0, long p1, long p2) {
        CallSiteCell cell = CallSiteCell.callSites.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", exceptionType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(9, null, linkageError);
            }
        }
        try {
            return (Exception) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

   /**
    * Slot 10, the only slot whose type returns a Signature; it receives str and the two longs from
    * verifyWithKey.
    */
   private static Signature newSignature(Object p0, long p1, long p2) {
        CallSiteCell cell = CallSiteCell.callSites.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", signatureType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(10, null, linkageError);
            }
        }
        try {
            return (Signature) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    private static MethodType signatureType() {
        Class[] clsArray = new Class[3];
        clsArray[0] = Object.class;
        clsArray[1] = Long.TYPE;
        clsArray[2] = Long.TYPE;
        return MethodType.methodType(Signature.class,clsArray);
    }

    /**
     * Slot 11; slots 11 and 12 share the name i and voidType, and differ only in slot and in the
     * longs passed.
     */
    private static void initVerify(Object p0, Object p1, long p2, long p3) {
        CallSiteCell cell = CallSiteCell.callSites.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "i", voidType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(11, null, linkageError);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

   /**
    * (Object, Object, long, long) returning void, for slots 11 and 12.
    */
   private static MethodType voidType() {
        Class[] clsArray = new Class[4];
        clsArray[0] = Object.class;
        clsArray[1] = Object.class;
        clsArray[2] = Long.TYPE;
        clsArray[3] = Long.TYPE;
        return MethodType.methodType(Void.TYPE,clsArray);
    }

    /**
     * Slot 12, called with the Signature and the data bytes.
     */
    private static void updateVerify(Object p0, Object p1, long p2, long p3) {
        CallSiteCell cell = CallSiteCell.callSites.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "i", voidType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(12, null, linkageError);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 13, whose boolean result is what verifyWithKey returns.
     */
    private static boolean verifySignature(Object p0, Object p1, long p2, long p3) {
        CallSiteCell cell = CallSiteCell.callSites.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "i", booleanType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(13, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Same parameters as voidType but returning boolean, for slot 13.
     */
    private static MethodType booleanType() {
        Class[] clsArray = new Class[4];
        clsArray[0] = Object.class;
        clsArray[1] = Object.class;
        clsArray[2] = Long.TYPE;
        clsArray[3] = Long.TYPE;
        return MethodType.methodType(Boolean.TYPE,clsArray);
    }

    /**
     * Caches one linking outcome per slot: either a value (a CallSite or the bootstrap
     * MethodHandle) or the LinkageError met while producing it. The 14 entries match slots 0 to
     * 13, and each helper above uses exactly one of them.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> callSites = new AtomicReferenceArray(14);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            // compareAndSet installs a cell only if the slot is still empty, so when threads race
            // each may build a cell, but all return the first one stored and every caller sees one
            // CallSite per slot.
            callSites.compareAndSet(index, null, new CallSiteCell(value, error));
            return callSites.get(index);
        }

        Object get() {
            // A cached error is rethrown on every access, so a failed link is never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and rejects a result that is not a
         * CallSite or whose target type differs from arguments[2], the requested type. Errors pass
         * through as they are; any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)value;
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first, invokes it, then
         * converts the result to the Class in arguments[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class returnType = (Class)arguments[2];
                return MethodHandles.identity(returnType).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError. A cause that is already
         * a LinkageError is returned as is. For example, a NoSuchMethodException with no cause
         * becomes a NoSuchMethodError with the same message, whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }
                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }
                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                // initCause succeeds because the error was built with a message only, which leaves
                // its cause unset.
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        /**
         * The same unchecked rethrow as rethrowUnchecked; it lets call-site Throwables escape
         * methods that declare none.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable error) throws T {
            throw (T) error;
        }
    }
}
