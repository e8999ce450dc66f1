package fleet.common.run.impl

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.ProjectRootId
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.protocol.run.RunAnythingApi
import fleet.protocol.run.RunAnythingApiRemoteApiDescriptorImpl
import fleet.protocol.run.RunAnythingProviderDescriptor
import fleet.protocol.run.RunAnythingProviderId
import fleet.protocol.run.RunTask
import fleet.rpc.RemoteApiDescriptor
import fleet.util.UID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow

/**
 * Service entity whose fields live in the database under the attribute ids of entitySchema; its
 * api calls go to the remote api that the entity resolves to in the current kernel.
 */
class RunAnythingServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: RunAnythingServiceGeneratedSchema) : BaseEntity(eid, RunAnythingService::class, initialized), RunAnythingService {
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
  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
    set(value) {
      RTset(this, entitySchema.providerAttr, value)
    }
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) {
      RTset(this, entitySchema.sourceOfTruthAttr, value)
    }

  private suspend fun remote(): RunAnythingApi =
    (this as ResolvableApiEntity<RunAnythingApi>).resolve(coroutineContext.getKernel(), RunAnythingApiRemoteApiDescriptorImpl as RemoteApiDescriptor<RunAnythingApi>)

  override suspend fun findRunAnythingProviders(projectId: ProjectRootId): Flow<RunAnythingProviderDescriptor> =
    remote().findRunAnythingProviders(projectId)

  override suspend fun getCommands(projectId: ProjectRootId, providerId: RunAnythingProviderId, pattern: String, maxItems: Int): Flow<String> =
    remote().getCommands(projectId, providerId, pattern, maxItems)

  override suspend fun getRunTask(projectId: ProjectRootId, providerId: RunAnythingProviderId, command: String): RunTask? =
    remote().getRunTask(projectId, providerId, command)
}
