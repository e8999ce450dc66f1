/*
 * Runs a document worker for one captured entity inside a coroutine, gated by a String? that comes
 * from a call site linked at runtime through a bootstrap method; a null result means the worker
 * does not run. The companion links that call site, a second call site and the bootstrap handle
 * lazily on first use. It caches each outcome, success or LinkageError, in a shared atomic array,
 * so every instance of this closure reuses it. Both sites get the bootstrap handle from handle0
 * before linking. When the worker throws IllegalStateException, the second site turns it, with two
 * longs, into the exception that is thrown.
 */
package fleet.common.document

import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlinx.coroutines.CoroutineScope

/**
 * Captures one entity and, when invoked as a suspend function on a coroutine scope, hands it to
 * the worker call; the scope argument is not read.
 */
internal class DocumentFileWorkersRunDocumentWorkersClosure2x1x4(
  private val entity: DocumentFileWorkerEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // This key is the second argument to both linked calls in invoke, each paired with a different
    // first constant.
    val key = 115490092613645L
    // The worker runs only when the linked string resolves.
    site0(79309886937364833, key)?.run {
      try {
        processWorkerEntity(entity)
      } catch (e: IllegalStateException) {
        // The linked call receives the caught exception and returns the IllegalStateException that
        // is thrown in its place; if linking failed, the cached LinkageError escapes instead of
        // the worker's exception.
        throw site3(e, 101961155336129609L, key)
      }
    }
  }

  /**
   * Cell 0 holds the site used by site0, cell 1 the bootstrap handle and cell 4 the site used by
   * site3; the shown code touches no other index.
   */
  companion object {
    // Lazily linked call sites and bootstrap handle, cached per index.
    private val cells = AtomicReferenceArray<CallSiteLinkage>(6)

    private fun rethrown(e: IllegalStateException): IllegalStateException {
      return e
    }

    private fun site0(first: Long, second: Long): String? {
      var linked = cells.get(0)
      // On first use the bootstrap runs; threads racing here may each link, but keep lets only the
      // first result stick and all of them use it.
      if (linked == null) {
        try {
          linked = keep(
            0,
            site(handle0(), MethodHandles.lookup(), "Ç", type1()),
            null
          )
        } catch (error: LinkageError) {
          // Failures are cached, so every later call rethrows this same LinkageError from get
          // without retrying the link.
          linked = keep(0, null, error)
        }
      }
      try {
        // invokeExact needs the exact (long, long)String type; site already compared the target
        // type with type1, so a mismatch fails at link time rather than here.
        return (linked.get() as CallSite).target.invokeExact(first, second) as String?
      } catch (e: Throwable) {
        throw e
      }
    }

    private fun handle0(): MethodHandle {
      var linked = cells.get(1)
      // Looks up the static method a on LinkageBootstrap with type0, the bootstrap shape (Lookup,
      // String, MethodType) returning CallSite.
      if (linked == null) {
        try {
          linked = keep(
            1,
            MethodHandles.lookup().findStatic(
              LinkageBootstrap::class.java,
              "a",
              type0()
            ),
            null
          )
        } catch (error: ReflectiveOperationException) {
          // failure turns the reflective exception into a LinkageError, so cell 1 only ever stores
          // LinkageErrors as failures.
          linked = keep(1, null, failure(error))
        } catch (error: LinkageError) {
          linked = keep(1, null, error)
        }
      }
      return linked.get() as MethodHandle
    }

    private fun type0(): MethodType {
      val parameters = arrayOf(
        MethodHandles.Lookup::class.java,
        String::class.java,
        MethodType::class.java
      )
      return MethodType.methodType(CallSite::class.java, parameters)
    }

    private fun type1(): MethodType {
      val parameters = arrayOf(
        java.lang.Long.TYPE,
        java.lang.Long.TYPE
      )
      return MethodType.methodType(String::class.java, parameters)
    }

    private fun type2(): MethodType {
      val parameters = arrayOf(
        Any::class.java,
        java.lang.Long.TYPE,
        java.lang.Long.TYPE
      )
      return MethodType.methodType(IllegalStateException::class.java, parameters)
    }

    private fun site3(thrown: Any?, first: Long, second: Long): IllegalStateException {
      var linked = cells.get(4)
      // Linked the same way as site0 but cached in cell 4 with type2, (Object, long, long)
      // returning IllegalStateException.
      if (linked == null) {
        try {
          linked = keep(
            4,
            site(handle0(), MethodHandles.lookup(), "Ç", type2()),
            null
          )
        } catch (error: LinkageError) {
          linked = keep(4, null, error)
        }
      }
      try {
        return (linked.get() as CallSite).target.invokeExact(thrown, first, second) as IllegalStateException
      } catch (e: Throwable) {
        throw e
      }
    }

    private fun keep(cell: Int, value: Any?, error: LinkageError?): CallSiteLinkage {
      // The swap succeeds only while the cell is still null; reading it back returns whichever
      // linkage was stored first, which may not be the one built by this call.
      cells.compareAndSet(cell, null, CallSiteLinkage(value, error))
      return cells.get(cell)
    }

    private fun site(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
      return try {
        // arguments are lookup, name and expected type, so arguments[2] is the MethodType the
        // target must match. Errors pass through unchanged; any other throwable becomes a
        // BootstrapMethodError, itself a LinkageError that callers cache.
        val made = bootstrap.invokeWithArguments(*arguments)
        if (made !is CallSite) throw ClassCastException()
        if (made.target.type() != arguments[2]) throw WrongMethodTypeException()
        made
      } catch (ex: Error) {
        throw ex
      } catch (ex: Throwable) {
        throw BootstrapMethodError(ex)
      }
    }

    private fun constant(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
      return try {
        if (bootstrap.type().parameterCount() < 2
          || bootstrap.type().parameterType(0) != MethodHandles.Lookup::class.java
        ) {
          throw BootstrapMethodError()
        }
        MethodHandles.identity(arguments[2] as Class<*>).invoke(bootstrap.invokeWithArguments(*arguments))
      } catch (ex: Error) {
        throw ex
      } catch (ex: Throwable) {
        throw BootstrapMethodError(ex)
      }
    }

    private fun failure(thrown: ReflectiveOperationException): LinkageError {
      // A LinkageError cause is returned as is. Otherwise, for example, a NoSuchMethodException
      // with no cause becomes a NoSuchMethodError with the same message and that exception as its
      // cause; unmatched subtypes fall back to IncompatibleClassChangeError.
      if (thrown.cause is LinkageError) {
        return thrown.cause as LinkageError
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
      error.initCause(if (thrown.cause == null) thrown else thrown.cause!!)
      return error
    }
  }

  private class CallSiteLinkage(private val value: Any?, private val error: LinkageError?) {
    @Throws(LinkageError::class)
    fun get(): Any? {
      // A stored error takes precedence over the value, which is returned only after a successful
      // link.
      error?.run { throw this }
      return value
    }
  }
}
