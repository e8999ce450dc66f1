package com.jetbrains.codec;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.security.auth.x500.X500Principal;

import com.jetbrains.fleet.rpc.errors.SiteMarker;
import com.jetbrains.licensing.common.ServiceLocator;
import fleet.common.document.DocumentBootstrap;

class LicenseParser extends CipherSuite {
  @Override
  public Pair2 connect(final String code, final String name, final long seed) throws LicenseException {
    final long mixed = seed ^ 0x45690d83b841L;
    final char keyHigh = (char) (mixed >>> 48);
    final char keyMid = (char) (mixed << 16 >>> 48);
    final int keyLow = (int) (mixed << 32 >>> 32);
    final long parseKey = seed ^ 0x54763dbf2b99L;
    final long verifyKey = seed ^ 0x79cf75e809fbL;
    final long unwrapKey = seed ^ 0x65a89505a10fL;
    final long verifierKey = seed ^ 0x10a5d76bfbbeL;
    final SiteMarker[] markers = markers(533762706465198258L, seed);
    try {
      final String[] split = code.split(String.valueOf((char) 45));
      if (markers == null && split.length < 3) {
        throw exceptionSite2(new LicenseException(decodeString(-127662180 - 19879, 127662180 + 21391, (int) seed)),
            538066663176954249L, seed);
      }
      final String identifier = split[0];
      final String payload = split[1];
      final byte[] mime = Base64Codec.decodeMime(split[2].getBytes(StandardCharsets.UTF_8));
      final Collection<byte[]> list = new ArrayList<byte[]>();
      int index = 3;
      chain:
      while (index < split.length) {
        list.add(Base64Codec.decodeMime(split[index].getBytes(StandardCharsets.UTF_8)));
        int counter;
        do {
          index++;
          if (markers == null) {
            continue chain;
          }
          counter = intSite(534699241374090622L, seed) + 1;
        } while (seed < 0L);
        voidSite(counter, 534110162750597770L, seed);
        break;
      }
      final String extract = this.extract(name, keyHigh, keyMid, keyLow);
      Object candidate = extract;
      if (seed > 0L && markers == null && candidate == null) {
        throw exceptionSite10(new LicenseException(), 538066663176954249L, seed);
      }
      if (markers == null) {
        if (extract.isEmpty()) {
          throw exceptionSite10(new LicenseException(), 538066663176954249L, seed);
        }
        candidate = ValueHolder.unwrap(unwrapKey, (ValueHolder) ServiceLocator.locate(CipherSuite.certificateParser, parseKey)
            .parseCertificate(mime, list, true, verifyKey));
      }
      final X509Certificate certificate = (X509Certificate) candidate;
      final String expected = decodeString(-127662180 - 19880, 127662180 + 4951, (int) seed) + extract
          + decodeString(-127662180 - 19877, 127662180 + 32137, (int) seed);
      try {
        if (!expected.equals(principalSite(certificate, 538129185451621320L, seed).getName())) {
          throw new LicenseException();
        }
      } catch (LicenseException e) {
        throw exceptionSite7(e, 538066663176954249L, seed);
      }
      return new Pair2<>(Base64Codec.decodeMime(payload.getBytes(StandardCharsets.UTF_8)),
          new RsaSignatureVerifier(identifier, keySite(certificate, 536591458264630377L, seed), verifierKey));
    }
    catch (LicenseException ex) {
      throw ex;
    }
    catch (Throwable t) {
      throw new LicenseException(t.getMessage());
    }
  }
  
  private String extract(final String s, final char keyHigh, final char keyMid, final int keyLow) {
    try {
      final long seed = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      final SiteMarker[] markers = markersSite(-4672190822388193037L, seed);
      if (markers == null) {
        if (s == null) {
          return null;
        }
        int selector = s.isEmpty() ? 1 : 0;
        if (keyLow > 0) {
          if (selector != 0) {
            return null;
          }
          selector = -169866720 - 2153;
        }
        decodeString(selector, -169866720 - 1677, (int) seed);
      }
      decodeString(-169866720 - 2160, 169866720 - 11234, (int) seed);
      final String lowerCase = s.toLowerCase(Locale.US);
      final int index = lowerCase.indexOf(decodeString(-169866720 - 2159, -169866720 - -13057, (int) seed));
      final int index2;
      if (markers != null) {
        index2 = index;
      } else {
        if (index < 0) {
          return null;
        }
        index2 = lowerCase.indexOf(decodeString(-169866720 - 2158, 169866720 - 1241, (int) seed),
            index + decodeString(-169866720 - 2159, -169866720 - -13057, (int) seed).length());
      }
      if (index2 < 0) {
        return null;
      }
      return s.substring(index + decodeString(-169866720 - 2159, -169866720 - -13057, (int) seed).length(), index2);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static Exception passThrough3(Exception ex) {
    return ex;
  }

  private static final String[] encodedStrings;
  
  private static final String[] decodedStrings;

  private static String decodeString(int slotKey, int seedKey, int salt) {
    int slot = (slotKey ^ salt ^ 0xffffbe77) & 0xFFFF;
    if (decodedStrings[slot] == null) {
      char[] charArray = encodedStrings[slot].toCharArray();
      char first = charArray[0];
      int selector = first & 0xFF;
      int shift = 0;
      switch (selector) {
        case 0:
          shift = 65;
          break;
        case 1:
          shift = 246;
          break;
        case 2:
          shift = 154;
          break;
        case 3:
          shift = 29;
          break;
        case 4:
          shift = 221;
          break;
        case 5:
          shift = 78;
          break;
        case 6:
          shift = 130;
          break;
        case 7:
          shift = 200;
          break;
        case 8:
          shift = 114;
          break;
        case 9:
          shift = 143;
          break;
        case 10:
          shift = 180;
          break;
        case 11:
          shift = 213;
          break;
        case 12:
          shift = 88;
          break;
        case 13:
          shift = 99;
          break;
        case 14:
          shift = 241;
          break;
        case 15:
          shift = 161;
          break;
        case 16:
          shift = 22;
          break;
        case 17:
          shift = 87;
          break;
        case 18:
          shift = 223;
          break;
        case 19:
          shift = 41;
          break;
        case 20:
          shift = 116;
          break;
        case 21:
          shift = 25;
          break;
        case 22:
          shift = 158;
          break;
        case 23:
          shift = 126;
          break;
        case 24:
          shift = 48;
          break;
        case 25:
          shift = 104;
          break;
        case 26:
          shift = 125;
          break;
        case 27:
          shift = 140;
          break;
        case 28:
          shift = 176;
          break;
        case 29:
          shift = 193;
          break;
        case 30:
          shift = 80;
          break;
        case 31:
          shift = 147;
          break;
        case 32:
          shift = 205;
          break;
        case 33:
          shift = 6;
          break;
        case 34:
          shift = 172;
          break;
        case 35:
          shift = 105;
          break;
        case 36:
          shift = 52;
          break;
        case 37:
          shift = 242;
          break;
        case 38:
          shift = 66;
          break;
        case 39:
          shift = 106;
          break;
        case 40:
          shift = 177;
          break;
        case 41:
          shift = 232;
          break;
        case 42:
          shift = 45;
          break;
        case 43:
          shift = 82;
          break;
        case 44:
          shift = 34;
          break;
        case 45:
          shift = 44;
          break;
        case 46:
          shift = 247;
          break;
        case 47:
          shift = 186;
          break;
        case 48:
          shift = 62;
          break;
        case 49:
          shift = 17;
          break;
        case 50:
          shift = 40;
          break;
        case 51:
          shift = 199;
          break;
        case 52:
          shift = 248;
          break;
        case 53:
          shift = 142;
          break;
        case 54:
          shift = 42;
          break;
        case 55:
          shift = 138;
          break;
        case 56:
          shift = 31;
          break;
        case 57:
          shift = 11;
          break;
        case 58:
          shift = 238;
          break;
        case 59:
          shift = 198;
          break;
        case 60:
          shift = 70;
          break;
        case 61:
          shift = 98;
          break;
        case 62:
          shift = 136;
          break;
        case 63:
          shift = 37;
          break;
        case 64:
          shift = 56;
          break;
        case 65:
          shift = 131;
          break;
        case 66:
          shift = 46;
          break;
        case 67:
          shift = 171;
          break;
        case 68:
          shift = 218;
          break;
        case 69:
          shift = 75;
          break;
        case 70:
          shift = 49;
          break;
        case 71:
          shift = 69;
          break;
        case 72:
          shift = 59;
          break;
        case 73:
          shift = 230;
          break;
        case 74:
          shift = 36;
          break;
        case 75:
          shift = 38;
          break;
        case 76:
          shift = 63;
          break;
        case 77:
          shift = 123;
          break;
        case 78:
          shift = 95;
          break;
        case 79:
          shift = 30;
          break;
        case 80:
          shift = 179;
          break;
        case 81:
          shift = 204;
          break;
        case 82:
          shift = 215;
          break;
        case 83:
          shift = 67;
          break;
        case 84:
          shift = 234;
          break;
        case 85:
          shift = 209;
          break;
        case 86:
          shift = 236;
          break;
        case 87:
          shift = 16;
          break;
        case 88:
          shift = 84;
          break;
        case 89:
          shift = 156;
          break;
        case 90:
          shift = 54;
          break;
        case 91:
          shift = 188;
          break;
        case 92:
          shift = 19;
          break;
        case 93:
          shift = 76;
          break;
        case 94:
          shift = 184;
          break;
        case 95:
          shift = 97;
          break;
        case 96:
          shift = 134;
          break;
        case 97:
          shift = 149;
          break;
        case 98:
          shift = 174;
          break;
        case 99:
          shift = 43;
          break;
        case 100:
          shift = 61;
          break;
        case 101:
          shift = 170;
          break;
        case 102:
          shift = 245;
          break;
        case 103:
          shift = 224;
          break;
        case 104:
          shift = 148;
          break;
        case 105:
          shift = 73;
          break;
        case 106:
          shift = 197;
          break;
        case 107:
          shift = 109;
          break;
        case 108:
          shift = 91;
          break;
        case 109:
          shift = 35;
          break;
        case 110:
          shift = 33;
          break;
        case 111:
          shift = 226;
          break;
        case 112:
          shift = 108;
          break;
        case 113:
          shift = 77;
          break;
        case 114:
          shift = 166;
          break;
        case 115:
          shift = 167;
          break;
        case 116:
          shift = 4;
          break;
        case 117:
          shift = 139;
          break;
        case 118:
          shift = 121;
          break;
        case 119:
          shift = 233;
          break;
        case 120:
          shift = 157;
          break;
        case 121:
          shift = 14;
          break;
        case 122:
          shift = 79;
          break;
        case 123:
          shift = 120;
          break;
        case 124:
          shift = 146;
          break;
        case 125:
          shift = 240;
          break;
        case 126:
          shift = 117;
          break;
        case 127:
          shift = 20;
          break;
        case 128:
          shift = 110;
          break;
        case 129:
          shift = 92;
          break;
        case 130:
          shift = 144;
          break;
        case 131:
          shift = 141;
          break;
        case 132:
          shift = 9;
          break;
        case 133:
          shift = 225;
          break;
        case 134:
          shift = 151;
          break;
        case 135:
          shift = 254;
          break;
        case 136:
          shift = 7;
          break;
        case 137:
          shift = 8;
          break;
        case 138:
          shift = 119;
          break;
        case 139:
          shift = 160;
          break;
        case 140:
          shift = 47;
          break;
        case 141:
          shift = 132;
          break;
        case 142:
          shift = 83;
          break;
        case 143:
          shift = 107;
          break;
        case 144:
          shift = 152;
          break;
        case 145:
          shift = 239;
          break;
        case 146:
          shift = 111;
          break;
        case 147:
          shift = 102;
          break;
        case 148:
          shift = 72;
          break;
        case 149:
          shift = 28;
          break;
        case 150:
          shift = 137;
          break;
        case 151:
          shift = 23;
          break;
        case 152:
          shift = 101;
          break;
        case 153:
          shift = 252;
          break;
        case 154:
          shift = 100;
          break;
        case 155:
          shift = 127;
          break;
        case 156:
          shift = 175;
          break;
        case 157:
          shift = 169;
          break;
        case 158:
          shift = 85;
          break;
        case 159:
          shift = 153;
          break;
        case 160:
          shift = 145;
          break;
        case 161:
          shift = 74;
          break;
        case 162:
          shift = 0;
          break;
        case 163:
          shift = 190;
          break;
        case 164:
          shift = 243;
          break;
        case 165:
          shift = 90;
          break;
        case 166:
          shift = 39;
          break;
        case 167:
          shift = 253;
          break;
        case 168:
          shift = 231;
          break;
        case 169:
          shift = 58;
          break;
        case 170:
          shift = 191;
          break;
        case 171:
          shift = 185;
          break;
        case 172:
          shift = 249;
          break;
        case 173:
          shift = 27;
          break;
        case 174:
          shift = 227;
          break;
        case 175:
          shift = 228;
          break;
        case 176:
          shift = 195;
          break;
        case 177:
          shift = 155;
          break;
        case 178:
          shift = 112;
          break;
        case 179:
          shift = 124;
          break;
        case 180:
          shift = 201;
          break;
        case 181:
          shift = 178;
          break;
        case 182:
          shift = 1;
          break;
        case 183:
          shift = 15;
          break;
        case 184:
          shift = 159;
          break;
        case 185:
          shift = 53;
          break;
        case 186:
          shift = 229;
          break;
        case 187:
          shift = 208;
          break;
        case 188:
          shift = 50;
          break;
        case 189:
          shift = 10;
          break;
        case 190:
          shift = 222;
          break;
        case 191:
          shift = 181;
          break;
        case 192:
          shift = 210;
          break;
        case 193:
          shift = 68;
          break;
        case 194:
          shift = 129;
          break;
        case 195:
          shift = 55;
          break;
        case 196:
          shift = 182;
          break;
        case 197:
          shift = 183;
          break;
        case 198:
          shift = 220;
          break;
        case 199:
          shift = 250;
          break;
        case 200:
          shift = 103;
          break;
        case 201:
          shift = 194;
          break;
        case 202:
          shift = 219;
          break;
        case 203:
          shift = 57;
          break;
        case 204:
          shift = 162;
          break;
        case 205:
          shift = 86;
          break;
        case 206:
          shift = 96;
          break;
        case 207:
          shift = 173;
          break;
        case 208:
          shift = 60;
          break;
        case 209:
          shift = 18;
          break;
        case 210:
          shift = 196;
          break;
        case 211:
          shift = 71;
          break;
        case 212:
          shift = 118;
          break;
        case 213:
          shift = 81;
          break;
        case 214:
          shift = 216;
          break;
        case 215:
          shift = 206;
          break;
        case 216:
          shift = 192;
          break;
        case 217:
          shift = 24;
          break;
        case 218:
          shift = 237;
          break;
        case 219:
          shift = 135;
          break;
        case 220:
          shift = 5;
          break;
        case 221:
          shift = 128;
          break;
        case 222:
          shift = 187;
          break;
        case 223:
          shift = 51;
          break;
        case 224:
          shift = 203;
          break;
        case 225:
          shift = 164;
          break;
        case 226:
          shift = 165;
          break;
        case 227:
          shift = 244;
          break;
        case 228:
          shift = 93;
          break;
        case 229:
          shift = 94;
          break;
        case 230:
          shift = 150;
          break;
        case 231:
          shift = 12;
          break;
        case 232:
          shift = 21;
          break;
        case 233:
          shift = 163;
          break;
        case 234:
          shift = 122;
          break;
        case 235:
          shift = 189;
          break;
        case 236:
          shift = 26;
          break;
        case 237:
          shift = 212;
          break;
        case 238:
          shift = 115;
          break;
        case 239:
          shift = 255;
          break;
        case 240:
          shift = 13;
          break;
        case 241:
          shift = 32;
          break;
        case 242:
          shift = 251;
          break;
        case 243:
          shift = 214;
          break;
        case 244:
          shift = 202;
          break;
        case 245:
          shift = 113;
          break;
        case 246:
          shift = 64;
          break;
        case 247:
          shift = 217;
          break;
        case 248:
          shift = 207;
          break;
        case 249:
          shift = 89;
          break;
        case 250:
          shift = 168;
          break;
        case 251:
          shift = 2;
          break;
        case 252:
          shift = 235;
          break;
        case 253:
          shift = 3;
          break;
        case 254:
          shift = 211;
          break;
        case 255:
          shift = 133;
          break;
      }
      char shiftChar = (char) shift;
      int oddKey = (seedKey ^ salt) & 0xFFFF;
      int evenKey = oddKey & 0xFF;
      int evenDelta = evenKey - shiftChar;
      evenKey = evenDelta < 0 ? evenDelta + 256 : evenDelta;
      oddKey = (char)(oddKey >>> 8);
      int oddDelta = oddKey - shiftChar;
      oddKey = oddDelta < 0 ? oddDelta + 256 : oddDelta;
      // even and odd positions each use their own rolling key
      for (int position = 0; position < charArray.length; position++) {
        int parity, rotated;
        parity = position % 2;
        if (parity == 0) {
          charArray[position] = (char)(charArray[position] ^ evenKey);
          rotated = (char)(evenKey << 5 | evenKey >>> 3);
          evenKey = (charArray[position] ^ rotated) & 0xFF;
        } else {
          charArray[position] = (char)(charArray[position] ^ oddKey);
          rotated = (char)(oddKey << 5 | oddKey >>> 3);
          oddKey = (charArray[position] ^ rotated) & 0xFF;
        }
      }
      decodedStrings[slot] = new String(charArray).intern();
    }
    return decodedStrings[slot];
  }
  
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T)t;
  }

  private static SiteMarker[] markers(long j, long j2) {
      CallSiteCache cell = CallSiteCache.cells.get(0);

      if (cell == null) {
        try {
          cell = CallSiteCache.keep(0, CallSiteCache.site(bootstrap(), MethodHandles.lookup(), "", markersType()), null);
        } catch (LinkageError e) {
          cell = CallSiteCache.keep(0, null, e);
        }
      }

      MethodHandle mh = ((CallSite)cell.get()).getTarget();

      SiteMarker[] markers = null;

      try {
          markers = (SiteMarker[])mh.invokeExact(j, j2);

      } catch (Throwable t) {
          throw (RuntimeException)CallSiteCache.pass(t);
      }

      return markers;
  }

  private static MethodHandle bootstrap() {
    CallSiteCache cell = CallSiteCache.cells.get(1);
    
    if (cell == null) {
        try {
          MethodHandle mh = MethodHandles.lookup().findStatic(DocumentBootstrap.class, 
                  "", bootstrapType());
          cell = CallSiteCache.keep(1, mh, null);

        } catch (ReflectiveOperationException e1) {
          cell = CallSiteCache.keep(1, null, CallSiteCache.failure(e1));

        } catch (LinkageError e2) {
          cell = CallSiteCache.keep(1, null, e2);

        }
    }
    return (MethodHandle)cell.get();

  }

  private static MethodType bootstrapType() {
      Class[] a = {MethodHandles.Lookup.class, String.class, MethodType.class};
      
      return MethodType.methodType(CallSite.class, a);
  }


  private static MethodType markersType() {
      Class[] a = {long.class, long.class};

      return MethodType.methodType(SiteMarker[].class, a);
  }

  private static Exception exceptionSite1(Object marker, long j, long j2) {

    CallSiteCache cell = CallSiteCache.cells.get(2);

    if (cell == null) {
        try {
          Object cs = CallSiteCache.site(bootstrap(), 
                  MethodHandles.lookup(), 
                  "", exceptionType());

          cell = CallSiteCache.keep(2, cs, null);
        } catch (LinkageError e) {
          cell = CallSiteCache.keep(2, null, e);
        }
    }

    MethodHandle mh = null;
    Object o = cell.get();
    CallSite cs = (CallSite)o;
    mh = cs.getTarget();

    Exception e = null;

    try {
      e = (Exception)mh.invokeExact(marker, j, j2);
    } catch (Throwable t) {
      throw (RuntimeException)CallSiteCache.pass(t);
    }

    return e;

  }

  private static MethodType exceptionType() {
    Class[] a = {Object.class, long.class, long.class};

    return MethodType.methodType(Exception.class, a);

  }

  private static Exception exceptionSite2(Object marker, long j, long j2) {
    CallSiteCache cell = CallSiteCache.cells.get(3);

    if (cell == null) {

        try {

          Object cs = CallSiteCache.site(bootstrap(), 
                  MethodHandles.lookup(), 
                  "", exceptionType());

          cell = CallSiteCache.keep(3, cs, null);
        } catch (LinkageError e) {
          cell = CallSiteCache.keep(3, null, e);
        }

    }

    MethodHandle mh = null;
    Object o = cell.get();
    CallSite cs = (CallSite)o;
    mh = cs.getTarget();

    Exception e = null;

    try {
      e = (Exception)mh.invokeExact(marker, j, j2);
    } catch (Throwable t) {
      throw (RuntimeException)CallSiteCache.pass(t);
    }

    return e;
  }

  private static int intSite(long j, long j2) {
    CallSiteCache cell = CallSiteCache.cells.get(4);

    if (cell == null) {

        try {
          Object cs = CallSiteCache.site(bootstrap(), 
                  MethodHandles.lookup(), 
                  "", intType());

          cell = CallSiteCache.keep(4, cs, null);

        } catch (LinkageError e) {

          cell = CallSiteCache.keep(4, null, e);
        }
    }

    MethodHandle mh = null;
    Object o = cell.get();
    CallSite cs = (CallSite)o;
    mh = cs.getTarget();

    int i = 0;


    try {
      i = (int)mh.invokeExact(j, j2);
    } catch (Throwable t) {
      throw (RuntimeException)CallSiteCache.pass(t);
    }

    return i;
  }

  private static MethodType intType() {

    Class[] a = {long.class, long.class};

    return MethodType.methodType(int.class, a);
  }

  private static void voidSite(int i, long j, long j2) {
    CallSiteCache cell = CallSiteCache.cells.get(5);

    if (cell == null) {

        try {

          Object cs = CallSiteCache.site(bootstrap(), 
                  MethodHandles.lookup(), 
                  "", voidType());

          cell = CallSiteCache.keep(5, cs, null);
        } catch (LinkageError e) {
          cell = CallSiteCache.keep(5, null, e);
        }
    }

    MethodHandle mh = null;
    Object o = cell.get();
    CallSite cs = (CallSite)o;
    mh = cs.getTarget();


    try {

      mh.invokeExact(i, j, j2);

    } catch (Throwable t) {

      throw (RuntimeException)CallSiteCache.pass(t);

    }
  }

  private static MethodType voidType() {
    Class[] a = {int.class, long.class, long.class};

    return MethodType.methodType(void.class, a);

  }

  private static Exception exceptionSite5(Object o, long j, long j2) {
    CallSiteCache cell = CallSiteCache.cells.get(6);

    if (cell == null) {
        try {

          cell = CallSiteCache.keep(6, CallSiteCache.site(bootstrap(), 
                    MethodHandles.lookup(), 
                    "", exceptionType()), null);

        } catch (LinkageError e) {

          cell = CallSiteCache.keep(6, null, e);

        }
    }

    MethodHandle mh = null;
    CallSite cs = (CallSite)cell.get();
    mh = cs.getTarget();
    Exception e = null;

    try {
      e = (Exception)mh.invokeExact(o, j, j2);
    } catch (Throwable t) {
      throw (RuntimeException)CallSiteCache.pass(t);
    }

    return e;
  }


  private static X500Principal principalSite(Object o, long j, long j2) {
    CallSiteCache cell = CallSiteCache.cells.get(7);

    if (cell == null) {
        try {

          Object cs = CallSiteCache.site(bootstrap(), 
                  MethodHandles.lookup(), 
                  "", principalType());

          cell = CallSiteCache.keep(7, cs, null);

        } catch (LinkageError e) {

          cell = CallSiteCache.keep(7, null, e);
        }
    }

    MethodHandle mh = null;
    Object o1 = cell.get();
    CallSite cs = (CallSite)o1;
    mh = cs.getTarget();

    X500Principal x500p = null;

    try {
      x500p = (X500Principal)mh.invokeExact(o, j, j2);
    } catch (Throwable t) {
      throw (RuntimeException)CallSiteCache.pass(t);
    }

    return x500p;
  }

  private static MethodType principalType() {
    Class[] a = {Object.class, long.class, long.class};

    return MethodType.methodType(X500Principal.class, a);
  }

  private static Exception exceptionSite7(Object o, long j, long j2) {
    CallSiteCache cell = CallSiteCache.cells.get(8);

    if (cell == null) {
        try {

          Object cs = CallSiteCache.site(bootstrap(), 
              MethodHandles.lookup(), 
              "", exceptionType());

          cell = CallSiteCache.keep(8, cs, null);
        } catch (LinkageError e) {

          cell = CallSiteCache.keep(8, null, e);

        }
    }

    MethodHandle mh = null;
    Object o1 = cell.get();
    CallSite cs = (CallSite)o1;
    mh = cs.getTarget();

    Exception e = null;

    try {
      e = (Exception)mh.invokeExact(o, j, j2);
    } catch (Throwable t) {
      throw (RuntimeException)CallSiteCache.pass(t);
    }

    return e;
  }

  private static PublicKey keySite(Object o, long j, long j2) {

    CallSiteCache cell = CallSiteCache.cells.get(9);

    if (cell == null) {
        try {
          Object cs = CallSiteCache.site(bootstrap(), 
                  MethodHandles.lookup(), 
                  "", keyType());

          cell = CallSiteCache.keep(9, cs, null);
        } catch (LinkageError e) {
          cell = CallSiteCache.keep(9, null, e);
        }
    }


    MethodHandle mh = null;
    Object o1 = cell.get();
    CallSite cs = (CallSite)o1;
    mh = cs.getTarget();


    PublicKey pk = null;

    try {
      pk = (PublicKey)mh.invokeExact(o, j, j2);
    } catch (Throwable t) {
      throw (RuntimeException)CallSiteCache.pass(t);
    }

    return pk;
  }

  private static MethodType keyType() {
    Class[] a = {Object.class, long.class, long.class};

    return MethodType.methodType(PublicKey.class, a);

  }

  private static Exception exceptionSite9(Object o, long j, long j2) {
    CallSiteCache cell = CallSiteCache.cells.get(10);

    if (cell == null) {
        try {
          Object cs = CallSiteCache.site(bootstrap(), 
                  MethodHandles.lookup(), 
                  "", exceptionType());

          cell = CallSiteCache.keep(10, cs, null);
        } catch (LinkageError e) {


          cell = CallSiteCache.keep(10, null, e);

        }
    }

    MethodHandle mh = null;
    Object o1 = cell.get();
    CallSite cs = (CallSite)o1;
    mh = cs.getTarget();


    Exception e = null;

    try {
      e = (Exception)mh.invokeExact(o, j, j2);
    } catch (Throwable t) {
      throw (RuntimeException)CallSiteCache.pass(t);
    }

    return e;
  }

  private static Exception exceptionSite10(Object o, long j, long j2) {

    CallSiteCache cell = CallSiteCache.cells.get(11);

    if (cell == null) {
        try {
          Object cs = CallSiteCache.site(bootstrap(), 
                  MethodHandles.lookup(), 
                  "", exceptionType());

          cell = CallSiteCache.keep(11, cs, null);
        } catch (LinkageError e) {


          cell = CallSiteCache.keep(11, null, e);

        }
    }


    MethodHandle mh = null;
    Object o1 = cell.get();
    CallSite cs = (CallSite)o1;

    mh = cs.getTarget();


    Exception e = null;

    try {

      e = (Exception)mh.invokeExact(o, j, j2);

    } catch (Throwable t) {

      throw (RuntimeException)CallSiteCache.pass(t);

    }

    return e;
  }

  private static SiteMarker[] markersSite(long j, long j2) {
      CallSiteCache cs = CallSiteCache.cells.get(12);

      if (cs == null) {
        try {

          Object ca = CallSiteCache.site(bootstrap(), MethodHandles.lookup(), "", markersType());
          cs = CallSiteCache.keep(12, ca, null);

        } catch (LinkageError e1) {
          cs = CallSiteCache.keep(12, null, e1);
        }
      }

      MethodHandle mh0 = null;
      Object ca = cs.get();

      CallSite cscs = (CallSite)ca;
      mh0 = cscs.getTarget();

      SiteMarker[] markers = null;

      try {
        markers = (SiteMarker[])mh0.invokeExact(j, j2);

      } catch (Throwable t) {
        throw (RuntimeException)CallSiteCache.pass(t);
      }
      
      return markers;
  }

  private static Exception exceptionSite12(Object o, long j, long j2) {
    CallSiteCache cell = CallSiteCache.cells.get(13);

    if (cell == null) {
        try {
          Object cs = CallSiteCache.site(bootstrap(), 
                  MethodHandles.lookup(), 
                  "", exceptionType());

          cell = CallSiteCache.keep(13, cs, null);
        } catch (LinkageError e) {
          cell = CallSiteCache.keep(13, null, e);
        }
    }

    MethodHandle mh = null;
    Object o1 = cell.get();
    CallSite cs = (CallSite)o1;
    mh = cs.getTarget();


    Exception e = null;

    try {
      e = (Exception)mh.invokeExact(o, j, j2);
    } catch (Throwable t) {
      throw (RuntimeException)CallSiteCache.pass(t);
    }

    return e;
  }

  private static Exception exceptionSite13(Object o, long j, long j2) {
    CallSiteCache cell = CallSiteCache.cells.get(14);

    if (cell == null) {
        try {
          Object cs = CallSiteCache.site(bootstrap(), 
                  MethodHandles.lookup(), 
                  "", exceptionType());

          cell = CallSiteCache.keep(14, cs, null);
        } catch (LinkageError e) {
          cell = CallSiteCache.keep(14, null, e);
        }
    }

    MethodHandle mh = null;
    Object o1 = cell.get();
    CallSite cs = (CallSite)o1;
    mh = cs.getTarget();


    Exception e = null;

    try {

      e = (Exception)mh.invokeExact(o, j, j2);
    } catch (Throwable t) {

      throw (RuntimeException)CallSiteCache.pass(t);
    }

    return e;
  }

  private static Exception exceptionSite14(Object o, long j, long j2) {

    CallSiteCache cell = CallSiteCache.cells.get(15);

    if (cell == null) {
        try {
          Object cs = CallSiteCache.site(bootstrap(), 
                  MethodHandles.lookup(), 
                  "", exceptionType());

          cell = CallSiteCache.keep(15, cs, null);
        } catch (LinkageError e) {
            cell = CallSiteCache.keep(15, null, e);
        }
    }

    MethodHandle mh = null;
    Object o1 = cell.get();
    CallSite cs = (CallSite)o1;
    mh = cs.getTarget();


    Exception e = null;

    try {

      e = (Exception)mh.invokeExact(o, j, j2);
    } catch (Throwable t) {

      throw (RuntimeException)CallSiteCache.pass(t);
    }

    return e;
  }

  private static Exception exceptionSite15(Object o, long j, long j2) {
    CallSiteCache cell = CallSiteCache.cells.get(16);

    if (cell == null) {

        try {

          Object cs = CallSiteCache.site(bootstrap(), 
                  MethodHandles.lookup(), 
                  "", exceptionType());

          cell = CallSiteCache.keep(16, cs, null);
        } catch (LinkageError e) {
            cell = CallSiteCache.keep(16, null, e);
        }
    }

    MethodHandle mh = null;
    Object o1 = cell.get();
    CallSite cs = (CallSite)o1;
    mh = cs.getTarget();


    Exception e = null;

    try {

      e = (Exception)mh.invokeExact(o, j, j2);
    } catch (Throwable t) {

      throw (RuntimeException)CallSiteCache.pass(t);
    }

    return e;
  }

  private static Exception exceptionSite16(Object o, long j, long j2) {
    CallSiteCache cell = CallSiteCache.cells.get(17);

    if (cell == null) {
        try {

          Object cs = CallSiteCache.site(bootstrap(), 
                  MethodHandles.lookup(), 
                  "", exceptionType());

          cell = CallSiteCache.keep(17, cs, null);
        } catch (LinkageError e) {
            cell = CallSiteCache.keep(17, null, e);
        }
    }

    MethodHandle mh = null;
    Object o1 = cell.get();
    CallSite cs = (CallSite)o1;
    mh = cs.getTarget();


    Exception e = null;

    try {

      e = (Exception)mh.invokeExact(o, j, j2);
    } catch (Throwable t) {

      throw (RuntimeException)CallSiteCache.pass(t);
    }

    return e;
  }

  private static Exception exceptionSite17(Object o, long j, long j2) {
    CallSiteCache cell = CallSiteCache.cells.get(18);

    if (cell == null) {
        try {
          Object cs = CallSiteCache.site(bootstrap(), 
                  MethodHandles.lookup(), 
                  "", exceptionType());

          cell = CallSiteCache.keep(18, cs, null);
        } catch (LinkageError e) {
            cell = CallSiteCache.keep(18, null, e);
        }
    }

    MethodHandle mh = null;
    Object o1 = cell.get();
    CallSite cs = (CallSite)o1;
    mh = cs.getTarget();


    Exception e = null;

    try {

      e = (Exception)mh.invokeExact(o, j, j2);
    } catch (Throwable t) {

      throw (RuntimeException)CallSiteCache.pass(t);
    }

    return e;
  }



  private static final class CallSiteCache {
      final Object value;
      final LinkageError error;

      CallSiteCache(Object object, LinkageError linkageError) {
          this.value = object;
          this.error = linkageError;
      }

      static CallSiteCache keep(int index, Object object, LinkageError linkageError) {
          CallSiteCache nCSCobj = new CallSiteCache(object, linkageError);
          cells.compareAndSet(index, null, nCSCobj);
          return cells.get(index);
      }

      Object get() {
          if (error != null) {
              throw error;
          }
          return value;
      }

      static Object site(MethodHandle bootstrap, Object firstArgument, Object secondArgument, Object problemType) {
          CallSite cs;
          Object callSite;
          try {
              callSite = bootstrap.invokeWithArguments(new Object[]{firstArgument, secondArgument, problemType});
              if (!(callSite instanceof CallSite)) {
                  throw new ClassCastException();
              }
              cs = (CallSite) callSite;
              if (!cs.getTarget().type().equals(problemType)) {
                  throw new WrongMethodTypeException();
              }
          } catch (Error err) {
              throw err;
          } catch (Throwable err) {
              throw new BootstrapMethodError(err);
          }
          return cs;
      }
      
      static Object constant(MethodHandle bootstrap, Object firstArgument, Object secondArgument, Object problemType) {
          MethodType bootstrapType;
          try {
              bootstrapType = bootstrap.type();
              if (bootstrapType.parameterCount() < 2 || bootstrapType.parameterType(0) != MethodHandles.Lookup.class) {
                  throw new BootstrapMethodError();
              }
              
              return MethodHandles.identity((Class) problemType)
                      .invoke(bootstrap.invokeWithArguments(new Object[]{firstArgument, secondArgument, problemType}));
          } catch (Error err) {
              throw err;
          } catch (Throwable err) {
              throw new BootstrapMethodError(err);
          }
      }
      
      static LinkageError failure(ReflectiveOperationException problemDescription) {
          LinkageError linkageError;
          Throwable cause;
          if (problemDescription.getCause() instanceof LinkageError) {
              return (LinkageError) problemDescription.getCause();
          }
          linkageError = new IncompatibleClassChangeError(problemDescription.getMessage());
          if (problemDescription instanceof IllegalAccessException) {
              linkageError = new IllegalAccessError(problemDescription.getMessage());
          }
          if (problemDescription instanceof NoSuchMethodException) {
              linkageError = new NoSuchMethodError(problemDescription.getMessage());
          }
          if (problemDescription instanceof NoSuchFieldException) {
              linkageError = new NoSuchFieldError(problemDescription.getMessage());
          }
          if (problemDescription.getCause() == null) {
              cause = problemDescription;
          } else {
              cause = problemDescription.getCause();
          }
          linkageError.initCause(cause);
          return linkageError;
      }
      
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
          throw (T) throwable;
      }

      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(19);
  }

  // Unmasks the string table: two blobs of length-prefixed chunks, each chunk xored with a rotating key.
  static {
    String[] decoded = new String[7];
    int count = 0;
    String blob = "";
    int blobLength = ""
            .length();
    char chunkLength = '\u0018';
    int position = -1;
    int key = 50;
    boolean lastBlob = false;
    while (true) {
      position++;
      char[] charArray = blob.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 24;
            break;
          case 1:
            mask = 93;
            break;
          case 2:
            mask = 5;
            break;
          case 3:
            mask = 40;
            break;
          case 4:
            mask = 12;
            break;
          case 5:
            mask = 85;
            break;
          default:
            mask = 45;
            break;
        }
        charArray[index] = (char) (charArray[index] ^ (key ^ mask));
        index++;
      } while (index < charArray.length);
      decoded[count++] = new String(charArray).intern();
      if ((position += chunkLength) < blobLength) {
        chunkLength = blob.charAt(position);
        continue;
      }
      if (lastBlob) {
        break;
      }
      blob = "";
      blobLength = ""
              .length();
      chunkLength = '\u000b';
      position = -1;
      key = 99;
      lastBlob = true;
    }
    encodedStrings = decoded;
    decodedStrings = new String[7];
  }
}
