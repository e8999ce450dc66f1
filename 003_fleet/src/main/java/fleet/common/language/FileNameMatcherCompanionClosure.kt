/*
 * Builds the polymorphic serializer for FileNameMatcher and its three subclasses, and runs call
 * sites around that build. Each site is linked lazily through a static bootstrap method on
 * DocumentBootstrap. Linkage keeps one cell per linked item: 0 for the string-array site, 1 for
 * the bootstrap handle, 2 for the int site and 3 for the void site. A link attempt stores either
 * its result or its LinkageError. Every later call reuses the stored result or rethrows the stored
 * error.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.common.language

import fleet.common.document.DocumentBootstrap
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

internal object FileNameMatcherCompanionClosure : () -> KSerializer<Any> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> {
    // The same seed goes to every site call in this method, paired with a different key for each
    // call.
    val seed = 80854941015897L
    callStringsSite(-7029721483330995902L, seed)
    // The subclass array and the serializer array must list the three subclasses in the same
    // order, because the serializer pairs class i with serializer i. The empty final array gives
    // no class annotations.
    val serializer = SealedClassSerializer<FileNameMatcher>(
      "fleet.common.language.FileNameMatcher",
      FileNameMatcher::class,
      arrayOf(
        FileNameMatcher.Extension::class,
        FileNameMatcher.Name::class,
        FileNameMatcher.NameWithoutExtension::class,
      ),
      arrayOf(
        // If this line fails to compile, one of the subclasses isn't
        // @Serializable
        FileNameMatcher.Extension.serializer(),
        FileNameMatcher.Name.serializer(),
        FileNameMatcher.NameWithoutExtension.serializer(),
      ),
      arrayOf(),
    ) as KSerializer<Any>
    // The void site runs only when the int site returns non-zero, and it gets a new array of four
    // nulls.
    if (callIntSite(-6939890830663246427L, seed) != 0) {
      callVoidSite(arrayOfNulls<String>(4), -7029807453617222298L, seed)
    }
    return serializer
  }

  /**
   * Cell 0 is linked on first use. A LinkageError raised while linking is stored, so every later
   * call throws that error again instead of retrying.
   */
  @Suppress("UNCHECKED_CAST")
  private fun callStringsSite(key: Long, seed: Long): Array<String> {
    var linked: Linkage? = Linkage.cells.get(0)
    if (linked == null) {
      linked = try {
        Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", stringsSiteType()), null)
      } catch (error: LinkageError) {
        Linkage.keep(0, null, error)
      }
    }
    try {
      // invokeExact needs the call's types to match the target exactly, here (long, long)
      // returning String[]; Linkage.site has already checked the target type.
      return (linked.get() as CallSite).target.invokeExact(key, seed) as Array<String>
    } catch (thrown: Throwable) {
      throw Linkage.pass(thrown)
    }
  }

  /**
   * The bootstrap handle is shared by the three call sites and is stored in cell 1 after the first
   * lookup.
   */
  private fun bootstrapHandle(): MethodHandle {
    var linked: Linkage? = Linkage.cells.get(1)
    if (linked == null) {
      linked = try {
        Linkage.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap::class.java, "a", bootstrapType()), null)
      } catch (error: ReflectiveOperationException) {
        // Reflective lookup failures become LinkageErrors so that they can be stored like any
        // other link error.
        Linkage.keep(1, null, Linkage.failure(error))
      } catch (error: LinkageError) {
        Linkage.keep(1, null, error)
      }
    }
    return linked.get() as MethodHandle
  }

  private fun bootstrapType(): MethodType {
    val parameters = arrayOf<Class<*>>(MethodHandles.Lookup::class.java, String::class.java, MethodType::class.java)
    return MethodType.methodType(CallSite::class.java, parameters)
  }

  private fun stringsSiteType(): MethodType {
    val parameters = arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE)
    return MethodType.methodType(Array<String>::class.java, parameters)
  }

  private fun callIntSite(key: Long, seed: Long): Int {
    var linked: Linkage? = Linkage.cells.get(2)
    if (linked == null) {
      linked = try {
        Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", intSiteType()), null)
      } catch (error: LinkageError) {
        Linkage.keep(2, null, error)
      }
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(key, seed) as Int
    } catch (thrown: Throwable) {
      throw Linkage.pass(thrown)
    }
  }

  private fun intSiteType(): MethodType {
    val parameters = arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE)
    return MethodType.methodType(Integer.TYPE, parameters)
  }

  /**
   * This uses invoke rather than invokeExact, so the array argument is adapted to the Object
   * parameter of the target type.
   */
  private fun callVoidSite(target: Any?, key: Long, seed: Long) {
    var linked: Linkage? = Linkage.cells.get(3)
    if (linked == null) {
      linked = try {
        Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", voidSiteType()), null)
      } catch (error: LinkageError) {
        Linkage.keep(3, null, error)
      }
    }
    try {
      (linked.get() as CallSite).target.invoke(target, key, seed)
    } catch (thrown: Throwable) {
      throw Linkage.pass(thrown)
    }
  }

  private fun voidSiteType(): MethodType {
    val parameters = arrayOf<Class<*>>(Any::class.java, java.lang.Long.TYPE, java.lang.Long.TYPE)
    return MethodType.methodType(Void.TYPE, parameters)
  }

  // Caches each linked call site (or the error raised while linking it) by cell index.
  private class Linkage(val value: Any?, val error: LinkageError?) {
    /**
     * A stored error is thrown on every call, not only the first.
     */
    fun get(): Any? {
      if (error != null) {
        throw error
      }
      return value
    }

    companion object {
      val cells = AtomicReferenceArray<Linkage>(4)

      /**
       * compareAndSet lets only the first writer fill a cell. Reading the cell back means a thread
       * that loses a race uses the winner's result.
       */
      fun keep(cell: Int, value: Any?, error: LinkageError?): Linkage {
        cells.compareAndSet(cell, null, Linkage(value, error))
        return cells.get(cell)
      }

      /**
       * The arguments are lookup, name and type, so arguments[2] is the expected target type.
       * Errors pass through unchanged, and any other throwable is wrapped in BootstrapMethodError.
       */
      fun site(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
        try {
          val made = bootstrap.invokeWithArguments(*arguments)
          if (made !is CallSite) {
            throw ClassCastException()
          }
          if (made.target.type() != arguments[2]) {
            throw WrongMethodTypeException()
          }
          return made
        } catch (error: Error) {
          throw error
        } catch (thrown: Throwable) {
          throw BootstrapMethodError(thrown)
        }
      }

      /**
       * The bootstrap must take at least two parameters, with Lookup first. Its result is passed
       * through identity on the class in arguments[2], which casts it to that class.
       */
      fun constant(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
        try {
          if (bootstrap.type().parameterCount() < 2 ||
            bootstrap.type().parameterType(0) != MethodHandles.Lookup::class.java
          ) {
            throw BootstrapMethodError()
          }
          return MethodHandles.identity(arguments[2] as Class<*>).invoke(bootstrap.invokeWithArguments(*arguments))
        } catch (error: Error) {
          throw error
        } catch (thrown: Throwable) {
          throw BootstrapMethodError(thrown)
        }
      }

      /**
       * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException map to the matching Error, and anything
       * else maps to IncompatibleClassChangeError.
       */
      fun failure(thrown: ReflectiveOperationException): LinkageError {
        val cause = thrown.cause
        if (cause is LinkageError) {
          return cause
        }
        var error: LinkageError = IncompatibleClassChangeError(thrown.message)
        if (thrown is IllegalAccessException) {
          error = IllegalAccessError(thrown.message)
        }
        if (thrown is NoSuchMethodException) {
          error = NoSuchMethodError(thrown.message)
        }
        if (thrown is NoSuchFieldException) {
          error = NoSuchFieldError(thrown.message)
        }
        // The new error's cause is the original cause if there is one; otherwise it is the
        // exception itself.
        error.initCause(if (thrown.cause == null) thrown else thrown.cause)
        return error
      }

      /**
       * This never returns. The RuntimeException return type only lets callers write throw
       * pass(...), and the throwable is rethrown unchanged.
       */
      fun pass(thrown: Throwable): RuntimeException {
        throw thrown
      }
    }
  }
}
