/*
 * Provides an entity whose fields are read and written through attributes in entitySchema. It
 * forwards find requests to a FindApi, which it gets by resolving this entity against the
 * transactor in the current coroutine context. findFile resolves and delegates directly. findText
 * first asks a guard call site whether to go on, then delegates; on a LinkFault it passes the
 * fault through two more call sites before throwing. The call sites and their bootstrap handle are
 * linked on first use and cached in a four-slot array shared by all instances, and a failed link
 * is cached and rethrown on every later use.
 */
package fleet.common

import com.jetbrains.fleet.rpc.errors.LinkFault
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FindApi
import fleet.api.FindApiRemoteApiDescriptorImpl
import fleet.api.FindFileResult
import fleet.api.Os
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.TextSearchControl
import fleet.api.TextSearchItem
import fleet.api.TextSearchOpts
import fleet.common.document.DocumentBootstrap
import fleet.common.topology.HostEntity
import fleet.common.topology.LegacyServiceProviderEntity
import fleet.common.topology.ServiceEntity2
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getTransactor
import fleet.util.UID
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

public class FindServiceGeneratedImpl(
  eid: Int, initialized: Boolean, public val entitySchema: FindServiceGeneratedSchema,
) : BaseEntity(eid, FindService::class, initialized), FindService {

  /**
   * Each accessor reads or writes the attribute that entitySchema names, and each getter's cast
   * throws if the stored value has a different type.
   */
  public var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) = RTset(this, entitySchema.uidAttr, value as Any)

  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(value) = RTset(this, entitySchema.apiAttr, value as Any)

  override var legacyProvider: LegacyServiceProviderEntity
    get() = RTget(this, entitySchema.legacyProviderAttr) as LegacyServiceProviderEntity
    set(value) = RTset(this, entitySchema.legacyProviderAttr, value as Any)

  override var sourceOfTruth: ServiceEntity2
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2
    set(value) = RTset(this, entitySchema.sourceOfTruthAttr, value as Any)

  override var os: Os
    get() = RTget(this, entitySchema.osAttr) as Os
    set(value) = RTset(this, entitySchema.osAttr, value as Any)

  override var servingHost: HostEntity
    get() = RTget(this, entitySchema.servingHostAttr) as HostEntity
    set(value) = RTset(this, entitySchema.servingHostAttr, value as Any)

  override suspend fun findFile(
    projectId: ProjectRootId,
    query: List<String>,
    offset: Int,
    limit: Int,
  ): FindFileResult = run {
      // Resolution runs on every call and uses the transactor from the caller's coroutine context,
      // so this must be called inside a context that carries one.
      val desc = FindApiRemoteApiDescriptorImpl
      val resolvableApiEntity = this as ResolvableApiEntity
      val result = resolvableApiEntity.resolve(coroutineContext.getTransactor(), desc) as FindApi
      result.findFile(projectId, query, offset, limit)
    }

  override suspend fun findText(
    projectRoot: ProtocolPath,
    query: String,
    opts: TextSearchOpts,
    limit: Int,
    results: SendChannel<TextSearchItem>,
    control: ReceiveChannel<TextSearchControl>,
  ): Unit {
    // The same seed goes, together with a per-call key, to all three call sites used in this
    // method.
    val seed = 136143577539140L
    val flag = resolveGuard(-2054814392600610391L, seed)
    val desc = FindApiRemoteApiDescriptorImpl
    val resolvableApiEntity = this as ResolvableApiEntity
    // A non-zero guard skips the remote call entirely
    if (flag != 0) {
      return
    }
    // The try covers both resolution and the remote call, so a LinkFault from either one takes the
    // fault path.
    try {
      val result = resolvableApiEntity.resolve(coroutineContext.getTransactor(), desc) as FindApi
      result.findText(projectRoot, query, opts, limit, results, control)
    }
    catch (fault: LinkFault) {
      // wrapFault's result is thrown and caught straight back, so wrapped ends up holding the
      // LinkFault it returns; any other throwable it raises escapes the method.
      val wrapped = try {
        throw wrapFault(fault, -2085192255697650552L, seed)
      } catch (inner: LinkFault) {
        inner
      }
      // Both fault steps get the same key; if rethrowFault throws instead of returning, that
      // throwable propagates.
      throw rethrowFault(wrapped, -2085192255697650552L, seed)
    }
  }

  // Call sites are bootstrapped lazily through DocumentBootstrap and cached per slot
  private fun resolveGuard(key: Long, seed: Long): Int {
    // Slot 0 holds the guard call site. A LinkageError from linking is stored in the slot in its
    // place, so later calls rethrow that same error without trying to link again.
    var linked = Linkage.cells.get(0)
    if (linked == null) {
      linked = try {
        Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", guardType()), null)
      } catch (error: LinkageError) {
        Linkage.keep(0, null, error)
      }
    }
    try {
      // invokeExact needs the target to be exactly (long, long) -> int; site checked this against
      // guardType when linking.
      return (linked.get() as CallSite).target.invokeExact(key, seed) as Int
    } catch (thrown: Throwable) {
      // pass always throws, so this throw only satisfies the compiler.
      throw Linkage.pass<Throwable>(thrown)
    }
  }

  /**
   * Slot 1 caches the static method "a" on DocumentBootstrap, looked up with the bootstrap
   * signature (Lookup, String, MethodType) -> CallSite.
   */
  private fun bootstrapHandle(): MethodHandle {
    var linked = Linkage.cells.get(1)
    if (linked == null) {
      linked = try {
        Linkage.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap::class.java, "a", bootstrapType()), null)
      } catch (error: ReflectiveOperationException) {
        // failure turns reflective exceptions into LinkageErrors so that one slot can store either
        // kind of failure.
        Linkage.keep(1, null, Linkage.failure(error))
      } catch (error: LinkageError) {
        Linkage.keep(1, null, error)
      }
    }
    return linked.get() as MethodHandle
  }

  /**
   * Slots 2 and 3 are linked on their own with the same name and type, so wrapFault and
   * rethrowFault each hold a separate call site.
   */
  private fun wrapFault(thrown: Any?, key: Long, seed: Long): LinkFault {
    var linked = Linkage.cells.get(2)
    if (linked == null) {
      linked = try {
        Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null)
      } catch (error: LinkageError) {
        Linkage.keep(2, null, error)
      }
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(thrown, key, seed) as LinkFault
    } catch (thrown: Throwable) {
      throw Linkage.pass<Throwable>(thrown)
    }
  }

  private fun rethrowFault(thrown: Any?, key: Long, seed: Long): LinkFault {
    var linked = Linkage.cells.get(3)
    if (linked == null) {
      linked = try {
        Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null)
      } catch (error: LinkageError) {
        Linkage.keep(3, null, error)
      }
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(thrown, key, seed) as LinkFault
    } catch (thrown: Throwable) {
      throw Linkage.pass<Throwable>(thrown)
    }
  }

  private companion object {
    private fun identity(fault: LinkFault): LinkFault {
      return fault
    }

    private fun bootstrapType(): MethodType {
      val parameters = arrayOf<Class<*>>(MethodHandles.Lookup::class.java, String::class.java, MethodType::class.java)
      return MethodType.methodType(CallSite::class.java, parameters)
    }

    private fun guardType(): MethodType {
      val parameters = arrayOf<Class<*>>(Long::class.java, Long::class.java)
      return MethodType.methodType(Int::class.java, parameters)
    }

    private fun faultType(): MethodType {
      val parameters = arrayOf<Class<*>>(Any::class.java, Long::class.java, Long::class.java)
      return MethodType.methodType(LinkFault::class.java, parameters)
    }
  }

  /**
   * Holds either a linked value or the error that linking raised; get returns the value or
   * rethrows the error.
   */
  private class Linkage(
    private val value: Any?,
    private val error: LinkageError?,
  ) {
    fun get(): Any? {
      if (error != null) {
        throw error
      } else {
        return value
      }
    }

    companion object {
      /**
       * Slot 0 is the guard, 1 the bootstrap handle, 2 wrapFault and 3 rethrowFault.
       */
      val cells: AtomicReferenceArray<Linkage?> = AtomicReferenceArray<Linkage?>(
        4
      )

      fun keep(
        cell: Int,
        value: Any?,
        error: LinkageError?,
      ): Linkage {
        // Only the first keep on an empty slot stores its result. Later or racing callers have
        // theirs discarded and all return the stored entry.
        cells.compareAndSet(cell, null, Linkage(value, error))
        return cells.get(cell)!!
      }

      /**
       * args are lookup, name and expected MethodType. The result must be a CallSite whose target
       * type equals args[2]; errors pass through unchanged and other throwables are wrapped in
       * BootstrapMethodError.
       */
      fun site(bsm: MethodHandle, vararg args: Any?): Any {
        try {
          val result = bsm.invokeWithArguments(*args)
          if (result !is CallSite) {
            throw ClassCastException()
          }
          if (result.target.type() != args[2]) {
            throw WrongMethodTypeException()
          }
          return result
        } catch (error: Error) {
          throw error
        } catch (error: Throwable) {
          throw BootstrapMethodError(error)
        }
      }

      fun constant(bsm: MethodHandle, vararg args: Any?): Any? {
        try {
          // The bootstrap must take at least two parameters, the first being a Lookup; the result
          // is checked against the Class in args[2] through an identity handle.
          if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup::class.java) {
            throw BootstrapMethodError()
          }
          return MethodHandles.identity(args[2] as Class<*>).invoke(bsm.invokeWithArguments(*args))
        } catch (error: Error) {
          throw error
        } catch (error: Throwable) {
          throw BootstrapMethodError(error)
        }
      }

      fun failure(t: ReflectiveOperationException): LinkageError {
        // A cause that is already a LinkageError is returned as is; otherwise, for example,
        // NoSuchMethodException becomes NoSuchMethodError with the original kept as its cause.
        if (t.cause != null && t.cause is LinkageError) {
          return t.cause as LinkageError
        } else {
          val error = when (t) {
            is IllegalAccessException -> IllegalAccessError(t.message)
            is NoSuchMethodException -> NoSuchMethodError(t.message)
            is NoSuchFieldException -> NoSuchFieldError(t.message)
            else -> IncompatibleClassChangeError(t.message)
          }
          error.initCause(t.cause ?: t)
          return error
        }
      }

      @Suppress("UNCHECKED_CAST")
      fun <T : Throwable> pass(t: Throwable): RuntimeException {
        throw t as T
      }
    }
  }
}
