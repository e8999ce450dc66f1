/*
 * Entity form of BuildProgressService stored in the rhizomedb database. Each property reads and
 * writes its value through RTget and RTset, using the attribute id that the shared
 * BuildProgressServiceGeneratedSchema holds. Each API method first resolves a BuildProgressApi
 * from the kernel in the current coroutine context, using BuildProgressApiRemoteApiDescriptorImpl,
 * and then forwards the call with its arguments unchanged. The schema instance comes from the
 * factory that creates these entities.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.BuildProgressApi
import fleet.api.BuildProgressApiRemoteApiDescriptorImpl
import fleet.api.BuildProgressDescriptor
import fleet.api.BuildProgressEvent
import fleet.api.BuildProgressId
import fleet.api.BuildResult
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.Kernel
import fleet.kernel.getKernel
import fleet.rpc.RemoteApiDescriptor
import fleet.util.UID

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.flow.Flow

/**
 * The eid and initialized values go straight to BaseEntity. The schema supplies the attribute ids
 * that every accessor below uses.
 */
class BuildProgressServiceGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  entitySchema: BuildProgressServiceGeneratedSchema
) : BaseEntity(eid, BuildProgressService::class, initialized), BuildProgressService {
  val entitySchema: BuildProgressServiceGeneratedSchema = entitySchema

  /**
   * Calls the default resolve from BuildProgressService explicitly, so the interface's
   * implementation is used rather than another inherited one.
   */
  override fun resolve(kernel: Kernel, remoteApiDescriptor: RemoteApiDescriptor<BuildProgressApi>): BuildProgressApi =
    super<BuildProgressService>.resolve(kernel, remoteApiDescriptor)

  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as fleet.util.UID
    set(value) { RTset(this, entitySchema.uidAttr, value) }

  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as kotlin.String
    set(value) { RTset(this, entitySchema.apiAttr, value) }

  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr) as fleet.common.topology.ServiceProviderEntity
    set(value) { RTset(this, entitySchema.providerAttr, value) }

  /**
   * The only nullable property, so an absent value is read back as null instead of failing the
   * cast.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as fleet.common.topology.ServiceEntity2?
    set(value) { RTset(this, entitySchema.sourceOfTruthAttr, value) }

  // Each call resolves the remote API through the kernel of the calling coroutine
  override suspend fun getEvents(progressId: BuildProgressId, result: BuildResult?): Flow<BuildProgressEvent> =
    resolve(coroutineContext.getKernel(), BuildProgressApiRemoteApiDescriptorImpl).getEvents(progressId, result)

  override suspend fun subscribe(progressId: BuildProgressId, lastEventId: Long): Flow<BuildProgressEvent> =
    resolve(coroutineContext.getKernel(), BuildProgressApiRemoteApiDescriptorImpl).subscribe(progressId, lastEventId)

  override suspend fun subscribeForProgresses(): Flow<List<BuildProgressDescriptor>> =
    resolve(coroutineContext.getKernel(), BuildProgressApiRemoteApiDescriptorImpl).subscribeForProgresses()

}
