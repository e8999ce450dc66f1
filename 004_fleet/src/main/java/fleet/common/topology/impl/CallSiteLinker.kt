/*
 * Caches the outcome of linking method-handle call sites, so each slot is resolved once and later
 * callers get the same value or the same linkage error. On a miss, a caller links with site or
 * constant and stores the result with keep. After that, get replays the stored result. failure
 * turns a reflective lookup exception into a matching linkage error. pass rethrows any throwable
 * without declaring it.
 */
package fleet.common.topology.impl

import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray

// Result of linking one call site (or the linkage error), cached per cell index.
internal class CallSiteLinker private constructor(
  private val value: Any?,
  private val error: LinkageError?,
) {
  fun get(): Any? {
    // A cached linkage error is rethrown on every call, so a failed link never gets retried.
    if(error != null) throw error
    return value
  }

  companion object {
    val cells = AtomicReferenceArray<CallSiteLinker?>(7)

    fun keep(cell: Int, value: Any?, error: LinkageError?): CallSiteLinker {
      // compareAndSet stores only into an empty slot. When two threads race, the first result
      // stored wins, and both callers read that one back.
      cells.compareAndSet(cell, null, CallSiteLinker(value, error))
      return cells[cell]!!
    }

    fun site(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
      return try {
        when (val made = bootstrap.invokeWithArguments(*arguments)) {
          is CallSite -> when (made.target.type()) {
            // The third argument is the expected MethodType, and the linked target must match it
            // exactly. A mismatch, or a bootstrap result that is not a CallSite, is a runtime
            // exception, so the Throwable branch wraps it in BootstrapMethodError.
            arguments[2] -> made
            else -> throw WrongMethodTypeException()
          }
          else -> throw ClassCastException()
        }
      } catch (error: Error) {
        // Errors, including LinkageError, pass through unchanged, so callers can catch and cache
        // them.
        throw error
      } catch (thrown: Throwable) {
        throw BootstrapMethodError(thrown)
      }
    }

    fun constant(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
      try {
        when {
          // A bootstrap with fewer than two parameters, or with a first parameter that is not a
          // Lookup, fails with a BootstrapMethodError that has no cause.
          bootstrap.type().parameterCount() < 2 ||
            bootstrap.type().parameterType(0) != MethodHandles.Lookup::class.java ->
            throw BootstrapMethodError()

          else -> return MethodHandles.identity(arguments[2] as Class<*>).invoke(
            bootstrap.invokeWithArguments(*arguments)
          )
        }
      } catch (error: Error) {
        throw error
      } catch (thrown: Throwable) {
        throw BootstrapMethodError(thrown)
      }
    }

    /**
     * Example: a NoSuchMethodException with no cause becomes a NoSuchMethodError with the same
     * message and that exception as cause. A cause that is already a LinkageError is returned as
     * it is. Any other reflective exception becomes an IncompatibleClassChangeError.
     */
    fun failure(thrown: ReflectiveOperationException): LinkageError {
      val cause = thrown.cause
      when (cause) {
        is LinkageError -> return cause
      }
      var error = IncompatibleClassChangeError(thrown.message)
      when (thrown) {
        is IllegalAccessException -> error = IllegalAccessError(thrown.message)
      }
      when (thrown) {
        is NoSuchMethodException -> error = NoSuchMethodError(thrown.message)
      }
      when (thrown) {
        is NoSuchFieldException -> error = NoSuchFieldError(thrown.message)
      }
      error.initCause(cause ?: thrown)
      return error
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(Throwable::class)
    fun <T : Throwable> pass(thrown: Throwable): RuntimeException {
      // The cast to T is erased, so the original throwable is rethrown unchanged, checked ones
      // included. The RuntimeException return type only lets callers write throw pass(...).
      throw thrown as T
    }
  }
}
