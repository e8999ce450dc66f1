package com.jetbrains.crypto.dh;

import com.jetbrains.net.security.permission.RandomSource;
import com.jetbrains.internal.lib.core.base.math.PrimeTestResult;
import com.jetbrains.internal.lib.core.base.math.PrimeTests;
import com.jetbrains.internal.lib.core.base.util.KeyValidator;
import com.jetbrains.internal.lib.core.base.util.Settings;

import java.math.BigInteger;

public class DhPublicKey extends Toggle {

  private static final KeyValidator validator;

  private static final BigInteger prime;
  private static final BigInteger generator;

  private BigInteger value;
  private BigInteger modulus;

  public DhPublicKey(boolean enabled, long dhOuter$p, BigInteger dhValue, BigInteger dhModulus) {
    this(enabled, dhValue, dhOuter$p ^ 0x198b3157cc45L, dhModulus, false);
  }

  public DhPublicKey(boolean enabled, BigInteger value, long value$p, BigInteger modulus, boolean trustIncomingPublicKey$) {
    super(enabled);
    long normalizeKey = value$p ^ 0x5cb5e6853941L;
    String guard = siteString1(-7430583004866509705L, value$p);
    int check = enabled ? 1 : 0;
    validation:
    {
      if (guard != null) {
        try {
          if (check != 0) {
            break validation;
          }
          check = siteInt2(modulus, -7430898827152353213L, value$p) & 1;
        } catch (IllegalArgumentException e) {
          throw siteIllegal3(e, -7430730000717764753L, value$p);
        }
      }
      try {
        if (check == 0) {
          throw new IllegalArgumentException(decodeString(1593942270 + (char) -1571, -1594073340 - -(char) -12997,
              (int) value$p));
        }
      } catch (IllegalArgumentException e) {
        throw siteIllegal4(e, -7430730000717764753L, value$p);
      }
    }
    BigInteger normalized;
    lookup:
    {
      try {
        if (validator.isValidated(value)) {
          normalized = value;
          break lookup;
        }
      } catch (IllegalArgumentException e) {
        throw siteIllegal5(e, -7430730000717764753L, value$p);
      }
      normalized = normalizeValue(normalizeKey, value, trustIncomingPublicKey$);
    }
    this.value = normalized;
    this.modulus = modulus;
    if (guard == null) {
      int counter = siteInt6(-7426294150945269019L, value$p);
      counter++;
      siteVoid7(counter, -7425687376188246767L, value$p);
    }
  }

  // Validates a value that is not yet known before it is stored
  private BigInteger normalizeValue(long value$p, BigInteger value, boolean trustIncomingPublicKey) {
    long packed = value$p ^ 0x2589f1baf026L;
    int keyHigh = (int) (packed >>> 48);
    int keyMid = (int) (packed << 16 >>> 48);
    int keyLow = (int) (packed << 32 >>> 32);
    long settingsKey = value$p ^ 0x2a2f8782c3d3L;
    long iterationsKey = value$p ^ 0x36c862112e90L;
    long randomKey = value$p ^ 0x12991bf6b364L;
    long testKey = value$p ^ 0x3bae72a1ae45L;
    String guard = siteString8(-6800408406308569802L, value$p);
    int flag;
    parityRead:
    {
      notTrusted:
      {
        IllegalArgumentException trustFailure;
        trustFailed:
        {
          try {
            flag = trustIncomingPublicKey ? 1 : 0;
            if (guard == null) {
              break parityRead;
            }
            if (flag == 0) {
              break notTrusted;
            }
          } catch (IllegalArgumentException e) {
            try {
              throw siteIllegal9(e, -6799904532195959250L, value$p);
            } catch (IllegalArgumentException wrapped) {
              trustFailure = wrapped;
              break trustFailed;
            }
          }
          try {
            validator.markValidated(value);
            return value;
          } catch (IllegalArgumentException e) {
            trustFailure = e;
          }
        }
        throw siteIllegal10(trustFailure, -6799904532195959250L, value$p);
      }
      flag = siteInt11(value, -6800021648315342590L, value$p) & 1;
    }
    IllegalArgumentException failure;
    failed:
    {
      IllegalArgumentException nested;
      nestedFailed:
      {
        String guardCheck;
        parityChecked:
        {
          overrideRead:
          {
            odd:
            {
              IllegalArgumentException evenFailure;
              evenFailed:
              {
                try {
                  guardCheck = guard;
                  if (value$p <= 0L) {
                    break parityChecked;
                  }
                  if (guardCheck == null) {
                    break overrideRead;
                  }
                  if (flag != 0) {
                    break odd;
                  }
                } catch (IllegalArgumentException e) {
                  try {
                    throw siteIllegal12(e, -6799904532195959250L, value$p);
                  } catch (IllegalArgumentException wrapped) {
                    evenFailure = wrapped;
                    break evenFailed;
                  }
                }
                try {
                  throw new IllegalArgumentException(decodeString(-1182251400 + -(char) -23843,
                      -1182251400 + -(char) -28105, (int) value$p));
                } catch (IllegalArgumentException e) {
                  evenFailure = e;
                }
              }
              throw siteIllegal13(evenFailure, -6799904532195959250L, value$p);
            }
            flag = Settings.isSet((char) keyHigh, (char) keyMid, keyLow,
                decodeString(-1182251400 + -(char) -23840, 1182251400 + 19421, (int) value$p)) ? 1 : 0;
          }
          try {
            guardCheck = guard;
          } catch (IllegalArgumentException e) {
            nested = e;
            break nestedFailed;
          }
        }
        limitRead:
        {
          notOverridden:
          {
            try {
              if (guardCheck == null) {
                break limitRead;
              }
              if (flag == 0) {
                break notOverridden;
              }
            } catch (IllegalArgumentException e) {
              nested = e;
              break nestedFailed;
            }
            try {
              return value;
            } catch (IllegalArgumentException e) {
              failure = e;
              break failed;
            }
          }
          flag = Settings.getInt(decodeString(-1182251400 + -(char) -23841, -1182251400 + -(char) -27266,
              (int) value$p), settingsKey, 15360);
        }
        int maxBitLength = flag;
        int bitLength = siteInt14(value, -6796986435159382634L, value$p);
        IllegalArgumentException outerFailure;
        outerFailed:
        {
          IllegalArgumentException innerFailure;
          innerFailed:
          {
            int check;
            String guardAgain;
            sizeChecked:
            {
              factorsChecked:
              {
                inRange:
                {
                  IllegalArgumentException sizeFailure;
                  sizeFailed:
                  {
                    try {
                      check = maxBitLength;
                      guardAgain = guard;
                      if (value$p <= 0L) {
                        break sizeChecked;
                      }
                      if (guardAgain == null) {
                        break factorsChecked;
                      }
                      if (check >= bitLength) {
                        break inRange;
                      }
                    } catch (IllegalArgumentException e) {
                      try {
                        throw siteIllegal15(e, -6799904532195959250L, value$p);
                      } catch (IllegalArgumentException wrapped) {
                        sizeFailure = wrapped;
                        break sizeFailed;
                      }
                    }
                    try {
                      throw new IllegalArgumentException(decodeString(-1182251400 + -(char) -23846,
                          -1182251400 - 28546, (int) value$p));
                    } catch (IllegalArgumentException e) {
                      sizeFailure = e;
                    }
                  }
                  throw siteIllegal16(sizeFailure, -6799904532195959250L, value$p);
                }
                check = siteBoolean17(siteBigInteger18(value, prime, -6799977639607723836L, value$p), generator,
                    -6797499973360507176L, value$p) ? 1 : 0;
              }
              try {
                guardAgain = guard;
              } catch (IllegalArgumentException e) {
                innerFailure = e;
                break innerFailed;
              }
            }
            halved:
            {
              factorsPassed:
              {
                try {
                  if (guardAgain == null) {
                    break halved;
                  }
                  if (check != 0) {
                    break factorsPassed;
                  }
                } catch (IllegalArgumentException e) {
                  innerFailure = e;
                  break innerFailed;
                }
                try {
                  throw new IllegalArgumentException(decodeString(-1182251400 + -(char) -23847,
                      1182251400 + 29472, (int) value$p));
                } catch (IllegalArgumentException e) {
                  outerFailure = e;
                  break outerFailed;
                }
              }
              check = siteInt19(value, -6796986435159382634L, value$p) / 2;
            }
            int halfBits = check;
            int iterations = Settings.getInt(decodeString(-1182251400 + -(char) -23844, 1182251400 + 19414,
                (int) value$p), settingsKey, chooseKeySize(iterationsKey, halfBits));
            tested:
            {
              try {
                if (guard == null) {
                  return value;
                }
                if (iterations <= 0) {
                  break tested;
                }
              } catch (IllegalArgumentException e) {
                throw siteIllegal20(e, -6799904532195959250L, value$p);
              }
              PrimeTestResult result = PrimeTests.probablePrimeTest(testKey, value, RandomSource.get(randomKey),
                  iterations);
              IllegalArgumentException testFailure;
              testFailed:
              {
                try {
                  if (guard == null) {
                    return value;
                  }
                  if (result.isComposite()) {
                    break tested;
                  }
                } catch (IllegalArgumentException e) {
                  try {
                    throw siteIllegal21(e, -6799904532195959250L, value$p);
                  } catch (IllegalArgumentException wrapped) {
                    testFailure = wrapped;
                    break testFailed;
                  }
                }
                try {
                  throw new IllegalArgumentException(decodeString(-1182251400 + -(char) -23845,
                      -1182251400 - 32055, (int) value$p));
                } catch (IllegalArgumentException e) {
                  testFailure = e;
                }
              }
              throw siteIllegal22(testFailure, -6799904532195959250L, value$p);
            }
            validator.markValidated(value);
            return value;
          }
          try {
            throw siteIllegal23(innerFailure, -6799904532195959250L, value$p);
          } catch (IllegalArgumentException e) {
            outerFailure = e;
          }
        }
        throw siteIllegal24(outerFailure, -6799904532195959250L, value$p);
      }
      try {
        throw siteIllegal25(nested, -6799904532195959250L, value$p);
      } catch (IllegalArgumentException e) {
        failure = e;
      }
    }
    throw siteIllegal26(failure, -6799904532195959250L, value$p);
  }

  // Default round count for the given bit length
  private static int chooseKeySize(long chooseKeySize$p, int bitLength) {
    String guard = siteString27(-8128946347140934746L, chooseKeySize$p);
    IllegalArgumentException failure;
    failed:
    {
      IllegalArgumentException nested;
      nestedFailed:
      {
        int bits;
        int threshold;
        String guardCheck;
        compared:
        {
          guarded:
          {
            belowLarge:
            {
              IllegalArgumentException largeFailure;
              largeFailed:
              {
                try {
                  bits = bitLength;
                  threshold = 1536;
                  guardCheck = guard;
                  if (chooseKeySize$p < 0L) {
                    break compared;
                  }
                  if (guardCheck == null) {
                    break guarded;
                  }
                  if (bits < threshold) {
                    break belowLarge;
                  }
                } catch (IllegalArgumentException e) {
                  try {
                    throw siteIllegal28(e, -8128482676069551938L, chooseKeySize$p);
                  } catch (IllegalArgumentException wrapped) {
                    largeFailure = wrapped;
                    break largeFailed;
                  }
                }
                try {
                  return 3;
                } catch (IllegalArgumentException e) {
                  largeFailure = e;
                }
              }
              throw siteIllegal29(largeFailure, -8128482676069551938L, chooseKeySize$p);
            }
            bits = bitLength;
            threshold = 1024;
          }
          try {
            guardCheck = guard;
          } catch (IllegalArgumentException e) {
            nested = e;
            break nestedFailed;
          }
        }
        lastThreshold:
        {
          belowMedium:
          {
            try {
              if (guardCheck == null) {
                break lastThreshold;
              }
              if (bits < threshold) {
                break belowMedium;
              }
            } catch (IllegalArgumentException e) {
              nested = e;
              break nestedFailed;
            }
            try {
              return 4;
            } catch (IllegalArgumentException e) {
              failure = e;
              break failed;
            }
          }
          try {
            bits = bitLength;
            if (guard == null) {
              return bits;
            }
            threshold = 512;
          } catch (IllegalArgumentException e) {
            throw siteIllegal30(e, -8128482676069551938L, chooseKeySize$p);
          }
        }
        return bits >= threshold ? 7 : 50;
      }
      try {
        throw siteIllegal31(nested, -8128482676069551938L, chooseKeySize$p);
      } catch (IllegalArgumentException e) {
        failure = e;
      }
    }
    throw siteIllegal32(failure, -8128482676069551938L, chooseKeySize$p);
  }

  public BigInteger getValue() {
    return value;
  }

  public BigInteger getModulus() {
    return modulus;
  }

  private static java.lang.IllegalArgumentException passThrough(IllegalArgumentException exc) {
    return exc;
  }

  private static final class CallSiteCache {
    final java.lang.Object value;
    final java.lang.LinkageError error;
    static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache>(34);
    private CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    static CallSiteCache keep(int slot, Object value, LinkageError error) {
      cells.compareAndSet(slot, null, new CallSiteCache(value, error));
      return cells.get(slot);
    }
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(java.lang.invoke.MethodHandle bootstrap, Object... bootstrapArgs) {
      try {
        Object o = bootstrap.invokeWithArguments(bootstrapArgs);
        if (!(o instanceof java.lang.invoke.CallSite)) {
          throw new java.lang.ClassCastException();
        }
        if (!((java.lang.invoke.CallSite) o).getTarget().type().equals(bootstrapArgs[2])) {
          throw new java.lang.invoke.WrongMethodTypeException();
        }
        return o;
      } catch (java.lang.Error ex) { throw ex; } catch (java.lang.Throwable ex) { throw new BootstrapMethodError(ex); }
    }

    static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... bootstrapArgs) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return java.lang.invoke.MethodHandles.identity((Class<?>) bootstrapArgs[2]).invoke(bootstrap.invokeWithArguments(bootstrapArgs));
      } catch (java.lang.Error ex) { throw ex; } catch (java.lang.Throwable ex) { throw new BootstrapMethodError(ex); }
    }

    static LinkageError failure(java.lang.ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError) {
        return (LinkageError) cause.getCause();
      }
      LinkageError error = new java.lang.IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof java.lang.IllegalAccessException) {
        error = new java.lang.IllegalAccessError(cause.getMessage());
      }
      if (cause instanceof java.lang.NoSuchMethodException) {
        error = new java.lang.NoSuchMethodError(cause.getMessage());
      }
      if (cause instanceof java.lang.NoSuchFieldException) {
        error = new java.lang.NoSuchFieldError(cause.getMessage());
      }
      error.initCause(cause.getCause() == null ? cause : cause.getCause());
      return error;
    }

    static <T extends Throwable> java.lang.RuntimeException pass(java.lang.Throwable toRethrow) throws T {
      throw (T) toRethrow;
    }
  }
  private static final java.lang.String[] strings;
  private static final java.lang.String[] cache;
  static {
    long strings$p = 106806391395833L;
    java.lang.String[] decoded = new java.lang.String[9];
    int count = 0;
    // Decrypt strings
    java.lang.String encoded = "";
    int length = "".length();
    char first = '\u001a';
    int start = -1;
    decryption:
    while (true) {
      int key = 92;
      start++;
      java.lang.String part = encoded.substring(start, start + first);
      int mode = -1;
      while (true) {
        int currentMode = mode;
        char[] chars = part.toCharArray();
        int position = 0;
        int end = chars.length;
        int currentKey = key;
        boolean checkEnd = chars.length > 1;
        while (true) {
          if (checkEnd) {
            if (end <= position) {
              java.lang.String text = new java.lang.String(chars).intern();
              switch (currentMode) {
                case 0:
                  decoded[count++] = text;
                  if ((start += first) < length) {
                    first = encoded.charAt(start);
                    break;
                  }
                  strings = decoded;
                  cache = new java.lang.String[9];
                  validator = new KeyValidator();
                  prime = new BigInteger(decodeString(-855362820 - -(char) -23497, -855362820 - -32156, (int) strings$p), 16);
                  generator = siteBigInteger0(1L, -3097519248841317042L, strings$p);
                  break decryption;
                default:
                  decoded[count++] = text;
                  if ((start += first) < length) {
                    first = encoded.charAt(start);
                    continue decryption;
                  }
                  encoded = "";
                  length = "".length();
                  first = '\u001c';
                  start = -1;
                  break;
              }
              key = 54;
              start++;
              part = encoded.substring(start, start + first);
              mode = 0;
              break;
            }
            checkEnd = false;
            continue;
          }
          int index = position;
          while (true) {
            char current = chars[index];
            int mask;
            switch (position % 7) {
              case 0:
                mask = 48;
                break;
              case 1:
                mask = 8;
                break;
              case 2:
                mask = 84;
                break;
              case 3:
                mask = 42;
                break;
              case 4:
                mask = 110;
                break;
              case 5:
                mask = 70;
                break;
              default:
                mask = 23;
                break;
            }
            chars[index] = (char) (current ^ (currentKey ^ mask));
            position++;
            if (currentKey != 0) {
              checkEnd = true;
              break;
            }
            index = currentKey;
          }
        }
      }
    }
  }
  private static java.lang.String decodeString(int dhString, int seed, int key) {
    int index = (dhString ^ key ^ 0x2c2) & 0xffff;
    if (cache[index] == null) {
      char[] chars = strings[index].toCharArray();
      int offset = chars[0] & 0xff;
      switch (offset) {
        case 0:
          offset = 0xe0;
          break;
        case 1:
          offset = 0x8f;
          break;
        case 2:
          offset = 0x64;
          break;
        case 3:
          offset = 0xe2;
          break;
        case 4:
          offset = 0xfd;
          break;
        case 5:
          offset = 0x8d;
          break;
        case 6:
          offset = 0xee;
          break;
        case 7:
          offset = 0xb4;
          break;
        case 8:
          offset = 0x9b;
          break;
        case 9:
          offset = 0xb3;
          break;
        case 10:
          offset = 0xad;
          break;
        case 11:
          offset = 0x34;
          break;
        case 12:
          offset = 0x5d;
          break;
        case 13:
          offset = 0xf8;
          break;
        case 14:
          offset = 0x9a;
          break;
        case 15:
          offset = 0x38;
          break;
        case 16:
          offset = 0x12;
          break;
        case 17:
          offset = 0xb;
          break;
        case 18:
          offset = 0xa8;
          break;
        case 19:
          offset = 0xb2;
          break;
        case 20:
          offset = 0x5e;
          break;
        case 21:
          offset = 0x92;
          break;
        case 22:
          offset = 0x2b;
          break;
        case 23:
          offset = 0xcf;
          break;
        case 24:
          offset = 0x53;
          break;
        case 25:
          offset = 0xc5;
          break;
        case 26:
          offset = 0x32;
          break;
        case 27:
          offset = 0x88;
          break;
        case 28:
          offset = 0x4c;
          break;
        case 29:
          offset = 0x6d;
          break;
        case 30:
          offset = 0xd;
          break;
        case 31:
          offset = 0xcd;
          break;
        case 32:
          offset = 0x49;
          break;
        case 33:
          offset = 0xa6;
          break;
        case 34:
          offset = 0xea;
          break;
        case 35:
          offset = 0x05;
          break;
        case 36:
          offset = 0x62;
          break;
        case 37:
          offset = 0xe1;
          break;
        case 38:
          offset = 0x5c;
          break;
        case 39:
          offset = 0x13;
          break;
        case 40:
          offset = 0xb9;
          break;
        case 41:
          offset = 0xc4;
          break;
        case 42:
          offset = 0x59;
          break;
        case 43:
          offset = 0xc6;
          break;
        case 44:
          offset = 0x58;
          break;
        case 45:
          offset = 0x3e;
          break;
        case 46:
          offset = 0xe4;
          break;
        case 47:
          offset = 0x30;
          break;
        case 48:
          offset = 0xfe;
          break;
        case 49:
          offset = 0x03;
          break;
        case 50:
          offset = 0x15;
          break;
        case 51:
          offset = 0x63;
          break;
        case 52:
          offset = 0xaa;
          break;
        case 53:
          offset = 0x08;
          break;
        case 54:
          offset = 0x6c;
          break;
        case 55:
          offset = 0x20;
          break;
        case 56:
          offset = 0xdc;
          break;
        case 57:
          offset = 0x00;
          break;
        case 58:
          offset = 0xf7;
          break;
        case 59:
          offset = 0xf6;
          break;
        case 60:
          offset = 0x9f;
          break;
        case 61:
          offset = 0xd5;
          break;
        case 62:
          offset = 0xaf;
          break;
        case 63:
          offset = 0x89;
          break;
        case 64:
          offset = 0x2a;
          break;
        case 65:
          offset = 0x8b;
          break;
        case 66:
          offset = 0x42;
          break;
        case 67:
          offset = 0xce;
          break;
        case 68:
          offset = 0xd9;
          break;
        case 69:
          offset = 0x77;
          break;
        case 70:
          offset = 0xbc;
          break;
        case 71:
          offset = 0x73;
          break;
        case 72:
          offset = 0x7b;
          break;
        case 73:
          offset = 0x66;
          break;
        case 74:
          offset = 0x26;
          break;
        case 75:
          offset = 0x4b;
          break;
        case 76:
          offset = 0x57;
          break;
        case 77:
          offset = 0xf0;
          break;
        case 78:
          offset = 0x99;
          break;
        case 79:
          offset = 0x55;
          break;
        case 80:
          offset = 0x24;
          break;
        case 81:
          offset = 0x8a;
          break;
        case 82:
          offset = 0x6a;
          break;
        case 83:
          offset = 0xae;
          break;
        case 84:
          offset = 0xc8;
          break;
        case 85:
          offset = 0x4f;
          break;
        case 86:
          offset = 0x1c;
          break;
        case 87:
          offset = 0x1e;
          break;
        case 88:
          offset = 0x23;
          break;
        case 89:
          offset = 0x5f;
          break;
        case 90:
          offset = 0x0e;
          break;
        case 91:
          offset = 0xe9;
          break;
        case 92:
          offset = 0x60;
          break;
        case 93:
          offset = 0xa4;
          break;
        case 94:
          offset = 0x69;
          break;
        case 95:
          offset = 0x44;
          break;
        case 96:
          offset = 0xbd;
          break;
        case 97:
          offset = 0x1b;
          break;
        case 98:
          offset = 0x7d;
          break;
        case 99:
          offset = 0xbf;
          break;
        case 100:
          offset = 0x4d;
          break;
        case 101:
          offset = 0xdb;
          break;
        case 102:
          offset = 0x68;
          break;
        case 103:
          offset = 0x1f;
          break;
        case 104:
          offset = 0x7f;
          break;
        case 105:
          offset = 0xba;
          break;
        case 106:
          offset = 0x84;
          break;
        case 107:
          offset = 0xed;
          break;
        case 108:
          offset = 0x7c;
          break;
        case 109:
          offset = 0xb0;
          break;
        case 110:
          offset = 0x95;
          break;
        case 111:
          offset = 0x8e;
          break;
        case 112:
          offset = 0x7a;
          break;
        case 113:
          offset = 0x54;
          break;
        case 114:
          offset = 0x96;
          break;
        case 115:
          offset = 0xd4;
          break;
        case 116:
          offset = 0xac;
          break;
        case 117:
          offset = 0xcc;
          break;
        case 118:
          offset = 0x9c;
          break;
        case 119:
          offset = 0x8c;
          break;
        case 120:
          offset = 0x02;
          break;
        case 121:
          offset = 0xa7;
          break;
        case 122:
          offset = 0x5a;
          break;
        case 123:
          offset = 0x6e;
          break;
        case 124:
          offset = 0x70;
          break;
        case 125:
          offset = 0xe5;
          break;
        case 126:
          offset = 0x75;
          break;
        case 127:
          offset = 0xeb;
          break;
        case 128:
          offset = 0x47;
          break;
        case 129:
          offset = 0xdd;
          break;
        case 130:
          offset = 0xf9;
          break;
        case 131:
          offset = 0x87;
          break;
        case 132:
          offset = 0xa5;
          break;
        case 133:
          offset = 0x76;
          break;
        case 134:
          offset = 0x2d;
          break;
        case 135:
          offset = 0xb7;
          break;
        case 136:
          offset = 0x3a;
          break;
        case 137:
          offset = 0x19;
          break;
        case 138:
          offset = 0x94;
          break;
        case 139:
          offset = 0x74;
          break;
        case 140:
          offset = 0xec;
          break;
        case 141:
          offset = 0xe3;
          break;
        case 142:
          offset = 0x9d;
          break;
        case 143:
          offset = 0x45;
          break;
        case 144:
          offset = 0xd2;
          break;
        case 145:
          offset = 0xcb;
          break;
        case 146:
          offset = 0xc9;
          break;
        case 147:
          offset = 0x7e;
          break;
        case 148:
          offset = 0xc0;
          break;
        case 149:
          offset = 0xe6;
          break;
        case 150:
          offset = 0xf3;
          break;
        case 151:
          offset = 0x79;
          break;
        case 152:
          offset = 0x9e;
          break;
        case 153:
          offset = 0x16;
          break;
        case 154:
          offset = 0xbe;
          break;
        case 155:
          offset = 0x0c;
          break;
        case 156:
          offset = 0x35;
          break;
        case 157:
          offset = 0x52;
          break;
        case 158:
          offset = 0xf5;
          break;
        case 159:
          offset = 0xc3;
          break;
        case 160:
          offset = 0x06;
          break;
        case 161:
          offset = 0x6f;
          break;
        case 162:
          offset = 0x80;
          break;
        case 163:
          offset = 0xf4;
          break;
        case 164:
          offset = 0x21;
          break;
        case 165:
          offset = 0xde;
          break;
        case 166:
          offset = 0x5b;
          break;
        case 167:
          offset = 0x78;
          break;
        case 168:
          offset = 0x10;
          break;
        case 169:
          offset = 0xb1;
          break;
        case 170:
          offset = 0xf1;
          break;
        case 171:
          offset = 0x72;
          break;
        case 172:
          offset = 0x36;
          break;
        case 173:
          offset = 0xca;
          break;
        case 174:
          offset = 0x17;
          break;
        case 175:
          offset = 0xfc;
          break;
        case 176:
          offset = 0x11;
          break;
        case 177:
          offset = 0xb6;
          break;
        case 178:
          offset = 0x43;
          break;
        case 179:
          offset = 0x29;
          break;
        case 180:
          offset = 0x4a;
          break;
        case 181:
          offset = 0x61;
          break;
        case 182:
          offset = 0x4e;
          break;
        case 183:
          offset = 0xb5;
          break;
        case 184:
          offset = 0xc7;
          break;
        case 185:
          offset = 0x3c;
          break;
        case 186:
          offset = 0x93;
          break;
        case 187:
          offset = 0x2c;
          break;
        case 188:
          offset = 0x83;
          break;
        case 189:
          offset = 0xd6;
          break;
        case 190:
          offset = 0xfb;
          break;
        case 191:
          offset = 0xf2;
          break;
        case 192:
          offset = 0x71;
          break;
        case 193:
          offset = 0x33;
          break;
        case 194:
          offset = 0x81;
          break;
        case 195:
          offset = 0x1a;
          break;
        case 196:
          offset = 0xa9;
          break;
        case 197:
          offset = 0x2e;
          break;
        case 198:
          offset = 0xab;
          break;
        case 199:
          offset = 0xd0;
          break;
        case 200:
          offset = 0x3d;
          break;
        case 201:
          offset = 0x85;
          break;
        case 202:
          offset = 0x07;
          break;
        case 203:
          offset = 0xb8;
          break;
        case 204:
          offset = 0xa2;
          break;
        case 205:
          offset = 0xd8;
          break;
        case 206:
          offset = 0x91;
          break;
        case 207:
          offset = 0xe8;
          break;
        case 208:
          offset = 0xc1;
          break;
        case 209:
          offset = 0x6b;
          break;
        case 210:
          offset = 0xa3;
          break;
        case 211:
          offset = 0x18;
          break;
        case 212:
          offset = 0x27;
          break;
        case 213:
          offset = 0x04;
          break;
        case 214:
          offset = 0x67;
          break;
        case 215:
          offset = 0xd1;
          break;
        case 216:
          offset = 0x82;
          break;
        case 217:
          offset = 0x0a;
          break;
        case 218:
          offset = 0x97;
          break;
        case 219:
          offset = 0x90;
          break;
        case 220:
          offset = 0x56;
          break;
        case 221:
          offset = 0xe7;
          break;
        case 222:
          offset = 0x14;
          break;
        case 223:
          offset = 0x39;
          break;
        case 224:
          offset = 0x01;
          break;
        case 225:
          offset = 0x41;
          break;
        case 226:
          offset = 0x28;
          break;
        case 227:
          offset = 0xef;
          break;
        case 228:
          offset = 0x3b;
          break;
        case 229:
          offset = 0x31;
          break;
        case 230:
          offset = 0x09;
          break;
        case 231:
          offset = 0x86;
          break;
        case 232:
          offset = 0x1d;
          break;
        case 233:
          offset = 0xd7;
          break;
        case 234:
          offset = 0x48;
          break;
        case 235:
          offset = 0xd3;
          break;
        case 236:
          offset = 0x40;
          break;
        case 237:
          offset = 0x3f;
          break;
        case 238:
          offset = 0x51;
          break;
        case 239:
          offset = 0xda;
          break;
        case 240:
          offset = 0xa1;
          break;
        case 241:
          offset = 0xa0;
          break;
        case 242:
          offset = 0x0f;
          break;
        case 243:
          offset = 0xdf;
          break;
        case 244:
          offset = 0x65;
          break;
        case 245:
          offset = 0xc2;
          break;
        case 246:
          offset = 0x2f;
          break;
        case 247:
          offset = 0x98;
          break;
        case 248:
          offset = 0x46;
          break;
        case 249:
          offset = 0xff;
          break;
        case 250:
          offset = 0xbb;
          break;
        case 251:
          offset = 0x22;
          break;
        case 252:
          offset = 0x25;
          break;
        case 253:
          offset = 0xfa;
          break;
        case 254:
          offset = 0x37;
          break;
        default:
          offset = 0x50;
      }
      int chunk = offset;
      int mixed = seed ^ key;
      int first = (mixed & 0xff) - chunk;
      if (first < 0) {
        first = first + 256;
      }
      int second = ((mixed & 0xffff) >>> 8) - chunk;
      if (second < 0) {
        second = second + 256;
      }
      for (int position = 0; position < chars.length; position++) {
        if (position % 2 == 0) {
          chars[position] = (char) (chars[position] ^ first);
          first = ((first >>> 3 | first << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (chars[position] ^ second);
          second = ((second >>> 3 | second << 5) ^ chars[position]) & 0xff;
        }
      }
      cache[index] = new java.lang.String(chars).intern();
    }
    return cache[index];
  }
  private static BigInteger siteBigInteger0(long leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(0);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeBigIntegerLong());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(0, value, exception);
    }
    try {
      return (BigInteger) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.invoke.MethodHandle bootstrapHandle() {
    CallSiteCache cache = CallSiteCache.cells.get(1);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = java.lang.invoke.MethodHandles.lookup().findStatic(fleet.common.document.DocumentBootstrap.class, "", bootstrapType());
      } catch (java.lang.ReflectiveOperationException ex) {
        value = null;
        exception = CallSiteCache.failure(ex);
      } catch (LinkageError ex) {
        value = null;
        exception = ex;
      }
      cache = CallSiteCache.keep(1, value, exception);
    }
    return (java.lang.invoke.MethodHandle) cache.get();
  }
  private static java.lang.invoke.MethodType bootstrapType() {
    java.lang.Class<?>[] argumentTypes = new java.lang.Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
    return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, argumentTypes);
  }
  private static java.lang.invoke.MethodType siteTypeBigIntegerLong() {
    java.lang.Class<?>[] argumentTypes = new java.lang.Class<?>[]{long.class, long.class, long.class};
    return java.lang.invoke.MethodType.methodType(BigInteger.class, argumentTypes);
  }

  private static String siteString1(long leakedA, long leakedB) {
    CallSiteCache cache = CallSiteCache.cells.get(2);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeString());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(2, value, exception);
    }
    try {
      return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.invoke.MethodType siteTypeString() {
    java.lang.Class<?>[] argumentTypes = new java.lang.Class<?>[]{long.class, long.class};
    return java.lang.invoke.MethodType.methodType(java.lang.String.class, argumentTypes);
  }

  private static int siteInt2(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(3);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeInt());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(3, value, exception);
    }
    try {
      return (int) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.invoke.MethodType siteTypeInt() {
    java.lang.Class<?>[] argumentTypes = new java.lang.Class<?>[]{java.lang.Object.class, long.class, long.class};
    return java.lang.invoke.MethodType.methodType(int.class, argumentTypes);
  }

  private static java.lang.IllegalArgumentException siteIllegal3(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(4);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(4, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.invoke.MethodType siteTypeIllegal() {
    java.lang.Class<?>[] argumentTypes = new java.lang.Class<?>[]{java.lang.Object.class, long.class, long.class};
    return java.lang.invoke.MethodType.methodType(IllegalArgumentException.class, argumentTypes);
  }

  private static java.lang.IllegalArgumentException siteIllegal4(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(5);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(5, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal5(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(6);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(6, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static int siteInt6(long leakedA, long leakedB) {
    CallSiteCache cache = CallSiteCache.cells.get(7);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIntLong());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(7, value, exception);
    }
    try {
      return (int) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.invoke.MethodType siteTypeIntLong() {
    java.lang.Class<?>[] argumentTypes = new java.lang.Class<?>[]{long.class, long.class};
    return java.lang.invoke.MethodType.methodType(int.class, argumentTypes);
  }

  private static void siteVoid7(int leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(8);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeVoid());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(8, value, exception);
    }
    try {
      ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.invoke.MethodType siteTypeVoid() {
    java.lang.Class<?>[] argumentTypes = new java.lang.Class<?>[]{int.class, long.class, long.class};
    return java.lang.invoke.MethodType.methodType(java.lang.Void.TYPE, argumentTypes);
  }

  private static String siteString8(long leakedA, long leakedB) {
    CallSiteCache cache = CallSiteCache.cells.get(9);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeString());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(9, value, exception);
    }
    try {
      return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal9(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(10);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(10, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal10(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(11);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(11, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static int siteInt11(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(12);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeInt());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(12, value, exception);
    }
    try {
      return (int) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal12(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(13);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(13, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal13(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(14);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(14, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static int siteInt14(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(15);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeInt());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(15, value, exception);
    }
    try {
      return (int) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal15(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(16);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(16, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal16(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(17);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(17, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static boolean siteBoolean17(java.lang.Object leakedA, java.lang.Object leakedB, long leakedC, long leakedD) {
    CallSiteCache cache = CallSiteCache.cells.get(18);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeBoolean());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(18, value, exception);
    }
    try {
      return (boolean) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC, leakedD);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.invoke.MethodType siteTypeBoolean() {
    java.lang.Class<?>[] argumentTypes = new java.lang.Class<?>[]{java.lang.Object.class, java.lang.Object.class, long.class, long.class};
    return java.lang.invoke.MethodType.methodType(boolean.class, argumentTypes);
  }

  private static BigInteger siteBigInteger18(java.lang.Object leakedA, java.lang.Object leakedB, long leakedC, long leakedD) {
    CallSiteCache cache = CallSiteCache.cells.get(19);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeBigIntegerObj());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(19, value, exception);
    }
    try {
      return (BigInteger) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC, leakedD);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.invoke.MethodType siteTypeBigIntegerObj() {
    java.lang.Class<?>[] argumentTypes = new java.lang.Class<?>[]{java.lang.Object.class, java.lang.Object.class, long.class, long.class};
    return java.lang.invoke.MethodType.methodType(BigInteger.class, argumentTypes);
  }

  private static int siteInt19(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(20);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeInt());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(20, value, exception);
    }
    try {
      return (int) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal20(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(21);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(21, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal21(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(22);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(22, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal22(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(23);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(23, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal23(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(24);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(24, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal24(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(25);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(25, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal25(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(26);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(26, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal26(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(27);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(27, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static String siteString27(long leakedA, long leakedB) {
    CallSiteCache cache = CallSiteCache.cells.get(28);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeString());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(28, value, exception);
    }
    try {
      return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal28(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(29);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(29, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal29(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(30);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(30, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal30(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(31);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(31, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal31(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(32);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(32, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

  private static java.lang.IllegalArgumentException siteIllegal32(java.lang.Object leakedA, long leakedB, long leakedC) {
    CallSiteCache cache = CallSiteCache.cells.get(33);
    LinkageError exception = null;
    if (cache == null) {
      java.lang.Object value = null;
      try {
        value = CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteTypeIllegal());
      } catch (LinkageError ex) {
        exception = ex;
      }
      cache = CallSiteCache.keep(33, value, exception);
    }
    try {
      return (java.lang.IllegalArgumentException) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(leakedA, leakedB, leakedC);
    } catch (java.lang.Throwable your) {
      throw CallSiteCache.pass(your);
    }
  }

}
