/*
 * Runs bootstrap method handles to produce call sites or constants, turns reflective lookup
 * failures into linkage errors, and stores each outcome in one of 41 shared slots. A stored
 * outcome is either a value or an error. Reading it through get returns the value or rethrows the
 * error every time. In keep, whichever caller fills a slot first wins, and every later caller
 * receives that first result.
 */
package fleet.common.settings

import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray

/**
 * Holds either a resolved value or the linkage error to rethrow. Whenever error is non-null, get
 * throws it and never returns value.
 */
internal class CallSiteCache(val value: Any?, val error: LinkageError?) {
  fun get(): Any? {
    error?.let {
      throw it
    }
    return value
  }

  companion object {
    @PublishedApi
    internal val cells = AtomicReferenceArray<CallSiteCache>(41)

    @PublishedApi
    internal fun keep(cell: Int, value: Any?, error: LinkageError?): CallSiteCache {
      // compareAndSet only fills an empty slot. When callers race, the losing result is discarded,
      // and every caller returns the instance that was stored first.
      cells.compareAndSet(cell, null, CallSiteCache(value, error))
      return cells[cell] as CallSiteCache
    }

    @PublishedApi
    internal fun site(bootstrap: MethodHandle, vararg arguments: Any): Any? {
      return try {
        val made = bootstrap.invokeWithArguments(*arguments)
        if (!(made is CallSite)) {
          throw ClassCastException()
        } else if (made.target.type() != arguments[2]) {
          throw WrongMethodTypeException()
        } else {
          made
        }
      } catch (error: Error) {
        throw error
      } catch (thrown: Throwable) {
        throw java.lang.BootstrapMethodError(thrown)
      }
    }

    @PublishedApi
    internal fun constant(bootstrap: MethodHandle, vararg arguments: Any): Any? {
      return try {
        // Rejects any bootstrap that cannot take a Lookup as its first argument plus at least one
        // more parameter.
        if (
        bootstrap.type().parameterCount() < 2 ||
        bootstrap.type().parameterType(0) != MethodHandles.Lookup::class.java
        ) {
          throw BootstrapMethodError()
        }
        // arguments[2] is the expected constant type. Passing the bootstrap's result through an
        // identity handle of that type converts it, and fails when the value does not fit.
        MethodHandles.identity(arguments[2] as Class<*>).invoke(bootstrap.invokeWithArguments(*arguments))
      } catch (error: Error) {
        throw error
      } catch (thrown: Throwable) {
        throw BootstrapMethodError(thrown)
      }
    }

    @PublishedApi
    @Suppress("SENSELESS_COMPARISON")
    internal fun failure(thrown: ReflectiveOperationException): LinkageError {
      val cause = thrown.cause
      // A cause that is already a LinkageError is returned as is, without new wrapping.
      if (cause is LinkageError) return cause
      // Starts from IncompatibleClassChangeError and replaces it with the matching specific error.
      // For example, a NoSuchFieldException becomes a NoSuchFieldError that carries the same
      // message.
      var error: LinkageError = IncompatibleClassChangeError(thrown.message)
      error = (thrown as? IllegalAccessException)?.let { IllegalAccessError(it.message) } ?: error
      error = (thrown as? NoSuchMethodException)?.let { NoSuchMethodError(it.message) } ?: error
      error = (thrown as? NoSuchFieldException)?.let { NoSuchFieldError(it.message) } ?: error
      // The new error keeps the original cause, or the reflective exception itself when there was
      // no cause.
      @Suppress("UnstableApiUsage")
      error.initCause(cause ?: thrown)
      return error
    }

    @Suppress("NOTHING_TO_INLINE")
    @PublishedApi
    internal fun pass(thrown: Throwable): Nothing {
      throw thrown
    }
  }
}
