/*
 * Registers protocol paths with a CleanupApi under a policy and runs caller code in a coroutine
 * scope alongside the launched registration. register wraps registerAndUse, which opens a
 * coroutineScope, launches one closure with the paths, receiver, policy and a fresh Job, and
 * passes that same Job and the body to a second closure. Each guard, state and error-mapping
 * helper finds the static method "a" on DocumentBootstrap, builds a CallSite from it and caches
 * both in CallSiteLinker's shared cells. Only the first result stored in a cell is kept and
 * reused, and a failed link is cached too, so later calls rethrow the same LinkageError.
 */
package fleet.common.cleanup

import com.jetbrains.fleet.rpc.errors.LinkFault
import fleet.api.CleanupApi
import fleet.api.CleanupPolicy
import fleet.api.ProtocolPath
import fleet.common.document.DocumentBootstrap
import fleet.util.async.use
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Completes with Unit once registerAndUse returns, so any work the body starts ends within that
 * call.
 */
suspend fun CleanupApi.register(cleanupPolicy: CleanupPolicy, vararg paths: ProtocolPath) {
  // A null guard result ends the call before anything is registered or launched.
  if (loadRegisterGuard(3083606003203325662L, 10671610932191L) == null) return
  return try {
    // The body's result is discarded, since T is Unit and the lambda is coerced to return Unit.
    registerAndUse<Unit>(cleanupPolicy, *paths) { registerGuard(62851886757975242L, 116080383754699L) }
  } catch (e: LinkFault) {
    // The fault passes through two linked calls before it is thrown; if either returns null, the
    // !! throws NullPointerException instead of a LinkFault.
    throw rethrowLinkFault(wrapLinkFault(e, 3066285739431773173L, 10671610932191L)!!, 3066285739431773173L, 10671610932191L)!!
  }
}

/**
 * Because everything runs inside coroutineScope, this suspends until the launched child and the
 * body have finished, and a failure in either cancels the other.
 */
suspend fun <T> CleanupApi.registerAndUse(cleanupPolicy: CleanupPolicy, vararg paths: ProtocolPath, body: suspend CoroutineScope.(List<ProtocolPath>) -> T): T =
  coroutineScope {
    // Its result is ignored, but a linking failure here still aborts the call before the Job is
    // created.
    registerAndUseGuard(-6182758369147896281L, 84539845880614L)
    // One Job is shared by both closures, so the launched registration and the body refer to the
    // same handle.
    val job = Job()
    try {
      // The closures are created in order: the first goes to launch, and the second is passed to
      // use on the Job that launch returns.
      launch(block = CleanupServiceExtensionsRegisterAndUseClosure2x1(paths, job, this@registerAndUse, cleanupPolicy))
        .use(CleanupServiceExtensionsRegisterAndUseClosure2x2(job, body, paths))
    } catch (e: IllegalStateException) {
      // Only IllegalStateException is remapped, through two linked calls; other exceptions
      // propagate unchanged, and a null from either call becomes a NullPointerException.
      throw registerAndUseRethrowFinal(registerAndUseRethrow(e, -6163937006501370522L, 84539845880614L)!!, -6163937006501370522L, 84539845880614L)!!
    }
  }

var linkState: IntArray? = null

// Seeds the link state when the bootstrap reports none yet.
private val linkStateInit = run {
  // The same second argument is passed to the load and the store so both act on the same entry.
  val p1 = 87305372888693L
  // This runs once, while the file's top-level properties are initialized, before any function
  // here first runs.
  if (loadLinkState(-1197555623204816012L, p1) == null)
    // The value of this initializer is Unit whichever branch is taken; only the side effect of the
    // store matters.
    storeLinkState(IntArray(4), -1201524440640262259L, p1)
}

/**
 * Uses cell 0 for its CallSite and cell 1, through registerHandle, for the bootstrap handle, so
 * the handle is found only once and is shared.
 */
private fun registerGuard(p0: Long, p1: Long): IntArray? {
  val linked = CallSiteLinker.cells.get(0) ?: try {
    CallSiteLinker.keep(0, CallSiteLinker.site(registerHandle(), MethodHandles.lookup(), "\u00c7", registerIntArrayType()), null)
  } catch (error: LinkageError) {
    CallSiteLinker.keep(0, null, error)
  }
  try {
    // invokeExact needs the call's static type to match the target exactly; site already verified
    // that the target type equals registerIntArrayType, so (long,long)IntArray matches.
    return (linked.get() as CallSite).target.invokeExact(p0, p1) as IntArray?
  } catch (thrown: Throwable) {
    throw CallSiteLinker.pass(thrown)
  }
}

/**
 * A missing or inaccessible method "a" becomes a LinkageError through failure and is cached, so
 * later calls fail the same way without another lookup.
 */
private fun registerHandle(): MethodHandle {
  val linked = CallSiteLinker.cells.get(1) ?: try {
    CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap::class.java, "a", registerCallSiteType()), null)
  } catch (error: ReflectiveOperationException) {
    CallSiteLinker.keep(1, null, CallSiteLinker.failure(error))
  } catch (error: LinkageError) {
    CallSiteLinker.keep(1, null, error)
  }
  return linked.get() as MethodHandle
}

/**
 * The three parameter types are the ones site passes: a Lookup, the name string and the requested
 * MethodType.
 */
private fun registerCallSiteType(): MethodType =
  MethodType.methodType(CallSite::class.java, MethodHandles.Lookup::class.java, String::class.java, MethodType::class.java)

private fun registerIntArrayType(): MethodType =
  MethodType.methodType(IntArray::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)

private fun registerAndUseGuard(p0: Long, p1: Long): IntArray? {
  val linked = CallSiteLinker.cells.get(4) ?: try {
    CallSiteLinker.keep(4, CallSiteLinker.site(registerAndUseHandle(), MethodHandles.lookup(), "\u00c7", registerAndUseIntArrayType()), null)
  } catch (error: LinkageError) {
    CallSiteLinker.keep(4, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(p0, p1) as IntArray?
  } catch (thrown: Throwable) {
    throw CallSiteLinker.pass(thrown)
  }
}

private fun registerAndUseHandle(): MethodHandle {
  val linked = CallSiteLinker.cells.get(5) ?: try {
    CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(DocumentBootstrap::class.java, "a", registerAndUseCallSiteType()), null)
  } catch (error: ReflectiveOperationException) {
    CallSiteLinker.keep(5, null, CallSiteLinker.failure(error))
  } catch (error: LinkageError) {
    CallSiteLinker.keep(5, null, error)
  }
  return linked.get() as MethodHandle
}

private fun registerAndUseCallSiteType(): MethodType =
  MethodType.methodType(CallSite::class.java, MethodHandles.Lookup::class.java, String::class.java, MethodType::class.java)

private fun registerAndUseIntArrayType(): MethodType =
  MethodType.methodType(IntArray::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)

private fun illegalStateCallSiteType(): MethodType =
  MethodType.methodType(IllegalStateException::class.java, Any::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)

/**
 * Shares the handle in cell 5 with registerAndUseGuard but requests a different type, so it needs
 * its own CallSite in cell 8.
 */
private fun registerAndUseRethrow(p0: Any?, p1: Long, p2: Long): IllegalStateException? {
  val linked = CallSiteLinker.cells.get(8) ?: try {
    CallSiteLinker.keep(8, CallSiteLinker.site(registerAndUseHandle(), MethodHandles.lookup(), "\u00c7", illegalStateCallSiteType()), null)
  } catch (error: LinkageError) {
    CallSiteLinker.keep(8, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(p0, p1, p2) as IllegalStateException?
  } catch (thrown: Throwable) {
    throw CallSiteLinker.pass(thrown)
  }
}

private fun registerAndUseRethrowFinal(p0: Any?, p1: Long, p2: Long): IllegalStateException? {
  val linked = CallSiteLinker.cells.get(9) ?: try {
    CallSiteLinker.keep(9, CallSiteLinker.site(registerAndUseHandle(), MethodHandles.lookup(), "\u00c7", illegalStateCallSiteType()), null)
  } catch (error: LinkageError) {
    CallSiteLinker.keep(9, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(p0, p1, p2) as IllegalStateException?
  } catch (thrown: Throwable) {
    throw CallSiteLinker.pass(thrown)
  }
}

/**
 * Cells 10, 12, 13, 14 and 15 all build their call sites from the handle in cell 11, each with its
 * own requested type.
 */
private fun loadLinkState(p0: Long, p1: Long): IntArray? {
  val linked = CallSiteLinker.cells.get(10) ?: try {
    CallSiteLinker.keep(10, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u00c7", linkIntArrayType()), null)
  } catch (error: LinkageError) {
    CallSiteLinker.keep(10, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(p0, p1) as IntArray?
  } catch (thrown: Throwable) {
    throw CallSiteLinker.pass(thrown)
  }
}

private fun linkHandle(): MethodHandle {
  val linked = CallSiteLinker.cells.get(11) ?: try {
    CallSiteLinker.keep(11, MethodHandles.lookup().findStatic(DocumentBootstrap::class.java, "a", linkCallSiteType()), null)
  } catch (error: ReflectiveOperationException) {
    CallSiteLinker.keep(11, null, CallSiteLinker.failure(error))
  } catch (error: LinkageError) {
    CallSiteLinker.keep(11, null, error)
  }
  return linked.get() as MethodHandle
}

private fun linkCallSiteType(): MethodType =
  MethodType.methodType(CallSite::class.java, MethodHandles.Lookup::class.java, String::class.java, MethodType::class.java)

private fun linkIntArrayType(): MethodType =
  MethodType.methodType(IntArray::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)

private fun storeLinkState(p0: Any?, p1: Long, p2: Long) {
  val linked = CallSiteLinker.cells.get(12) ?: try {
    CallSiteLinker.keep(12, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u00c7", linkVoidType()), null)
  } catch (error: LinkageError) {
    CallSiteLinker.keep(12, null, error)
  }
  // invoke is used here rather than invokeExact, so the call's argument and return types are
  // adapted to the (Object,long,long)void target.
  try {
    (linked.get() as CallSite).target.invoke(p0, p1, p2)
  } catch (thrown: Throwable) {
    throw CallSiteLinker.pass(thrown)
  }
}

private fun linkVoidType(): MethodType =
  MethodType.methodType(Void.TYPE, Any::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)

private fun loadRegisterGuard(p0: Long, p1: Long): IntArray? {
  val linked = CallSiteLinker.cells.get(13) ?: try {
    CallSiteLinker.keep(13, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u00c7", linkIntArrayType()), null)
  } catch (error: LinkageError) {
    CallSiteLinker.keep(13, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(p0, p1) as IntArray?
  } catch (thrown: Throwable) {
    throw CallSiteLinker.pass(thrown)
  }
}

private fun wrapLinkFault(p0: Any?, p1: Long, p2: Long): LinkFault? {
  val linked = CallSiteLinker.cells.get(14) ?: try {
    CallSiteLinker.keep(14, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u00c7", linkFaultType()), null)
  } catch (error: LinkageError) {
    CallSiteLinker.keep(14, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(p0, p1, p2) as LinkFault?
  } catch (thrown: Throwable) {
    throw CallSiteLinker.pass(thrown)
  }
}

private fun linkFaultType(): MethodType =
  MethodType.methodType(LinkFault::class.java, Any::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)

private fun rethrowLinkFault(p0: Any?, p1: Long, p2: Long): LinkFault? {
  val linked = CallSiteLinker.cells.get(15) ?: try {
    CallSiteLinker.keep(15, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u00c7", linkFaultType()), null)
  } catch (error: LinkageError) {
    CallSiteLinker.keep(15, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(p0, p1, p2) as LinkFault?
  } catch (thrown: Throwable) {
    throw CallSiteLinker.pass(thrown)
  }
}

// Holds each linked call site, or the error its linking raised, once per cell.
private class CallSiteLinker private constructor(
  private val value: Any?,
  private val error: LinkageError?,
) {
  /**
   * Rethrows the stored error on every call instead of returning a value, so a failed link is
   * never retried.
   */
  fun get(): Any? {
    if (error != null) {
      throw error
    }
    return value
  }

  companion object {
    /**
     * Sixteen slots, indexed by fixed numbers at each call site; entries are only ever set from
     * null, never cleared.
     */
    val cells: AtomicReferenceArray<CallSiteLinker?> = AtomicReferenceArray<CallSiteLinker?>(16)

    fun keep(cell: Int, value: Any?, error: LinkageError?): CallSiteLinker {
      // If another thread has already filled the cell, this write is dropped and the caller
      // receives the other thread's entry, so every caller sees one result.
      cells.compareAndSet(cell, null, CallSiteLinker(value, error))
      return cells.get(cell)!!
    }

    /**
     * The bootstrap is given (lookup, name, type); arguments[2] is that requested type and the
     * returned CallSite must match it exactly.
     */
    fun site(bootstrap: MethodHandle, vararg arguments: Any): CallSite {
      try {
        val site = bootstrap.invokeWithArguments(*arguments)
        if (site is CallSite) {
          // A result that is not a CallSite, or one whose target type differs, raises an exception
          // that the handler below wraps in BootstrapMethodError.
          if (site.target.type() != arguments[2]) throw WrongMethodTypeException() else return site
        } else throw ClassCastException()
      } catch (error: Error) {
        throw error
      } catch (failure: Throwable) {
        throw BootstrapMethodError(failure)
      }
    }

    /**
     * Accepts only bootstraps whose first of at least two parameters is a Lookup; anything else
     * fails with BootstrapMethodError.
     */
    fun constant(bootstrap: MethodHandle, vararg arguments: Any): Any? {
      try {
        return if (bootstrap.type().parameterCount() >= 2 && bootstrap.type()
            .parameterType(0) == MethodHandles.Lookup::class.java
        ) {
          // arguments[2] is a Class here, and invoking its identity handle casts the bootstrap
          // result to that class, so a wrong type surfaces as ClassCastException, which is then
          // wrapped.
          MethodHandles.identity(arguments[2] as Class<*>).invoke(bootstrap.invokeWithArguments(*arguments))
        } else {
          throw BootstrapMethodError()
        }
      } catch (error: Error) {
        throw error
      } catch (failure: Throwable) {
        throw BootstrapMethodError(failure)
      }
    }

    /**
     * A cause that is already a LinkageError is returned as is; otherwise, for example, a
     * NoSuchMethodException becomes a NoSuchMethodError with the same message whose cause is the
     * original cause or, lacking one, the exception itself.
     */
    fun failure(failure: ReflectiveOperationException): LinkageError =
      (failure.cause as? LinkageError
          ?: (if (failure is IllegalAccessException) {
            IllegalAccessError(failure.message)
          } else if (failure is NoSuchMethodException) {
            NoSuchMethodError(failure.message)
          } else if (failure is NoSuchFieldException) {
            NoSuchFieldError(failure.message)
          } else {
            IncompatibleClassChangeError(failure.message)
          })
          .also { it.initCause(failure.cause ?: failure) })

    /**
     * Never returns: it throws its argument unchanged, and the RuntimeException return type only
     * lets callers write throw pass(...) so the compiler treats the catch block as ending.
     */
    fun pass(failure: Throwable): RuntimeException {
      throw failure
    }
  }
}
