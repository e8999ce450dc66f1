/*
 * Database-backed FindService entity. Its properties read and write schema attributes through
 * RTget and RTset, and its search methods forward to a FindApi resolved at call time. Each call
 * fetches the kernel from the caller's coroutine context and passes it with the FindApi remote
 * descriptor to resolve. It then invokes the same method on the result.
 */
package fleet.common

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
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.Kernel
import fleet.kernel.getKernel
import fleet.rpc.RemoteApiDescriptor
import fleet.util.UID

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

import kotlin.coroutines.coroutineContext

class FindServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: FindServiceGeneratedSchema) : BaseEntity(eid, FindService::class, initialized), FindService {
  override fun resolve(kernel: Kernel, remoteApiDescriptor: RemoteApiDescriptor<FindApi>): FindApi {
    // Explicit super<FindService> selects the interface's resolve implementation for this entity.
    return super<FindService>.resolve(kernel, remoteApiDescriptor)
  }
  /**
   * Each accessor goes straight to the entity's stored attribute through entitySchema; no value is
   * held in a field of this object.
   */
  override var uid: UID
    get() = this.RTget(entitySchema.uidAttr)
    set(value) { this.RTset(entitySchema.uidAttr, value) }
  override var api: String
    get() = this.RTget(entitySchema.apiAttr)
    set(value) { this.RTset(entitySchema.apiAttr, value) }
  override var provider: ServiceProviderEntity
    get() = this.RTget(entitySchema.providerAttr)
    set(value) { this.RTset(entitySchema.providerAttr, value) }
  override var sourceOfTruth: ServiceEntity2?
    get() = this.RTget(entitySchema.sourceOfTruthAttr)
    set(value) { this.RTset(entitySchema.sourceOfTruthAttr, value) }
  override var os: Os
    get() = this.RTget(entitySchema.osAttr)
    set(value) { this.RTset(entitySchema.osAttr, value) }
  override var servingHost: HostEntity
    get() = this.RTget(entitySchema.servingHostAttr)
    set(value) { this.RTset(entitySchema.servingHostAttr, value) }
  override suspend fun findFile(projectId: ProjectRootId, query: List<String>, offset: Int, limit: Int): FindFileResult {
    // Resolution runs anew on every call; the cast gives the descriptor object the
    // RemoteApiDescriptor<FindApi> type that resolve takes.
    return resolve(getKernel(coroutineContext), (FindApiRemoteApiDescriptorImpl as RemoteApiDescriptor<FindApi>)).findFile(projectId, query, offset, limit)
  }
  override suspend fun findText(projectRoot: ProtocolPath, query: String, opts: TextSearchOpts, limit: Int, results: SendChannel<TextSearchItem>, control: ReceiveChannel<TextSearchControl>) {
    // The channels are passed on as the same objects, so the resolved FindApi reads control and
    // writes results directly.
    return resolve(getKernel(coroutineContext), (FindApiRemoteApiDescriptorImpl as RemoteApiDescriptor<FindApi>)).findText(projectRoot, query, opts, limit, results, control)
  }
}
