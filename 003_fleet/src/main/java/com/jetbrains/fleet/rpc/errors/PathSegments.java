package com.jetbrains.fleet.rpc.errors;

import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class PathSegments {
  private String path;
  private int cursor;

  public PathSegments(String path) {
    this.path = path;
    this.cursor = 0;
  }

  public boolean hasMore(long key) {
    String[] stringArray = PathSegments.hasMoreSite(2562525316433547746L, key);
    try {
      int state = cursor;
      if (stringArray != null) {
        state = state != -1 ? 1 : 0;
      }
      return (state & 1) != 0;
    }
    catch (LinkFault linkFault) {
      try {
        throw PathSegments.faultSiteA(linkFault, 2472048528684707588L, key);
      }
      catch (LinkFault rethrown) {
        throw PathSegments.faultSiteB(rethrown, 2472048528684707588L, key);
      }
    }
  }

  public String nextSegment(long key) {
    String[] stringArray = PathSegments.nextSegmentSite(7396817920778687691L, key);
    int end;
    boolean scan;
    try {
      end = cursor;
      scan = stringArray != null;
      if (scan && end == -1) {
        return null;
      }
    }
    catch (LinkFault linkFault) {
      LinkFault fault;
      try {
        throw PathSegments.faultSiteC(linkFault, 7451019274823477805L, key);
      }
      catch (LinkFault rethrown) {
        fault = rethrown;
      }
      throw PathSegments.faultSiteD(fault, 7451019274823477805L, key);
    }
    if (scan) {
      end = path.indexOf(46, cursor);
    }
    if (end == -1) {
      String segment = path.substring(cursor);
      cursor = -1;
      return segment;
    }
    String segment = path.substring(cursor, end);
    cursor = end + 1;
    return segment;
  }

  private static LinkFault passThrough(LinkFault linkFault) {
    return linkFault;
  }

  private static String[] hasMoreSite(long siteKey, long key) {
    String[] stringArray;
    SegmentLinkage segmentLinkage;
    block5: {
      segmentLinkage = (SegmentLinkage)SegmentLinkage.cells.get(0);
      if (segmentLinkage == null) {
        try {
          segmentLinkage = SegmentLinkage.keep(0, SegmentLinkage.site(PathSegments.bootstrapHandle(), MethodHandles.lookup(), "", PathSegments.namesType()), null);
        }
        catch (LinkageError linkageError) {
          segmentLinkage = SegmentLinkage.keep(0, null, linkageError);
        }
      }
    }
    try {
      CallSite callSite = (CallSite)segmentLinkage.get();
      stringArray = (String[])callSite.getTarget().invokeExact(siteKey, key);
    }
    catch (Throwable throwable) {
      throw SegmentLinkage.pass(throwable);
    }
    return stringArray;
  }

  private static MethodHandle bootstrapHandle() {
    SegmentLinkage segmentLinkage;
    block5: {
      segmentLinkage = (SegmentLinkage)SegmentLinkage.cells.get(1);
      if (segmentLinkage == null) {
        try {
          segmentLinkage = SegmentLinkage.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap.class, "", PathSegments.bootstrapType()), null);
        }
        catch (ReflectiveOperationException reflectiveOperationException) {
          segmentLinkage = SegmentLinkage.keep(1, null, SegmentLinkage.failure(reflectiveOperationException));
        }
        catch (LinkageError linkageError) {
          segmentLinkage = SegmentLinkage.keep(1, null, linkageError);
        }
      }
    }
    return (MethodHandle)segmentLinkage.get();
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
    SegmentLinkage segmentLinkage = (SegmentLinkage)SegmentLinkage.cells.get(2);
    if (segmentLinkage == null) {
      try {
        segmentLinkage = SegmentLinkage.keep(2, SegmentLinkage.site(PathSegments.bootstrapHandle(), MethodHandles.lookup(), "", PathSegments.faultType()), null);
      }
      catch (LinkageError linkageError) {
        segmentLinkage = SegmentLinkage.keep(2, null, linkageError);
      }
    }
    try {
      CallSite callSite = (CallSite)segmentLinkage.get();
      return (LinkFault)callSite.getTarget().invokeExact(object, siteKey, key);
    }
    catch (Throwable throwable) {
      throw SegmentLinkage.pass(throwable);
    }
  }

  private static MethodType faultType() {
    Class[] classArray = new Class[]{Object.class, Long.TYPE, Long.TYPE};
    return MethodType.methodType(LinkFault.class, (Class[])classArray);
  }

  private static LinkFault faultSiteB(Object object, long siteKey, long key) {
    SegmentLinkage segmentLinkage = (SegmentLinkage)SegmentLinkage.cells.get(3);
    if (segmentLinkage == null) {
      try {
        segmentLinkage = SegmentLinkage.keep(3, SegmentLinkage.site(PathSegments.bootstrapHandle(), MethodHandles.lookup(), "", PathSegments.faultType()), null);
      }
      catch (LinkageError linkageError) {
        segmentLinkage = SegmentLinkage.keep(3, null, linkageError);
      }
    }
    try {
      CallSite callSite = (CallSite)segmentLinkage.get();
      return (LinkFault)callSite.getTarget().invokeExact(object, siteKey, key);
    }
    catch (Throwable throwable) {
      throw SegmentLinkage.pass(throwable);
    }
  }

  private static String[] nextSegmentSite(long siteKey, long key) {
    String[] stringArray;
    SegmentLinkage segmentLinkage;
    block5: {
      segmentLinkage = (SegmentLinkage)SegmentLinkage.cells.get(4);
      if (segmentLinkage == null) {
        try {
          segmentLinkage = SegmentLinkage.keep(4, SegmentLinkage.site(PathSegments.bootstrapHandle(), MethodHandles.lookup(), "", PathSegments.namesType()), null);
        }
        catch (LinkageError linkageError) {
          segmentLinkage = SegmentLinkage.keep(4, null, linkageError);
        }
      }
    }
    try {
      CallSite callSite = (CallSite)segmentLinkage.get();
      stringArray = (String[])callSite.getTarget().invokeExact(siteKey, key);
    }
    catch (Throwable throwable) {
      throw SegmentLinkage.pass(throwable);
    }
    return stringArray;
  }

  private static LinkFault faultSiteC(Object object, long siteKey, long key) {
    SegmentLinkage segmentLinkage = (SegmentLinkage)SegmentLinkage.cells.get(5);
    if (segmentLinkage == null) {
      try {
        segmentLinkage = SegmentLinkage.keep(5, SegmentLinkage.site(PathSegments.bootstrapHandle(), MethodHandles.lookup(), "", PathSegments.faultType()), null);
      }
      catch (LinkageError linkageError) {
        segmentLinkage = SegmentLinkage.keep(5, null, linkageError);
      }
    }
    try {
      CallSite callSite = (CallSite)segmentLinkage.get();
      return (LinkFault)callSite.getTarget().invokeExact(object, siteKey, key);
    }
    catch (Throwable throwable) {
      throw SegmentLinkage.pass(throwable);
    }
  }

  private static LinkFault faultSiteD(Object object, long siteKey, long key) {
    SegmentLinkage segmentLinkage = (SegmentLinkage)SegmentLinkage.cells.get(6);
    if (segmentLinkage == null) {
      try {
        segmentLinkage = SegmentLinkage.keep(6, SegmentLinkage.site(PathSegments.bootstrapHandle(), MethodHandles.lookup(), "", PathSegments.faultType()), null);
      }
      catch (LinkageError linkageError) {
        segmentLinkage = SegmentLinkage.keep(6, null, linkageError);
      }
    }
    try {
      CallSite callSite = (CallSite)segmentLinkage.get();
      return (LinkFault)callSite.getTarget().invokeExact(object, siteKey, key);
    }
    catch (Throwable throwable) {
      throw SegmentLinkage.pass(throwable);
    }
  }

  // Lazily links and caches the dynamic call sites used by this class
  private static final class SegmentLinkage {
    static final AtomicReferenceArray<SegmentLinkage> cells = new AtomicReferenceArray(7);
    final Object value;
    final LinkageError error;

    SegmentLinkage(Object object, LinkageError linkageError) {
      this.value = object;
      this.error = linkageError;
    }

    static SegmentLinkage keep(int cell, Object object, LinkageError linkageError) {
      cells.compareAndSet(cell, null, new SegmentLinkage(object, linkageError));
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
