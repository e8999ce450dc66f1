package com.jetbrains.crypto.dh;

import com.jetbrains.net.security.permission.CipherParameters;
import com.jetbrains.config.strings.SecurityProbe;
import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class RsaPrivateKey implements CipherParameters {
  private BigInteger modulus;
  private BigInteger publicExponent;
  private BigInteger coefficient;
  private BigInteger privateExponent;
  private int bitLength;
  private int limit;
  private KeyOwner owner;

  public RsaPrivateKey(BigInteger publicExponent, BigInteger modulus, char keyHigh, BigInteger coefficient, int bitLength, int limit,
                       BigInteger privateExponent, char keyMiddle, int keyLow, KeyOwner owner) {
    // The key arguments select the linked call sites and encoded messages used below.
    long linkCaller = (long)keyHigh << 48 | (long)keyMiddle << 48 >>> 16 | (long)keyLow << 32 >>> 32;
    long linkSalt = linkCaller ^ 0x289c48223c3cl;
    int linkClass = (int)(linkSalt >>> 48);
    int linkMethod = (int)(linkSalt << 16 >>> 48);
    int linkType = (int)(linkSalt << 32 >>> 32);

    int checked = limit;
    int bound = 0;
    if (limit != 0) {
      try {
        bound = linkSite0(publicExponent, 7905591738167060876L, linkCaller);
        if (keyMiddle >= 0 && limit > bound) {
          throw new IllegalArgumentException(decodeString(-2097120 - -(char) -22839, 2097120 - (char) -6898, (int) linkCaller));
        }
      } catch (IllegalArgumentException e) {
        throw linkSite1(e, 7906756990574031130L, linkCaller);
      }
      if (keyMiddle >= 0) {
        bound = bitLength;
      }
      try {
        if (keyHigh >= 0 && limit < bound) {
          throw new IllegalArgumentException(decodeString(-2097120 - -(char) -22840, -2097120 - -(char) -7059, (int) linkCaller));
        }
      } catch (IllegalArgumentException e) {
        throw linkSite2(e, 7906756990574031130L, linkCaller);
      }
    }
    if (limit == 0 || keyHigh >= 0) {
      if (keyHigh < 0) {
        return;
      }
      try {
        checked = bitLength;
        bound = linkSite3(publicExponent, 7905591738167060876L, linkCaller);
      } catch (IllegalArgumentException e) {
        try {
          throw linkSite4(e, 7906756990574031130L, linkCaller);
        } catch (IllegalArgumentException rethrown) {
          throw linkSite5(rethrown, 7906756990574031130L, linkCaller);
        }
      }
    }

    try {
      boolean accepted;
      try {
        accepted = checked <= bound || SecurityProbe.readBoolean(((char)linkClass), ((char)linkMethod), ((int)(linkType)), decodeString(-2097120 - -(char) -22837, -2097120 - -(char) -14050, (int) linkCaller));
      } catch (IllegalArgumentException e) {
        throw linkSite4(e, 7906756990574031130L, linkCaller);
      }
      if (!accepted) {
        throw new IllegalArgumentException(decodeString(-2097120 - -(char) -22838, -2097120 - -(char) -12096, (int) linkCaller));
      }
    } catch (IllegalArgumentException e) {
      throw linkSite5(e, 7906756990574031130L, linkCaller);
    }

    this.modulus = modulus;
    this.publicExponent = publicExponent;
    this.coefficient = coefficient;
    this.bitLength = bitLength;
    this.limit = limit;
    this.privateExponent = privateExponent;
    this.owner = owner;
  }

  public BigInteger getPublicExponent() {
    return publicExponent;
  }

  public BigInteger getModulus() {
    return modulus;
  }

  public BigInteger getCoefficient() {
    return coefficient;
  }

  @Override
  public boolean equals(Object obj) {
    long linkCaller = 104605986697085l;
    String guard = linkSite6(-5799127423327948013L, linkCaller);

    try {
      if (guard != null && !(obj instanceof RsaPrivateKey)) {
        return false;
      }
    } catch (IllegalArgumentException e) {
      try {
        throw linkSite7(e, -5799167088275573979L, linkCaller);
      } catch (IllegalArgumentException rethrown) {
        throw linkSite8(rethrown, -5799167088275573979L, linkCaller);
      }
    }
    RsaPrivateKey other = (RsaPrivateKey)obj;

    BigInteger compared;
    try {
      try {
        try {
          try {
            compared = getCoefficient();
          } catch (IllegalArgumentException e) {
            throw linkSite9(e, -5799167088275573979L, linkCaller);
          }
          if (guard != null && compared != null
              && !linkSite10(getCoefficient(), other.getCoefficient(), -5796369075895228163L, linkCaller)) {
            return false;
          }
        } catch (IllegalArgumentException e) {
          throw linkSite11(e, -5799167088275573979L, linkCaller);
        }
      } catch (IllegalArgumentException e) {
        throw linkSite12(e, -5799167088275573979L, linkCaller);
      }
    } catch (IllegalArgumentException e) {
      throw linkSite13(e, -5799167088275573979L, linkCaller);
    }

    if (guard != null) {
      if (compared == null) {
        compared = other.getCoefficient();
        try {
          try {
            if (compared != null) {
              return false;
            }
          } catch (IllegalArgumentException e) {
            throw linkSite14(e, -5799167088275573979L, linkCaller);
          }
        } catch (IllegalArgumentException e) {
          throw linkSite15(e, -5799167088275573979L, linkCaller);
        }
      }
      compared = other.getPublicExponent();
    }
    boolean same = linkSite16(compared, publicExponent, -5796369075895228163L, linkCaller);

    try {
      try {
        if (guard != null && !same) {
          return false;
        }
      } catch (IllegalArgumentException e) {
        throw linkSite17(e, -5799167088275573979L, linkCaller);
      }
      if (guard != null) {
        same = linkSite18(other.getModulus(), modulus, -5796369075895228163L, linkCaller);
      }
    } catch (IllegalArgumentException e) {
      throw linkSite19(e, -5799167088275573979L, linkCaller);
    }
    try {
      if (guard == null) {
        return same;
      }
      if (same) {
        return true;
      }
    } catch (IllegalArgumentException e) {
      throw linkSite20(e, -5799167088275573979L, linkCaller);
    }
    return false;
  }

  @Override
  public int hashCode() {
    long linkCaller = 72779090790912l;
    String guard = linkSite21(-8432918528310864274L, linkCaller);

    int hashCode1;
    BigInteger coefficient;
    try {
      try {
        hashCode1 = linkSite22(this.getPublicExponent(), -8432738765697876707L, linkCaller) ^ linkSite23(this.getModulus(), -8432738765697876707L, linkCaller);
        coefficient = this.getCoefficient();
      } catch (IllegalArgumentException e) {
        throw linkSite24(e, -8432949274991028648L, linkCaller);
      }
      if (guard != null && coefficient != null) {
        coefficient = this.getCoefficient();
      }
    } catch (IllegalArgumentException e) {
      throw linkSite25(e, -8432949274991028648L, linkCaller);
    }
    int hashCode2 = guard != null && coefficient == null ? 0 : linkSite26(coefficient, -8432738765697876707L, linkCaller);
    try {
      int result = hashCode1 ^ hashCode2;
      if (linkSite27(-8437065402864858884L, linkCaller) != 0) {
        linkSite28("", -8432783771266419154L, linkCaller);
      }
      return result;
    } catch (IllegalArgumentException e) {
      throw linkSite29(e, -8432949274991028648L, linkCaller);
    }
  }

  private static IllegalArgumentException passThrough(IllegalArgumentException t) {
    return t;
  }

  // Decodes one entry of the string table on first use and caches it.
  private static String decodeString(int slotKey, int seed, int salt) {
    int slot = (slotKey ^ salt ^ -13397) & 0xFFFF;
    String result = decodedCache[slot];
    if (result == null) {
      String encoded = decodeTable[slot];
      char chars[] = encoded.toCharArray();
      int keyByte = chars[0]&0x0FF;
      int factor = keyShortToKeyByte(keyByte);
      int key = seed ^ salt;
      int keyHi = (int)((key&0x0FF)-factor);
      if (keyHi<0) keyHi+=256;
      int keyLo = (int)(((key&0x0FFFF)>>>8)-factor);
      if (keyLo<0) keyLo+=256;
      for (int i=0; i<chars.length; i++) {
        if ((i%2) == 0) {
          chars[i]^=keyHi;
          keyHi = (((keyHi>>>3)|(keyHi<<5))^chars[i])&0x0FF;
        } else {
          chars[i]^=keyLo;
          keyLo = (((keyLo>>>3)|(keyLo<<5))^chars[i])&0x0FF;
        }
      }

      String decoded = new String(chars).intern();
      decodedCache[slot] = decoded;
      return decoded;
    }

    return result;
  }

  private static int keyShortToKeyByte(int shortKey) {
    switch (shortKey) {
      case( 0 ) : return((int)90);
      case( 1 ) : return((int)43);
      case( 2 ) : return((int)117);
      case( 3 ) : return((int)131);
      case( 4 ) : return((int)101);
      case( 5 ) : return((int)33);
      case( 6 ) : return((int)50);
      case( 7 ) : return((int)175);
      case( 8 ) : return((int)140);
      case( 9 ) : return((int)118);
      case( 10 ) : return((int)62);
      case( 11 ) : return((int)20);
      case( 12 ) : return((int)48);
      case( 13 ) : return((int)170);
      case( 14 ) : return((int)200);
      case( 15 ) : return((int)205);
      case( 16 ) : return((int)97);
      case( 17 ) : return((int)46);
      case( 18 ) : return((int)67);
      case( 19 ) : return((int)163);
      case( 20 ) : return((int)107);
      case( 21 ) : return((int)8);
      case( 22 ) : return((int)251);
      case( 23 ) : return((int)23);
      case( 24 ) : return((int)150);
      case( 25 ) : return((int)32);
      case( 26 ) : return((int)165);
      case( 27 ) : return((int)87);
      case( 28 ) : return((int)16);
      case( 29 ) : return((int)73);
      case( 30 ) : return((int)5);
      case( 31 ) : return((int)151);
      case( 32 ) : return((int)59);
      case( 33 ) : return((int)100);
      case( 34 ) : return((int)130);
      case( 35 ) : return((int)152);
      case( 36 ) : return((int)37);
      case( 37 ) : return((int)249);
      case( 38 ) : return((int)169);
      case( 39 ) : return((int)161);
      case( 40 ) : return((int)154);
      case( 41 ) : return((int)179);
      case( 42 ) : return((int)255);
      case( 43 ) : return((int)178);
      case( 44 ) : return((int)75);
      case( 45 ) : return((int)102);
      case( 46 ) : return((int)61);
      case( 47 ) : return((int)156);
      case( 48 ) : return((int)80);
      case( 49 ) : return((int)36);
      case( 50 ) : return((int)199);
      case( 51 ) : return((int)187);
      case( 52 ) : return((int)196);
      case( 53 ) : return((int)134);
      case( 54 ) : return((int)120);
      case( 55 ) : return((int)227);
      case( 56 ) : return((int)56);
      case( 57 ) : return((int)41);
      case( 58 ) : return((int)184);
      case( 59 ) : return((int)93);
      case( 60 ) : return((int)42);
      case( 61 ) : return((int)58);
      case( 62 ) : return((int)99);
      case( 63 ) : return((int)145);
      case( 64 ) : return((int)172);
      case( 65 ) : return((int)74);
      case( 66 ) : return((int)141);
      case( 67 ) : return((int)47);
      case( 68 ) : return((int)254);
      case( 69 ) : return((int)112);
      case( 70 ) : return((int)229);
      case( 71 ) : return((int)111);
      case( 72 ) : return((int)176);
      case( 73 ) : return((int)113);
      case( 74 ) : return((int)44);
      case( 75 ) : return((int)253);
      case( 76 ) : return((int)224);
      case( 77 ) : return((int)128);
      case( 78 ) : return((int)57);
      case( 79 ) : return((int)214);
      case( 80 ) : return((int)147);
      case( 81 ) : return((int)247);
      case( 82 ) : return((int)121);
      case( 83 ) : return((int)38);
      case( 84 ) : return((int)70);
      case( 85 ) : return((int)13);
      case( 86 ) : return((int)219);
      case( 87 ) : return((int)71);
      case( 88 ) : return((int)209);
      case( 89 ) : return((int)129);
      case( 90 ) : return((int)72);
      case( 91 ) : return((int)27);
      case( 92 ) : return((int)213);
      case( 93 ) : return((int)14);
      case( 94 ) : return((int)94);
      case( 95 ) : return((int)22);
      case( 96 ) : return((int)232);
      case( 97 ) : return((int)195);
      case( 98 ) : return((int)149);
      case( 99 ) : return((int)104);
      case( 100 ) : return((int)173);
      case( 101 ) : return((int)88);
      case( 102 ) : return((int)142);
      case( 103 ) : return((int)155);
      case( 104 ) : return((int)235);
      case( 105 ) : return((int)164);
      case( 106 ) : return((int)78);
      case( 107 ) : return((int)30);
      case( 108 ) : return((int)183);
      case( 109 ) : return((int)138);
      case( 110 ) : return((int)193);
      case( 111 ) : return((int)211);
      case( 112 ) : return((int)189);
      case( 113 ) : return((int)215);
      case( 114 ) : return((int)252);
      case( 115 ) : return((int)207);
      case( 116 ) : return((int)177);
      case( 117 ) : return((int)21);
      case( 118 ) : return((int)123);
      case( 119 ) : return((int)81);
      case( 120 ) : return((int)157);
      case( 121 ) : return((int)2);
      case( 122 ) : return((int)124);
      case( 123 ) : return((int)238);
      case( 124 ) : return((int)188);
      case( 125 ) : return((int)185);
      case( 126 ) : return((int)65);
      case( 127 ) : return((int)15);
      case( 128 ) : return((int)220);
      case( 129 ) : return((int)234);
      case( 130 ) : return((int)223);
      case( 131 ) : return((int)212);
      case( 132 ) : return((int)204);
      case( 133 ) : return((int)166);
      case( 134 ) : return((int)180);
      case( 135 ) : return((int)109);
      case( 136 ) : return((int)146);
      case( 137 ) : return((int)162);
      case( 138 ) : return((int)127);
      case( 139 ) : return((int)202);
      case( 140 ) : return((int)25);
      case( 141 ) : return((int)24);
      case( 142 ) : return((int)143);
      case( 143 ) : return((int)64);
      case( 144 ) : return((int)84);
      case( 145 ) : return((int)242);
      case( 146 ) : return((int)222);
      case( 147 ) : return((int)66);
      case( 148 ) : return((int)10);
      case( 149 ) : return((int)63);
      case( 150 ) : return((int)26);
      case( 151 ) : return((int)49);
      case( 152 ) : return((int)210);
      case( 153 ) : return((int)98);
      case( 154 ) : return((int)239);
      case( 155 ) : return((int)243);
      case( 156 ) : return((int)126);
      case( 157 ) : return((int)89);
      case( 158 ) : return((int)137);
      case( 159 ) : return((int)144);
      case( 160 ) : return((int)6);
      case( 161 ) : return((int)125);
      case( 162 ) : return((int)86);
      case( 163 ) : return((int)181);
      case( 164 ) : return((int)168);
      case( 165 ) : return((int)203);
      case( 166 ) : return((int)159);
      case( 167 ) : return((int)4);
      case( 168 ) : return((int)158);
      case( 169 ) : return((int)241);
      case( 170 ) : return((int)12);
      case( 171 ) : return((int)191);
      case( 172 ) : return((int)54);
      case( 173 ) : return((int)133);
      case( 174 ) : return((int)237);
      case( 175 ) : return((int)9);
      case( 176 ) : return((int)17);
      case( 177 ) : return((int)82);
      case( 178 ) : return((int)108);
      case( 179 ) : return((int)182);
      case( 180 ) : return((int)167);
      case( 181 ) : return((int)34);
      case( 182 ) : return((int)1);
      case( 183 ) : return((int)29);
      case( 184 ) : return((int)240);
      case( 185 ) : return((int)119);
      case( 186 ) : return((int)40);
      case( 187 ) : return((int)236);
      case( 188 ) : return((int)3);
      case( 189 ) : return((int)186);
      case( 190 ) : return((int)28);
      case( 191 ) : return((int)77);
      case( 192 ) : return((int)148);
      case( 193 ) : return((int)115);
      case( 194 ) : return((int)197);
      case( 195 ) : return((int)231);
      case( 196 ) : return((int)194);
      case( 197 ) : return((int)45);
      case( 198 ) : return((int)18);
      case( 199 ) : return((int)244);
      case( 200 ) : return((int)96);
      case( 201 ) : return((int)225);
      case( 202 ) : return((int)11);
      case( 203 ) : return((int)110);
      case( 204 ) : return((int)233);
      case( 205 ) : return((int)174);
      case( 206 ) : return((int)171);
      case( 207 ) : return((int)122);
      case( 208 ) : return((int)153);
      case( 209 ) : return((int)216);
      case( 210 ) : return((int)91);
      case( 211 ) : return((int)19);
      case( 212 ) : return((int)106);
      case( 213 ) : return((int)230);
      case( 214 ) : return((int)53);
      case( 215 ) : return((int)135);
      case( 216 ) : return((int)206);
      case( 217 ) : return((int)0);
      case( 218 ) : return((int)85);
      case( 219 ) : return((int)103);
      case( 220 ) : return((int)35);
      case( 221 ) : return((int)114);
      case( 222 ) : return((int)201);
      case( 223 ) : return((int)208);
      case( 224 ) : return((int)192);
      case( 225 ) : return((int)52);
      case( 226 ) : return((int)39);
      case( 227 ) : return((int)69);
      case( 228 ) : return((int)248);
      case( 229 ) : return((int)95);
      case( 230 ) : return((int)190);
      case( 231 ) : return((int)55);
      case( 232 ) : return((int)83);
      case( 233 ) : return((int)217);
      case( 234 ) : return((int)228);
      case( 235 ) : return((int)132);
      case( 236 ) : return((int)160);
      case( 237 ) : return((int)76);
      case( 238 ) : return((int)51);
      case( 239 ) : return((int)31);
      case( 240 ) : return((int)116);
      case( 241 ) : return((int)221);
      case( 242 ) : return((int)136);
      case( 243 ) : return((int)92);
      case( 244 ) : return((int)139);
      case( 245 ) : return((int)198);
      case( 246 ) : return((int)245);
      case( 247 ) : return((int)68);
      case( 248 ) : return((int)105);
      case( 249 ) : return((int)218);
      case( 250 ) : return((int)250);
      case( 251 ) : return((int)7);
      case( 252 ) : return((int)60);
      case( 253 ) : return((int)246);
      case( 254 ) : return((int)226);
      default : return((int)79);
    }
  }

  private static int linkSite0(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(0);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType1());
        target = CallSiteLink.keep(0, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(0, null, err);
      }
    }
    try {
      return (int)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLink it = CallSiteLink.callSites.get(1);
    if (it == null) {
      try {
        final Object linking = MethodHandles.lookup().findStatic(DocumentBootstrap.class, "", siteType0());
        it = CallSiteLink.keep(1, linking, null);
      } catch (ReflectiveOperationException err) {
        it = CallSiteLink.keep(1, null, CallSiteLink.failure(err));
      } catch (LinkageError err) {
        it = CallSiteLink.keep(1, null, err);
      }
    }
    return (MethodHandle)it.get();
  }

  private static MethodType siteType0() {
    Class<?>[] paramTypes = {
      MethodHandles.Lookup.class,
      String.class,
      MethodType.class,
    };
    return MethodType.methodType(CallSite.class, paramTypes);
  }

  private static MethodType siteType1() {
    Class<?>[] paramTypes = {
      Object.class,
      long.class,
      long.class,
    };
    return MethodType.methodType(int.class, paramTypes);
  }

  private static IllegalArgumentException linkSite1(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(2);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(2, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(2, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static MethodType siteType2() {
    Class<?>[] paramTypes = {
      Object.class,
      long.class,
      long.class,
    };
    return MethodType.methodType(IllegalArgumentException.class, paramTypes);
  }

  private static IllegalArgumentException linkSite2(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(3);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(3, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(3, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static int linkSite3(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(4);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType1());
        target = CallSiteLink.keep(4, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(4, null, err);
      }
    }
    try {
      return (int)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static IllegalArgumentException linkSite4(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(5);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(5, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(5, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static IllegalArgumentException linkSite5(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(6);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(6, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(6, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static String linkSite6(long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(7);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType3());
        target = CallSiteLink.keep(7, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(7, null, err);
      }
    }
    try {
      return (String)((CallSite)target.get()).getTarget().invokeExact(siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static MethodType siteType3() {
    Class<?>[] paramTypes = {
      long.class,
      long.class,
    };
    return MethodType.methodType(String.class, paramTypes);
  }

  private static IllegalArgumentException linkSite7(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(8);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(8, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(8, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static IllegalArgumentException linkSite8(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(9);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(9, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(9, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static IllegalArgumentException linkSite9(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(10);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(10, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(10, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static boolean linkSite10(Object operand, Object argument, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(11);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType4());
        target = CallSiteLink.keep(11, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(11, null, err);
      }
    }
    try {
      return (boolean)((CallSite)target.get()).getTarget().invokeExact(operand, argument, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static MethodType siteType4() {
    Class<?>[] paramTypes = {
      Object.class,
      Object.class,
      long.class,
      long.class,
    };
    return MethodType.methodType(boolean.class, paramTypes);
  }

  private static IllegalArgumentException linkSite11(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(12);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(12, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(12, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static IllegalArgumentException linkSite12(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(13);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(13, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(13, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static IllegalArgumentException linkSite13(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(14);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(14, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(14, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static IllegalArgumentException linkSite14(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(15);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(15, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(15, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static IllegalArgumentException linkSite15(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(16);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(16, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(16, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static boolean linkSite16(Object operand, Object argument, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(17);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType4());
        target = CallSiteLink.keep(17, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(17, null, err);
      }
    }
    try {
      return (boolean)((CallSite)target.get()).getTarget().invokeExact(operand, argument, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static IllegalArgumentException linkSite17(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(18);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(18, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(18, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static boolean linkSite18(Object operand, Object argument, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(19);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType4());
        target = CallSiteLink.keep(19, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(19, null, err);
      }
    }
    try {
      return (boolean)((CallSite)target.get()).getTarget().invokeExact(operand, argument, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static IllegalArgumentException linkSite19(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(20);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(20, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(20, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static IllegalArgumentException linkSite20(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(21);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(21, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(21, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static String linkSite21(long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(22);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType3());
        target = CallSiteLink.keep(22, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(22, null, err);
      }
    }
    try {
      return (String)((CallSite)target.get()).getTarget().invokeExact(siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static int linkSite22(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(23);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType1());
        target = CallSiteLink.keep(23, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(23, null, err);
      }
    }
    try {
      return (int)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static int linkSite23(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(24);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType1());
        target = CallSiteLink.keep(24, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(24, null, err);
      }
    }
    try {
      return (int)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static IllegalArgumentException linkSite24(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(25);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(25, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(25, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static IllegalArgumentException linkSite25(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(26);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(26, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(26, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static int linkSite26(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(27);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType1());
        target = CallSiteLink.keep(27, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(27, null, err);
      }
    }
    try {
      return (int)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static int linkSite27(long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(28);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType5());
        target = CallSiteLink.keep(28, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(28, null, err);
      }
    }
    try {
      return (int)((CallSite)target.get()).getTarget().invokeExact(siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static MethodType siteType5() {
    Class<?>[] paramTypes = {
      long.class,
      long.class,
    };
    return MethodType.methodType(int.class, paramTypes);
  }

  private static void linkSite28(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(29);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType6());
        target = CallSiteLink.keep(29, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(29, null, err);
      }
    }
    try {
      ((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static MethodType siteType6() {
    Class<?>[] paramTypes = {
      Object.class,
      long.class,
      long.class,
    };
    return MethodType.methodType(void.class, paramTypes);
  }

  private static IllegalArgumentException linkSite29(Object operand, long siteKey, long callerKey) {
    CallSiteLink target = CallSiteLink.callSites.get(30);
    if (target == null) {
      try {
        final Object callSite = CallSiteLink.site(
          bootstrapHandle(),
          MethodHandles.lookup(),
          "",
          siteType2());
        target = CallSiteLink.keep(30, callSite, null);
      } catch (LinkageError err) {
        target = CallSiteLink.keep(30, null, err);
      }
    }
    try {
      return (IllegalArgumentException)((CallSite)target.get()).getTarget().invokeExact(operand, siteKey, callerKey);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  // Links each dynamic call site once and remembers the outcome, including a linkage failure.
  private static final class CallSiteLink {
    static final AtomicReferenceArray<CallSiteLink> callSites = new AtomicReferenceArray<>(31);
    final Object value;
    final LinkageError error;

    CallSiteLink(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLink keep(int cell, Object value, LinkageError error) {
      callSites.compareAndSet(cell, null, new CallSiteLink(value, error));
      return callSites.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) {
        error = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

  private static final String decodeTable[];
  private static final String decodedCache[];
  // Unpacks the encoded string table; each block is preceded by its length.
  static {
    String[] init = new String[4];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char blockLength = '4';
    int offset = -1;
    blocks:
    while (true) {
      int key = 48;
      offset++;
      String block = packed.substring(offset, offset + blockLength);
      boolean secondPass = false;
      while (true) {
        char[] tmpArr = block.toCharArray();
        int len2 = tmpArr.length;
        int constantIn = 0;
        do {
          int target = constantIn;
          while (true) {
            int tmp4 = constantIn%7;
            tmp4 = tmp4==0 ? 17 : (tmp4==1 ? 90 : (tmp4==2 ? 23 : (tmp4==3 ? 78 : (tmp4==4 ? 92 : (tmp4==5 ? 49 : 62)))));
            tmpArr[target]^=key^tmp4;
            constantIn++;
            if (key != 0) {
              break;
            }
            target = key;
          }
        } while (constantIn < len2);
        init[count++] = new String(tmpArr).intern();
        offset += blockLength;
        if (secondPass) {
          if (offset >= packedLength) {
            break blocks;
          }
          blockLength = packed.charAt(offset);
        } else {
          if (offset < packedLength) {
            blockLength = packed.charAt(offset);
            continue blocks;
          }
          packed = "";
          packedLength = "".length();
          blockLength = 'C';
          offset = -1;
        }
        key = 52;
        offset++;
        block = packed.substring(offset, offset + blockLength);
        secondPass = true;
      }
    }
    decodeTable = init;
    decodedCache = new String[4];
  }

}
