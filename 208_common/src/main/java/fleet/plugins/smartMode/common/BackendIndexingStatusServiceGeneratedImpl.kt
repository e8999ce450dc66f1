/*
 * Database-backed implementation of the indexing status service. Its properties read and write
 * entity attributes through the schema passed in at construction. Each API method resolves this
 * entity to a remote API proxy, using the transactor found in the calling coroutine's context, and
 * then forwards the call unchanged.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.ProjectRootId
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.ServiceEntity2
import fleet.kernel.ResolvableApiEntity
import fleet.plugins.smartMode.protocol.BackendIndexingStatusApi
import fleet.plugins.smartMode.protocol.BackendIndexingStatusApiRemoteApiDescriptorImpl
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.coroutineContext

/**
 * id is the entity's database ID and isNew is passed on to BaseEntity; entitySchema supplies the
 * attribute handles that every property below depends on.
 */
class BackendIndexingStatusServiceGeneratedImpl(id: Int, isNew: Boolean, val entitySchema: BackendIndexingStatusServiceGeneratedSchema) : BaseEntity(id, BackendIndexingStatusService::class, isNew), BackendIndexingStatusService {
  /**
   * Each getter casts the raw stored value, so a value of another type throws ClassCastException
   * when it is read.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) = RTset(this, entitySchema.uidAttr, value)
  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(value) = RTset(this, entitySchema.apiAttr, value)
  /**
   * provider is stored under the schema's legacy provider attribute.
   */
  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.legacyProviderAttr) as ServiceProviderEntity
    set(value) = RTset(this, entitySchema.legacyProviderAttr, value)
  /**
   * sourceOfTruth is the only property whose cast allows null.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) = RTset(this, entitySchema.sourceOfTruthAttr, value)

  /**
   * Resolution runs again on every call with the descriptor for this API; this object caches no
   * proxy between calls.
   */
  override suspend fun setIndexingStatus(projectId: ProjectRootId) = (this as ResolvableApiEntity<BackendIndexingStatusApi>).resolve(fleet.kernel.getTransactor(coroutineContext), BackendIndexingStatusApiRemoteApiDescriptorImpl).setIndexingStatus(projectId)

  override suspend fun clearIndexingStatus(projectId: ProjectRootId) = (this as ResolvableApiEntity<BackendIndexingStatusApi>).resolve(fleet.kernel.getTransactor(coroutineContext), BackendIndexingStatusApiRemoteApiDescriptorImpl).clearIndexingStatus(projectId)

  /**
   * Only obtains the flow from the resolved remote API; collecting it, and ending that collection,
   * is left to the caller.
   */
  override suspend fun subscribeForProjectsWithExplicitlySetIndexingStatus(): Flow<Set<ProjectRootId>> {
    return (this as ResolvableApiEntity<BackendIndexingStatusApi>).resolve(fleet.kernel.getTransactor(coroutineContext), BackendIndexingStatusApiRemoteApiDescriptorImpl).subscribeForProjectsWithExplicitlySetIndexingStatus()
  }

  override suspend fun reportBatchChangeStarted(projectId: ProjectRootId) = (this as ResolvableApiEntity<BackendIndexingStatusApi>).resolve(fleet.kernel.getTransactor(coroutineContext), BackendIndexingStatusApiRemoteApiDescriptorImpl).reportBatchChangeStarted(projectId)

  override suspend fun reportBatchChangeFinished(projectId: ProjectRootId) = (this as ResolvableApiEntity<BackendIndexingStatusApi>).resolve(fleet.kernel.getTransactor(coroutineContext), BackendIndexingStatusApiRemoteApiDescriptorImpl).reportBatchChangeFinished(projectId)
}
