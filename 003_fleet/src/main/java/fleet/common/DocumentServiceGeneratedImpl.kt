/*
 * Implements DocumentService as a database entity. Its four properties read and write the entity's
 * attributes through RTget and RTset, using the attribute handles held by entitySchema. Each
 * document operation resolves the remote document API through the transactor of the calling
 * coroutine and forwards its arguments unchanged. autoSaveAll adds a guard call and routes a
 * LinkFault through two more calls. Those calls go through a CallSiteCache that links each cell
 * once and keeps the resulting CallSite or LinkageError: cell 0 is the guard, cell 1 the bootstrap
 * handle, and cells 2 and 3 the fault calls.
 */
package fleet.common

import com.jetbrains.fleet.rpc.errors.LinkFault
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.RpcResult
import fleet.api.document.DocumentFileId
import fleet.api.workspace.document.DocumentApiRemoteApiDescriptorImpl
import fleet.common.document.DocumentBootstrap
import fleet.common.topology.LegacyServiceProviderEntity
import fleet.common.topology.ServiceEntity2
import fleet.kernel.transactor
import fleet.util.UID
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.coroutineContext

class DocumentServiceGeneratedImpl(eid: Int,
  initialized: Boolean,
  val entitySchema: DocumentServiceGeneratedSchema) : BaseEntity(eid, DocumentService::class, initialized),
  DocumentService {

  /**
   * Each getter casts the stored attribute value, so a value of another type fails with
   * ClassCastException when it is read, not when it is written.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(value) {
      RTset(this, entitySchema.apiAttr, value)
    }

  override var legacyProvider: LegacyServiceProviderEntity
    get() = RTget(this, entitySchema.legacyProviderAttr) as LegacyServiceProviderEntity
    set(value) {
      RTset(this, entitySchema.legacyProviderAttr, value)
    }

  override var sourceOfTruth: ServiceEntity2
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2
    set(value) {
      RTset(this, entitySchema.sourceOfTruthAttr, value)
    }

  /**
   * resolve is called afresh on every operation with the transactor taken from the current
   * coroutine context, and nothing here keeps the resolved API between calls.
   */
  override suspend fun openTextFile(fileAddress: FileAddress): RpcResult<UID, IOError> =
    resolve(coroutineContext.transactor, DocumentApiRemoteApiDescriptorImpl).openTextFile(fileAddress = fileAddress)

  override suspend fun openBinaryFile(fileAddress: FileAddress): RpcResult<UID, IOError> =
    resolve(coroutineContext.transactor, DocumentApiRemoteApiDescriptorImpl).openBinaryFile(fileAddress = fileAddress)

  override suspend fun reload(documentId: DocumentFileId): IOError =
    resolve(coroutineContext.transactor, DocumentApiRemoteApiDescriptorImpl).reload(documentId = documentId)

  override suspend fun move(
    documentId: DocumentFileId,
    newAddress: FileAddress,
    force: Boolean,
  ): IOError =
    resolve(coroutineContext.transactor, DocumentApiRemoteApiDescriptorImpl).move(documentId = documentId, newAddress = newAddress, force = force)

  override suspend fun save(
    documentId: DocumentFileId,
    mode: OpenMode,
    ignoreConflicts: Boolean,
  ): IOError =
    resolve(coroutineContext.transactor, DocumentApiRemoteApiDescriptorImpl).save(documentId = documentId, mode = mode, ignoreConflicts = ignoreConflicts)

  override suspend fun autoSaveAll() {
    val key = 1583856427469L
    // A nonzero guard value skips the call.
    if (guardSite(2374152989826808352L, key) != 0) return
    try {
      resolve(coroutineContext.transactor, DocumentApiRemoteApiDescriptorImpl).autoSaveAll()
    } catch (fault: LinkFault) {
      val rethrown = try {
        throw callFaultSite(fault, 2343860098460069521L, key)
      } catch (inner: LinkFault) {
        inner
      }
      throw rethrowFaultSite(rethrown, 2343860098460069521L, key)
    }
  }

  private fun passThrough(fault: LinkFault): LinkFault = fault

  /**
   * Cell 0 with the type (long, long) int; invokeWithArguments boxes the Longs on the way in and
   * the Int on the way out.
   */
  private fun guardSite(first: Long, second: Long): Int =
    CallSiteCache.invokeExact_val(0, MethodHandles.lookup(), CallSiteCache.type1(), first, second)

  private fun callFaultSite(error: Any?, first: Long, second: Long): LinkFault =
    CallSiteCache.invokeExact_val(2, MethodHandles.lookup(), CallSiteCache.type2(), error, first, second)

  private fun rethrowFaultSite(error: Any?, first: Long, second: Long): LinkFault =
    CallSiteCache.invokeExact_val(3, MethodHandles.lookup(), CallSiteCache.type2(), error, first, second)

  // Links the dynamic call sites on first use and caches the outcome, linkage errors included.
  private object CallSiteCache {
    // Index 1 holds the bootstrap handle, and indexes 0, 2 and 3 hold call sites; null means not
    // yet linked.
    private val cells = AtomicReferenceArray<CallLinkage?>(4)

    // A stored error is rethrown on every get, so a cell that failed to link fails the same way on
    // each call.
    private class CallLinkage(val value: Any?, val error: LinkageError?) {
      fun get(): Any? {
        if (error != null) throw error
        return value
      }
    }

    // The compare-and-set lets only the first outcome into a cell, and a thread that loses the
    // race returns the winner's record instead of its own.
    private fun keep(cell: Int, value: Any?, error: LinkageError?): CallLinkage {
      val x = CallLinkage(value, error)
      if (cells.compareAndSet(cell, null, x)) return x
      return cells.get(cell) as CallLinkage
    }

    // args[2] is the requested MethodType. A non-CallSite result or a type mismatch is rethrown as
    // a BootstrapMethodError, while Errors pass through as they are.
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

    // A LinkageError cause is returned as it is. Otherwise the matching error type is chosen, and
    // its cause is the original cause if there is one, else the exception itself.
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

    // Returns Nothing, so throw pass(thrown) rethrows the original throwable unchanged.
    private fun pass(thrown: Throwable): Nothing {
      throw thrown
    }

    // A findStatic failure is stored in cell 1, so later calls throw it without looking the method
    // up again.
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

    // The return type is exactly LinkFault, so site rejects a target that returns any other type.
    fun type2(): MethodType = MethodType.methodType(LinkFault::class.java,
      Any::class.java, java.lang.Long.TYPE, java.lang.Long.TYPE)

    // Errors from bootstrap0 and from site are LinkageErrors, so they are cached in this cell as
    // well.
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
