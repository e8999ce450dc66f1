/*
 * Backs the ExecService entity with database storage. Each property getter and setter reads or
 * writes one attribute whose id comes from the shared ExecServiceGeneratedSchema, through RTget
 * and RTset, and the getter casts the stored value to the declared type. Each of the six service
 * methods reads the kernel from the calling coroutine's context and resolves an ExecApi through
 * resolve with ExecApiRemoteApiDescriptorImpl. It then forwards its arguments unchanged and
 * returns that API's result as it is. Resolution is repeated on every call and never cached, so
 * each call resolves against the kernel of its own coroutine.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.EnvironmentOpts
import fleet.api.ExecApi
import fleet.api.ExecApiRemoteApiDescriptorImpl
import fleet.api.IOError
import fleet.api.Os
import fleet.api.OsAwareEnvironment
import fleet.api.Platform
import fleet.api.ProcessCommand
import fleet.api.ProtocolPath
import fleet.api.Pty
import fleet.api.RemoteProcess
import fleet.api.RpcResult
import fleet.api.SpawnedProcess
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.Kernel
import fleet.kernel.getKernel
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.Blob
import fleet.util.UID

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

// GENERATED - DO NOT MODIFY MANUALLY
class ExecServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ExecServiceGeneratedSchema) : BaseEntity(eid, ExecService::class, initialized), ExecService {
  /**
   * The getter uses a non-null cast, so if RTget yields null for this attribute the read throws
   * instead of returning null; the same holds for api, os, servingHost and provider.
   */
  override var uid: UID
    get() = RTget(this as Entity, entitySchema.uidAttr) as UID
    set(value) {
      RTset(this as Entity, entitySchema.uidAttr, value)
    }
  /**
   * sourceOfTruth is the only property read with a nullable cast, so an absent value reads as null
   * here.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this as Entity, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) {
      RTset(this as Entity, entitySchema.sourceOfTruthAttr, value)
    }
  override var api: String
    get() = RTget(this as Entity, entitySchema.apiAttr) as String
    set(value) {
      RTset(this as Entity, entitySchema.apiAttr, value)
    }
  override var os: Os
    get() = RTget(this as Entity, entitySchema.osAttr) as Os
    set(value) {
      RTset(this as Entity, entitySchema.osAttr, value)
    }
  override var servingHost: HostEntity
    get() = RTget(this as Entity, entitySchema.servingHostAttr) as HostEntity
    set(value) {
      RTset(this as Entity, entitySchema.servingHostAttr, value)
    }
  override var provider: ServiceProviderEntity
    get() = RTget(this as Entity, entitySchema.providerAttr) as ServiceProviderEntity
    set(value) {
      RTset(this as Entity, entitySchema.providerAttr, value)
    }

  /**
   * The stdin, control, stdout and stderr channels go to the resolved API as they are; this method
   * neither reads, writes nor closes them. The RpcResult carrying either a SpawnedProcess or an
   * IOError is returned without inspection.
   */
  override suspend fun exec(executable: String, arguments: List<String>, workingDirectoryPath: String?, environment: EnvironmentOpts, stdin: ReceiveChannel<Blob>, control: ReceiveChannel<ProcessCommand>, stdout: SendChannel<Blob>, stderr: SendChannel<Blob>, pty: Pty?): RpcResult<SpawnedProcess, out IOError> {
    val kernel = coroutineContext.getKernel()
    val api = resolve(kernel, ExecApiRemoteApiDescriptorImpl)
    return api.exec(executable, arguments, workingDirectoryPath, environment, stdin, control, stdout, stderr, pty)
  }

  override suspend fun getEnvironmentInternal(): OsAwareEnvironment {
    val kernel = coroutineContext.getKernel()
    val api = resolve(kernel, ExecApiRemoteApiDescriptorImpl)
    return api.getEnvironmentInternal()
  }

  override suspend fun getPlatform(): Platform {
    val kernel = coroutineContext.getKernel()
    val api = resolve(kernel, ExecApiRemoteApiDescriptorImpl)
    return api.getPlatform()
  }

  /**
   * A null result from the resolved API passes straight through to the caller.
   */
  override suspend fun getProcessInfo(pid: Int): RemoteProcess? {
    val kernel = coroutineContext.getKernel()
    val api = resolve(kernel, ExecApiRemoteApiDescriptorImpl)
    return api.getProcessInfo(pid)
  }

  override suspend fun getProcessList(): List<RemoteProcess> {
    val kernel = coroutineContext.getKernel()
    val api = resolve(kernel, ExecApiRemoteApiDescriptorImpl)
    return api.getProcessList()
  }

  override suspend fun which(name: String): ProtocolPath? {
    val kernel = coroutineContext.getKernel()
    val api = resolve(kernel, ExecApiRemoteApiDescriptorImpl)
    return api.which(name)
  }

  /**
   * The qualified super<ExecService> call names ExecService as the supertype whose resolve
   * implementation runs, and every service method above goes through it.
   */
  override fun resolve(kernel: Kernel, remoteApiDescriptor: RemoteApiDescriptor<ExecApi>): ExecApi {
    return super<ExecService>.resolve(kernel, remoteApiDescriptor)
  }
}
