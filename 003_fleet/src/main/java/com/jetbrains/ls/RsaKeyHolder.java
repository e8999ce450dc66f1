package com.jetbrains.ls;

import fleet.common.document.DocumentBootstrap;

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

public class RsaKeyHolder {
  public static BigInteger modulusBase; 
public static BigInteger exponentBase;
public static final PublicKey keyA;

public static final BigInteger modulusA;

public static final BigInteger exponentA;

public static final PublicKey keyB;

public static final BigInteger modulusB;

public static final BigInteger exponentB;

  static {
    long callKey = 11006195927918L;
    final String[] data = new String[6];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0080';
    int offset = -1;
    int key = 23;
    boolean secondPart = false;
    // Decodes the packed constant strings chunk by chunk; each char is XOR-masked by the key and a 7-step pattern
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 125;
            break;
          case 1:
            mask = 24;
            break;
          case 2:
            mask = 40;
            break;
          case 3:
            mask = 29;
            break;
          case 4:
            mask = 100;
            break;
          case 5:
            mask = 112;
            break;
          default:
            mask = 92;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      data[count++] = new String(chars).intern();
      if ((offset += chunkLength) < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0400';
      offset = -1;
      key = 62;
      secondPart = true;
    }
    modulusBase = new BigInteger(data[0], 16);
    exponentBase = new BigInteger(data[1], 16);
    modulusA = new BigInteger(data[2], 16);
    exponentA = new BigInteger(data[3], 16);
    modulusB = new BigInteger(data[4], 16);
    exponentB = new BigInteger(data[3], 16);

    try {
      KeyFactory factoryBase = createKeyFactory(data[5], 747639076746668935L, callKey);
      keyA = createPublicKeyA(factoryBase, new RSAPublicKeySpec(modulusA, exponentA),
                              747689049898510424L,
                              callKey
      );
      keyB = createPublicKeyB(
        factoryBase,
        new RSAPublicKeySpec(modulusB, exponentB), 747689049898510424L, callKey
      );
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private static KeyFactory createKeyFactory(Object paramObject, long paramLong1, long paramLong2) {
          KeyFactory localKeyFactory;
          CallSiteCache localCallSiteCache = CallSiteCache.cells.get(0);
          if (localCallSiteCache == null) {
            try
            {
              localCallSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", keyFactoryType()), null);
            }
            catch (LinkageError localLinkageError)
            {
              localCallSiteCache = CallSiteCache.keep(0, null, localLinkageError);
            }
          }
          try
          {
            localKeyFactory = ((KeyFactory)((CallSite)localCallSiteCache.get()).getTarget().invokeExact(paramObject, paramLong1, paramLong2));
          }
          catch (Throwable localThrowable)
          {
            throw CallSiteCache.pass(localThrowable);
          }
          return localKeyFactory;
        }

        // Resolves the bootstrap method that links the dynamic call sites
        private static MethodHandle bootstrapHandle() {
          MethodHandle localMethodHandle;
          CallSiteCache localCallSiteCache = CallSiteCache.cells.get(1);
          if (localCallSiteCache == null) {
            try
            {
              localCallSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException localReflectiveOperationException)
            {
              localCallSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(localReflectiveOperationException));
            }
            catch (LinkageError localLinkageError)
            {
              localCallSiteCache = CallSiteCache.keep(1, null, localLinkageError);
            }
          }
          localMethodHandle = (MethodHandle)localCallSiteCache.get();
          return localMethodHandle;
        }

        private static MethodType bootstrapType() {
          Class<?>[] arrayOfObject = { MethodHandles.Lookup.class, String.class, MethodType.class };
          MethodType localMethodType = MethodType.methodType(CallSite.class, arrayOfObject);
          return localMethodType;
        }

        private static MethodType keyFactoryType() {
          Class<?>[] arrayOfObject = { Object.class, Long.TYPE, Long.TYPE };
          MethodType localMethodType = MethodType.methodType(KeyFactory.class, arrayOfObject);
          return localMethodType;
        }

        private static PublicKey createPublicKeyA(Object paramObject1, Object paramObject2, long paramLong1, long paramLong2) {
          PublicKey localPublicKey;
          CallSiteCache localCallSiteCache = CallSiteCache.cells.get(2);
          if (localCallSiteCache == null) {
            try
            {
              localCallSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", publicKeyType()), null);
            }
            catch (LinkageError localLinkageError)
            {
              localCallSiteCache = CallSiteCache.keep(2, null, localLinkageError);
            }
          }
          try
          {
            localPublicKey = ((PublicKey)((CallSite)localCallSiteCache.get()).getTarget().invokeExact(paramObject1, paramObject2, paramLong1, paramLong2));
          }
          catch (Throwable localThrowable)
          {
            throw CallSiteCache.pass(localThrowable);
          }
          return localPublicKey;
        }

        private static MethodType publicKeyType() {
          Class<?>[] arrayOfObject = { Object.class, Object.class, Long.TYPE, Long.TYPE };
          MethodType localMethodType = MethodType.methodType(PublicKey.class, arrayOfObject);
          return localMethodType;
        }

        private static PublicKey createPublicKeyB(Object paramObject1, Object paramObject2, long paramLong1, long paramLong2) {
          PublicKey localPublicKey;
          CallSiteCache localCallSiteCache = CallSiteCache.cells.get(3);
          if (localCallSiteCache == null) {
            try
            {
              localCallSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", publicKeyType()), null);
            }
            catch (LinkageError localLinkageError)
            {
              localCallSiteCache = CallSiteCache.keep(3, null, localLinkageError);
            }
          }
          try
          {
            localPublicKey = ((PublicKey)((CallSite)localCallSiteCache.get()).getTarget().invokeExact(paramObject1, paramObject2, paramLong1, paramLong2));
          }
          catch (Throwable localThrowable)
          {
            throw CallSiteCache.pass(localThrowable);
          }
          return localPublicKey;
        }

  private static final class CallSiteCache
  {
    final Object value;
    final LinkageError error;
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

    static CallSiteCache keep(int paramInt, Object paramObject, LinkageError paramLinkageError)
    {
      cells.compareAndSet(paramInt, null, new CallSiteCache(paramObject, paramLinkageError));
      return cells.get(paramInt);
    }

    CallSiteCache(Object paramObject, LinkageError paramLinkageError)
    {
      this.value = paramObject;
      this.error = paramLinkageError;
    }

    Object get()
    {
      if (this.error != null) throw this.error;
      return this.value;
    }

    static Object site(MethodHandle paramMethodHandle, Object... paramArrayOfObject)
    {
      try {
        Object localObject = paramMethodHandle.invokeWithArguments(paramArrayOfObject);
        if (!(localObject instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite)localObject).getTarget().type().equals(paramArrayOfObject[2])) throw new WrongMethodTypeException();
        return localObject;
      } catch (Error localError) {
        throw localError;
      }
      catch (Throwable localThrowable)
      {
        throw new BootstrapMethodError(localThrowable);
      }
    }

    static Object constant(MethodHandle paramMethodHandle, Object... paramArrayOfObject)
    {
      try
      {
        if ((paramMethodHandle.type().parameterCount() < 2) || (paramMethodHandle.type().parameterType(0) != MethodHandles.Lookup.class))
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>)paramArrayOfObject[2]).invoke(paramMethodHandle.invokeWithArguments(paramArrayOfObject));
      } catch (Error localError) {
        throw localError;
      }
      catch (Throwable localThrowable)
      {
        throw new BootstrapMethodError(localThrowable);
      }
    }

    static LinkageError failure(ReflectiveOperationException paramReflectiveOperationException)
    {
      if ((paramReflectiveOperationException.getCause() instanceof LinkageError)) return (LinkageError)paramReflectiveOperationException.getCause();
      LinkageError localLinkageError = new IncompatibleClassChangeError(paramReflectiveOperationException.getMessage());
      if ((paramReflectiveOperationException instanceof IllegalAccessException))
        localLinkageError = new IllegalAccessError(paramReflectiveOperationException.getMessage());
      if ((paramReflectiveOperationException instanceof NoSuchMethodException))
        localLinkageError = new NoSuchMethodError(paramReflectiveOperationException.getMessage());
      if ((paramReflectiveOperationException instanceof NoSuchFieldException))
        localLinkageError = new NoSuchFieldError(paramReflectiveOperationException.getMessage());
      localLinkageError.initCause(paramReflectiveOperationException.getCause() == null ? paramReflectiveOperationException : paramReflectiveOperationException.getCause());
      return localLinkageError;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable paramThrowable)
            throws T
    {
      throw (T) paramThrowable;
    }
  }
}
