package com.jetbrains.linkage2;

import com.jetbrains.config.strings.Decoder2;
import com.jetbrains.fleet.rpc.errors.Block;
import com.jetbrains.fleet.rpc.errors.Builder;
import com.jetbrains.fleet.rpc.errors.ByteSource;
import com.jetbrains.fleet.rpc.errors.CachedSizeNode;
import com.jetbrains.fleet.rpc.errors.KeyMap;
import com.jetbrains.fleet.rpc.errors.SiteMarker;
import com.jetbrains.X.l.X.X.I.linkage.Descriptor;
import com.jetbrains.X.l.X.X.I.linkage.Gate;
import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class SegmentEncoder extends SiteMarker implements Encoder {

  private Descriptor source;
  private byte[] data;
  private KeyMap index = null;

  private static final String message;

  static {
    // Decodes the message text when the class is initialized.
    char[] chars = "".toCharArray();
    int length = chars.length;
    int position = 0;
    boolean decodeNext = length <= 1;
    while (true) {
      if (decodeNext) {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 97;
            break;
          case 1:
            mask = 37;
            break;
          case 2:
            mask = 18;
            break;
          case 3:
            mask = 86;
            break;
          case 4:
            mask = 91;
            break;
          case 5:
            mask = 42;
            break;
          default:
            mask = 126;
            break;
        }
        chars[position] = (char)(chars[position] ^ (115 ^ mask));
        position++;
        decodeNext = false;
        continue;
      }
      if (length <= position) {
        message = new String(chars).intern();
        break;
      }
      decodeNext = true;
    }
  }

  /**
   * Creates an encoder for the given source.
   * @param source source descriptor
   * @param data raw data, decoded with a key derived from {@code key1}
   * @param key1 key
   */
  public SegmentEncoder(Descriptor source, byte[] data, long key1) {
    super();
    long dataKey = key1 ^ 0x77a0b5f878d3L;
    long key2 = key1 ^ 0x28259faf095dL;
    this.source = source;
    this.data = Decoder2.decode(data, dataKey);
    initialize(key2);
  }

  private void initialize(long key2) {
    long key3 = key2 ^ 0x49c5e6ceeb39L;
    char key3_1 = (char)(key3 >>> 48);
    char key3_2 = (char)((key3 << 16) >>> 48);
    int key3_3 = (int)((key3 << 32) >>> 32);
    long key4 = key2 ^ 0x77971b20207L;
    char key4_1 = (char)(key4 >>> 48);
    char key4_2 = (char)((key4 << 16) >>> 48);
    int key4_3 = (int)((key4 << 32) >>> 32);
    // Flags from the bootstrap call site; a non-null value forces the failure path.
    SiteMarker[] flags = lookupSlots(-6314210926753754022L, key2);
    boolean matched;
    try {
      matched = Gate.evaluateKeyed(key3_1, key3_2, source, key3_3);
    } catch (IllegalArgumentException e) {
      throw errorStep4(
          errorStep3(
              errorStep2(
                  errorStep1(e, -6316051396272327398L, key2),
                  -6316051396272327398L, key2),
              -6316051396272327398L, key2),
          -6316051396272327398L, key2);
    }
    if (flags == null) {
      if (matched) {
        index = PRIMARY_KIND;
        return;
      }
      if (key2 >= 0L) {
        try {
          matched = Gate.test(key4_1, source, key4_2, key4_3);
        } catch (IllegalArgumentException e) {
          throw errorStep4(e, -6316051396272327398L, key2);
        }
        if (!matched) {
          throw errorStep5(new IllegalArgumentException(message), -6316051396272327398L, key2);
        }
      }
      index = SECONDARY_KIND;
      return;
    }
    if (matched) {
      index = SECONDARY_KIND;
    }
    throw errorStep5(new IllegalArgumentException(message), -6316051396272327398L, key2);
  }

  @Override
  public Block encode(long key1) {
    long key2 = key1 ^ 0xc384274152fL;
    char key2_1 = (char)(key2 >>> 48);
    char key2_2 = (char)((key2 << 16) >>> 48);
    int key2_3 = (int)((key2 << 32) >>> 32);
    long key3 = key1 ^ 0x1c15dabfe2a8L;
    long key4 = key1 ^ 0L;
    long key5 = key1 ^ 0x2edcf761821eL;
    long key6 = key1 ^ 0x49a1e98bc833L;
    long key7 = key1 ^ 0x2506e7ceb187L;
    SiteMarker[] flags = lookupSlots2(2832857848143371093L, key1);
    Builder data = new Builder(3, key2_1, key2_2, key2_3);
    boolean matches;
    try {
      matches = index.matches(PRIMARY_KIND, key3);
    } catch (IllegalArgumentException e) {
      throw errorStep9(
          errorStep8(
              errorStep7(
                  errorStep6(e, 2834979758421539349L, key1),
                  2834979758421539349L, key1),
              2834979758421539349L, key1),
          2834979758421539349L, key1);
    }
    if (flags == null && matches) {
      try {
        data.add(new Segment(source.getStart()).encode(key4), key5);
        data.add(new Segment(source.getEnd()).encode(key4), key5);
      } catch (IllegalArgumentException e) {
        throw errorStep9(
            errorStep8(
                errorStep7(e, 2834979758421539349L, key1),
                2834979758421539349L, key1),
            2834979758421539349L, key1);
      }
    } else {
      if (flags == null && key1 > 0L) {
        try {
          matches = index.matches(SECONDARY_KIND, key3);
        } catch (IllegalArgumentException e) {
          throw errorStep9(e, 2834979758421539349L, key1);
        }
      }
      try {
        if (matches) {
          data.add(new Segment(source.getStart()).encode(key4), key5);
          data.add(new Segment(source.getEnd()).encode(key4), key5);
        }
      } catch (IllegalArgumentException e) {
        throw errorStep10(e, 2834979758421539349L, key1);
      }
    }
    try {
      if (this.data != null) {
        data.add(new ByteSource(this.data, key6), key5);
      }
    } catch (IllegalArgumentException e) {
      throw errorStep11(e, 2834979758421539349L, key1);
    }
    try {
      CachedSizeNode node = new CachedSizeNode(data, key7);
      int slotCount = intStep(2787618571446723252L, key1);
      if (key1 > 0L) {
        if (slotCount != 0) {
          return node;
        }
        slotCount = 2;
      }
      voidStep(new SiteMarker[slotCount], 2832980741509856280L, key1);
      return node;
    } catch (IllegalArgumentException e) {
      throw errorStep12(e, 2834979758421539349L, key1);
    }
  }

  private static IllegalArgumentException passException(IllegalArgumentException e) {
    return e;
  }

  private static final class CallLinker {
    static final java.util.concurrent.atomic.AtomicReferenceArray<CallLinker> callSites =
        new java.util.concurrent.atomic.AtomicReferenceArray<>(17);

    final Object value;
    final LinkageError error;

    CallLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallLinker keep(int cell, Object value, LinkageError error) {
      callSites.compareAndSet(cell, null, new CallLinker(value, error));
      return callSites.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        CallSite callSite = (CallSite)result;
        if (!callSite.getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError)e.getCause();
      }
      LinkageError err = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        err = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        err = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        err = new NoSuchFieldError(e.getMessage());
      }
      err.initCause(e.getCause() == null ? e : e.getCause());
      return err;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T)thrown;
    }
  }

  private static SiteMarker[] lookupSlots(long key1, long key2) {
    CallLinker site = CallLinker.callSites.get(0);
    if (site == null) {
      try {
        site = CallLinker.keep(0, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", slotsType()), null);
      } catch (LinkageError e) {
        site = CallLinker.keep(0, null, e);
      }
    }

    try {
      return (SiteMarker[])((CallSite)site.get()).getTarget().invokeExact(key1, key2);
    } catch (Throwable thrown) {
      throw CallLinker.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallLinker site = CallLinker.callSites.get(1);
    if (site == null) {
      try {
        site = CallLinker.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        site = CallLinker.keep(1, null, CallLinker.failure(e));
      } catch (LinkageError e) {
        site = CallLinker.keep(1, null, e);
      }
    }
    return (MethodHandle)site.get();
  }

  private static java.lang.invoke.MethodType bootstrapType() {
    return MethodType.methodType(CallSite.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  private static java.lang.invoke.MethodType slotsType() {
    return MethodType.methodType(SiteMarker[].class, new Class<?>[] {long.class, long.class});
  }

  private static IllegalArgumentException errorStep1(Object thrown, long key1, long key2) {
    CallLinker site = CallLinker.callSites.get(2);
    if (site == null) {
      try {
        site = CallLinker.keep(2, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", errorType()), null);
      } catch (LinkageError e) {
        site = CallLinker.keep(2, null, e);
      }
    }

    try {
      return (IllegalArgumentException)((CallSite)site.get()).getTarget().invokeExact(thrown, key1, key2);
    } catch (Throwable thrownError) {
      throw CallLinker.pass(thrownError);
    }
  }

  private static java.lang.invoke.MethodType errorType() {
    return MethodType.methodType(IllegalArgumentException.class, new Class<?>[] {Object.class, long.class, long.class});
  }

  private static IllegalArgumentException errorStep2(Object thrown, long key1, long key2) {
    CallLinker site = CallLinker.callSites.get(3);
    if (site == null) {
      try {
        site = CallLinker.keep(3, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", errorType()), null);
      } catch (LinkageError e) {
        site = CallLinker.keep(3, null, e);
      }
    }

    try {
      return (IllegalArgumentException)((CallSite)site.get()).getTarget().invokeExact(thrown, key1, key2);
    } catch (Throwable thrownError) {
      throw CallLinker.pass(thrownError);
    }
  }

  private static IllegalArgumentException errorStep3(Object thrown, long key1, long key2) {
    CallLinker site = CallLinker.callSites.get(4);
    if (site == null) {
      try {
        site = CallLinker.keep(4, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", errorType()), null);
      } catch (LinkageError e) {
        site = CallLinker.keep(4, null, e);
      }
    }

    try {
      return (IllegalArgumentException)((CallSite)site.get()).getTarget().invokeExact(thrown, key1, key2);
    } catch (Throwable thrownError) {
      throw CallLinker.pass(thrownError);
    }
  }

  private static IllegalArgumentException errorStep4(Object thrown, long key1, long key2) {
    CallLinker site = CallLinker.callSites.get(5);
    if (site == null) {
      try {
        site = CallLinker.keep(5, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", errorType()), null);
      } catch (LinkageError e) {
        site = CallLinker.keep(5, null, e);
      }
    }

    try {
      return (IllegalArgumentException)((CallSite)site.get()).getTarget().invokeExact(thrown, key1, key2);
    } catch (Throwable thrownError) {
      throw CallLinker.pass(thrownError);
    }
  }

  private static IllegalArgumentException errorStep5(Object thrown, long key1, long key2) {
    CallLinker site = CallLinker.callSites.get(6);
    if (site == null) {
      try {
        site = CallLinker.keep(6, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", errorType()), null);
      } catch (LinkageError e) {
        site = CallLinker.keep(6, null, e);
      }
    }

    try {
      return (IllegalArgumentException)((CallSite)site.get()).getTarget().invokeExact(thrown, key1, key2);
    } catch (Throwable thrownError) {
      throw CallLinker.pass(thrownError);
    }
  }

  private static SiteMarker[] lookupSlots2(long key1, long key2) {
    CallLinker site = CallLinker.callSites.get(7);
    if (site == null) {
      try {
        site = CallLinker.keep(7, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", slotsType()), null);
      } catch (LinkageError e) {
        site = CallLinker.keep(7, null, e);
      }
    }

    try {
      return (SiteMarker[])((CallSite)site.get()).getTarget().invokeExact(key1, key2);
    } catch (Throwable thrown) {
      throw CallLinker.pass(thrown);
    }
  }

  private static IllegalArgumentException errorStep6(Object thrown, long key1, long key2) {
    CallLinker site = CallLinker.callSites.get(8);
    if (site == null) {
      try {
        site = CallLinker.keep(8, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", errorType()), null);
      } catch (LinkageError e) {
        site = CallLinker.keep(8, null, e);
      }
    }

    try {
      return (IllegalArgumentException)((CallSite)site.get()).getTarget().invokeExact(thrown, key1, key2);
    } catch (Throwable thrownError) {
      throw CallLinker.pass(thrownError);
    }
  }

  private static IllegalArgumentException errorStep7(Object thrown, long key1, long key2) {
    CallLinker site = CallLinker.callSites.get(9);
    if (site == null) {
      try {
        site = CallLinker.keep(9, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", errorType()), null);
      } catch (LinkageError e) {
        site = CallLinker.keep(9, null, e);
      }
    }

    try {
      return (IllegalArgumentException)((CallSite)site.get()).getTarget().invokeExact(thrown, key1, key2);
    } catch (Throwable thrownError) {
      throw CallLinker.pass(thrownError);
    }
  }

  private static IllegalArgumentException errorStep8(Object thrown, long key1, long key2) {
    CallLinker site = CallLinker.callSites.get(10);
    if (site == null) {
      try {
        site = CallLinker.keep(10, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", errorType()), null);
      } catch (LinkageError e) {
        site = CallLinker.keep(10, null, e);
      }
    }

    try {
      return (IllegalArgumentException)((CallSite)site.get()).getTarget().invokeExact(thrown, key1, key2);
    } catch (Throwable thrownError) {
      throw CallLinker.pass(thrownError);
    }
  }

  private static IllegalArgumentException errorStep9(Object thrown, long key1, long key2) {
    CallLinker site = CallLinker.callSites.get(11);
    if (site == null) {
      try {
        site = CallLinker.keep(11, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", errorType()), null);
      } catch (LinkageError e) {
        site = CallLinker.keep(11, null, e);
      }
    }

    try {
      return (IllegalArgumentException)((CallSite)site.get()).getTarget().invokeExact(thrown, key1, key2);
    } catch (Throwable thrownError) {
      throw CallLinker.pass(thrownError);
    }
  }

  private static IllegalArgumentException errorStep10(Object thrown, long key1, long key2) {
    CallLinker site = CallLinker.callSites.get(12);
    if (site == null) {
      try {
        site = CallLinker.keep(12, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", errorType()), null);
      } catch (LinkageError e) {
        site = CallLinker.keep(12, null, e);
      }
    }

    try {
      return (IllegalArgumentException)((CallSite)site.get()).getTarget().invokeExact(thrown, key1, key2);
    } catch (Throwable thrownError) {
      throw CallLinker.pass(thrownError);
    }
  }

  private static IllegalArgumentException errorStep11(Object thrown, long key1, long key2) {
    CallLinker site = CallLinker.callSites.get(13);
    if (site == null) {
      try {
        site = CallLinker.keep(13, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", errorType()), null);
      } catch (LinkageError e) {
        site = CallLinker.keep(13, null, e);
      }
    }

    try {
      return (IllegalArgumentException)((CallSite)site.get()).getTarget().invokeExact(thrown, key1, key2);
    } catch (Throwable thrownError) {
      throw CallLinker.pass(thrownError);
    }
  }

  private static int intStep(long key1, long key2) {
    CallLinker site = CallLinker.callSites.get(14);
    if (site == null) {
      try {
        site = CallLinker.keep(14, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intType()), null);
      } catch (LinkageError e) {
        site = CallLinker.keep(14, null, e);
      }
    }

    try {
      return (int)((CallSite)site.get()).getTarget().invokeExact(key1, key2);
    } catch (Throwable thrown) {
      throw CallLinker.pass(thrown);
    }
  }

  private static java.lang.invoke.MethodType intType() {
    return MethodType.methodType(int.class, new Class<?>[] {long.class, long.class});
  }

  private static void voidStep(Object thrown, long key1, long key2) {
    CallLinker site = CallLinker.callSites.get(15);
    if (site == null) {
      try {
        site = CallLinker.keep(15, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType()), null);
      } catch (LinkageError e) {
        site = CallLinker.keep(15, null, e);
      }
    }

    try {
      ((CallSite)site.get()).getTarget().invokeExact(thrown, key1, key2);
    } catch (Throwable thrownError) {
      throw CallLinker.pass(thrownError);
    }
  }

  private static java.lang.invoke.MethodType voidType() {
    return MethodType.methodType(void.class, new Class<?>[] {Object.class, long.class, long.class});
  }

  private static IllegalArgumentException errorStep12(Object thrown, long key1, long key2) {
    CallLinker site = CallLinker.callSites.get(16);
    if (site == null) {
      try {
        site = CallLinker.keep(16, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", errorType()), null);
      } catch (LinkageError e) {
        site = CallLinker.keep(16, null, e);
      }
    }

    try {
      return (IllegalArgumentException)((CallSite)site.get()).getTarget().invokeExact(thrown, key1, key2);
    } catch (Throwable thrownError) {
      throw CallLinker.pass(thrownError);
    }
  }
}
