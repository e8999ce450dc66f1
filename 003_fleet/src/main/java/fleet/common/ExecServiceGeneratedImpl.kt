/*
 * Backs the exec service with a database entity: each property reads or writes one attribute named
 * by entitySchema, and each API method forwards to a resolved remote implementation. The entity
 * carries its id, an initialized flag and its schema. RPC calls need nothing stored beyond that,
 * since every call resolves its target again from the current coroutine's transactor.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.EnvironmentOpts
import fleet.api.ExecApiRemoteApiDescriptorImpl
import fleet.api.IOError
import fleet.api.OsAwareEnvironment
import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProcessCommand
import fleet.api.ProtocolPath
import fleet.api.Pty
import fleet.api.RemoteProcess
import fleet.api.RpcResult
import fleet.api.SpawnedProcess
import fleet.common.topology.HostEntity
import fleet.common.topology.LegacyServiceProviderEntity
import fleet.common.topology.ServiceEntity2
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getTransactor
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

/**
 * entitySchema supplies the attribute handles, while the id and initialized flag go straight to
 * BaseEntity along with ExecService as the entity type.
 */
class ExecServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ExecServiceGeneratedSchema) : BaseEntity(eid, ExecService::class, initialized), ExecService {
  /**
   * Getters cast the stored value to a non-null type, so an attribute that reads back null makes
   * the getter throw; setters hand the new value to RTset for the matching attribute.
   */
  var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) {
      RTset(entitySchema.uidAttr, value)
    }
  override var api: String
    get() = RTget(entitySchema.apiAttr) as String
    set(value) {
      RTset(entitySchema.apiAttr, value)
    }
  override var legacyProvider: LegacyServiceProviderEntity
    get() = RTget(entitySchema.legacyProviderAttr) as LegacyServiceProviderEntity
    set(value) {
      RTset(entitySchema.legacyProviderAttr, value)
    }
  override var sourceOfTruth: ServiceEntity2
    get() = RTget(entitySchema.sourceOfTruthAttr) as ServiceEntity2
    set(value) {
      RTset(entitySchema.sourceOfTruthAttr, value)
    }
  override var os: Os
    get() = RTget(entitySchema.osAttr) as Os
    set(value) {
      RTset(entitySchema.osAttr, value)
    }
  override var servingHost: HostEntity
    get() = RTget(entitySchema.servingHostAttr) as HostEntity
    set(value) {
      RTset(entitySchema.servingHostAttr, value)
    }

  override suspend fun exec(executable: String, arguments: List<String>, workingDirectoryPath: ProtocolPath?, environment: EnvironmentOpts, stdin: ReceiveChannel<Blob>, control: ReceiveChannel<ProcessCommand>, stdout: SendChannel<Blob>, stderr: SendChannel<Blob>, pty: Pty?): RpcResult<SpawnedProcess, IOError> {
    // Casting this to ResolvableApiEntity throws ClassCastException if the entity does not
    // implement it. resolve takes the transactor found in the caller's coroutine context and the
    // exec API descriptor, and the object it returns gets the same arguments in the same order.
    return (this as ResolvableApiEntity).resolve(coroutineContext.getTransactor(), ExecApiRemoteApiDescriptorImpl).exec(executable, arguments, workingDirectoryPath, environment, stdin, control, stdout, stderr, pty)
  }

  override suspend fun which(name: String): ProtocolPath {
    // Every method repeats this resolve step, so this class keeps no resolved implementation
    // between calls.
    return (this as ResolvableApiEntity).resolve(coroutineContext.getTransactor(), ExecApiRemoteApiDescriptorImpl).which(name)
  }

  override suspend fun getPlatform(): Platform {
    return (this as ResolvableApiEntity).resolve(coroutineContext.getTransactor(), ExecApiRemoteApiDescriptorImpl).getPlatform()
  }

  override suspend fun getEnvironmentInternal(): OsAwareEnvironment {
    return (this as ResolvableApiEntity).resolve(coroutineContext.getTransactor(), ExecApiRemoteApiDescriptorImpl).getEnvironmentInternal()
  }

  override suspend fun getProcessList(): List<RemoteProcess> {
    return (this as ResolvableApiEntity).resolve(coroutineContext.getTransactor(), ExecApiRemoteApiDescriptorImpl).getProcessList()
  }

  override suspend fun getProcessInfo(pid: Int): RemoteProcess? {
    return (this as ResolvableApiEntity).resolve(coroutineContext.getTransactor(), ExecApiRemoteApiDescriptorImpl).getProcessInfo(pid)
  }
}
