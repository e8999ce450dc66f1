/*
 * Runs contractIndexer for a coroutine scope behind a guard call, and passes any
 * IllegalStateException it throws to a second call whose result is thrown in its place. Both calls
 * reach their targets through CallSiteCache. On first use of a cell, the cache finds the static
 * bootstrap method a on DocumentBootstrap and asks it for a CallSite of the cell's method type. It
 * then checks the target's type and stores either the CallSite or the LinkageError in an atomic
 * array, so every later call on that cell reuses one stored outcome.
 */
package fleet.common

import fleet.common.document.DocumentBootstrap
import fleet.common.topology.contractIndexer
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlinx.coroutines.CoroutineScope

internal class CommonPluginLoadClosure : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    val key = 88437884878080L
    // A nonzero guard value skips the body.
    if (guardSite(8953154474512983789L, key) != 0) return
    try {
      contractIndexer()
    } catch (error: IllegalStateException) {
      // What is thrown is whatever the cell 4 target returns for this error, which need not be the
      // caught instance.
      throw callFaultSite(error, 8955842135759876158L, key)
    }
  }

  private fun passThrough(error: IllegalStateException): IllegalStateException = error

  private fun guardSite(first: Long, second: Long): Int =
    CallSiteCache.invokeExact_val(0, MethodHandles.lookup(), CallSiteCache.type1(), first, second)

  private fun dispatchFaultSite(error: Any?, first: Long, second: Long): IllegalStateException =
    CallSiteCache.invokeExact_val(2, MethodHandles.lookup(), CallSiteCache.type2(), error, first, second)

  private fun resumeFaultSite(error: Any?, first: Long, second: Long): IllegalStateException =
    CallSiteCache.invokeExact_val(3, MethodHandles.lookup(), CallSiteCache.type2(), error, first, second)

  /**
   * The cell 4 target must have exactly the type (Object, long, long) IllegalStateException, or
   * linking fails with a BootstrapMethodError.
   */
  private fun callFaultSite(error: Any?, first: Long, second: Long): IllegalStateException =
    CallSiteCache.invokeExact_val(4, MethodHandles.lookup(), CallSiteCache.type2(), error, first, second)

  private fun returnFaultSite(error: Any?, first: Long, second: Long): IllegalStateException =
    CallSiteCache.invokeExact_val(5, MethodHandles.lookup(), CallSiteCache.type2(), error, first, second)

  // Links the dynamic call sites on first use and caches the outcome, linkage errors included.
  private object CallSiteCache {
    // Index 1 holds the bootstrap handle, and indexes 0 and 2 to 5 hold call sites; null means the
    // cell is not linked yet.
    private val cells = AtomicReferenceArray<CallLinkage?>(6)

    // Holds either a linked value or the linking error; get rethrows the stored error on every
    // call, so a failed cell is never retried.
    private class CallLinkage(val value: Any?, val error: LinkageError?) {
      fun get(): Any? {
        if (error != null) throw error
        return value
      }
    }

    // Only the first outcome stored in a cell survives: if another thread filled the cell first,
    // its record is returned and x is dropped, so racing callers share one link.
    private fun keep(cell: Int, value: Any?, error: LinkageError?): CallLinkage {
      val x = CallLinkage(value, error)
      if (cells.compareAndSet(cell, null, x)) return x
      return cells.get(cell) as CallLinkage
    }

    // args are the lookup, the name and the requested MethodType, which is why args[2] is compared
    // with the target's type. Errors pass through unchanged, and anything else, including the
    // ClassCastException and WrongMethodTypeException thrown here, comes out wrapped in a
    // BootstrapMethodError.
    private fun site(bs: MethodHandle, vararg args: Any?): Any? {
      try {
        val res = bs.invokeWithArguments(*args)
        if (res !is CallSite) throw ClassCastException()
        // The linked target must have the requested type.
        if (res.target.type() != args[2]) throw WrongMethodTypeException()
        return res
      } catch (error: Error) {
        throw error
      } catch (thrown: Throwable) {
        throw BootstrapMethodError(thrown)
      }
    }

    private fun constant(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
      try {
        if (bootstrap.type().parameterCount() < 2
          || bootstrap.type().parameterType(0) != MethodHandles.Lookup::class.java) {
          throw BootstrapMethodError()
        }
        return MethodHandles.identity(arguments[2] as Class<*>)
          .invokeWithArguments(bootstrap.invokeWithArguments(*arguments))
      } catch (error: Error) {
        throw error
      } catch (thrown: Throwable) {
        throw BootstrapMethodError(thrown)
      }
    }

    // IncompatibleClassChangeError is the fallback, and the three checked types are disjoint, so
    // at most one of them replaces it. For example, a NoSuchMethodException with no cause becomes
    // a NoSuchMethodError whose cause is that exception.
    private fun failure(thrown: ReflectiveOperationException): LinkageError {
      // A linkage error behind the reflective failure is passed on as it is
      if (thrown.cause is LinkageError) return thrown.cause as LinkageError

      var error: LinkageError = IncompatibleClassChangeError(thrown.message)
      if (thrown is IllegalAccessException)
        error = IllegalAccessError(thrown.message)
      if (thrown is NoSuchMethodException)
        error = NoSuchMethodError(thrown.message)
      if (thrown is NoSuchFieldException)
        error = NoSuchFieldError(thrown.message)
      error.initCause(if (thrown.cause == null) thrown else thrown.cause)
      return error
    }

    // Returns Nothing so callers can write throw pass(thrown): the original throwable, checked or
    // not, is rethrown here, and the outer throw is never reached.
    private fun pass(thrown: Throwable): Nothing {
      throw thrown
    }

    private fun bootstrap0(lookup: MethodHandles.Lookup): MethodHandle {
      val cell = 1
      return (cells.get(cell) ?: try {
        keep(cell,
          lookup.findStatic(DocumentBootstrap::class.java, "a", type0()), null)
      } catch (error: ReflectiveOperationException) {
        keep(cell, null, failure(error))
      } catch (error: LinkageError) {
        keep(cell, null, error)
      }).get() as MethodHandle
    }

    private fun type0(): MethodType = MethodType.methodType(CallSite::class.java,
      MethodHandles.Lookup::class.java, String::class.java, MethodType::class.java)

    fun type1(): MethodType = MethodType.methodType(java.lang.Integer.TYPE,
      java.lang.Long.TYPE, java.lang.Long.TYPE)

    fun type2(): MethodType = MethodType.methodType(IllegalStateException::class.java,
      Any::class.java, java.lang.Long.TYPE, java.lang.Long.TYPE)

    // A lookup error from bootstrap0 and a BootstrapMethodError from site are both LinkageErrors,
    // so either is cached in this cell and rethrown on each later use.
    private fun callSite(cell: Int, lookup: MethodHandles.Lookup, type: MethodType): CallLinkage {
      return cells.get(cell) ?: try {
        keep(cell, site(bootstrap0(lookup), lookup, "\u00C7", type), null)
      } catch (error: LinkageError) {
        keep(cell, null, error)
      }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> invokeExact_val(cell: Int, lookup: MethodHandles.Lookup, type: MethodType, vararg args: Any?): T {
      try {
        return ((callSite(cell, lookup, type).get() as CallSite).target.invokeWithArguments(*args)) as T
      } catch (thrown: Throwable) {
        throw pass(thrown)
      }
    }

  }

}
