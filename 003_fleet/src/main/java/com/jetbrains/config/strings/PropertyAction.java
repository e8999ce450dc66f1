package com.jetbrains.config.strings;

import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.PrivilegedAction;
import java.util.concurrent.atomic.AtomicReferenceArray;

final class PropertyAction implements PrivilegedAction {
   final String propertyName;

   PropertyAction(String propertyName) {
      this.propertyName = propertyName;
   }

   @Override
   public Object run() {
      return lookupProperty(this.propertyName, 6332801758007912054L, 135533482563311L);
   }

   private static String lookupProperty(Object propertyName, long salt, long mask) {
      PropertyAction.PropertyCallSiteLinker linked = (PropertyAction.PropertyCallSiteLinker)PropertyAction.PropertyCallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = PropertyAction.PropertyCallSiteLinker.keep(
               0, PropertyAction.PropertyCallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", propertyType()), null
            );
         } catch (LinkageError error) {
            linked = PropertyAction.PropertyCallSiteLinker.keep(0, null, error);
         }
      }

      String value;
      try {
         value = (String)((CallSite)linked.get()).getTarget().invokeExact(propertyName, salt, mask);
      } catch (Throwable thrown) {
         throw PropertyAction.PropertyCallSiteLinker.pass(thrown);
      }

      return value;
   }

   private static MethodHandle lookupHandle() {
      PropertyAction.PropertyCallSiteLinker linked = (PropertyAction.PropertyCallSiteLinker)PropertyAction.PropertyCallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = PropertyAction.PropertyCallSiteLinker.keep(
               1, MethodHandles.lookup().findStatic(DocumentBootstrap.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = PropertyAction.PropertyCallSiteLinker.keep(1, null, PropertyAction.PropertyCallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = PropertyAction.PropertyCallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType propertyType() {
      Class[] parameters = new Class[]{Object.class, Long.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static final class PropertyCallSiteLinker {
      static final AtomicReferenceArray<PropertyAction.PropertyCallSiteLinker> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      PropertyCallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static PropertyAction.PropertyCallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new PropertyAction.PropertyCallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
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
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
