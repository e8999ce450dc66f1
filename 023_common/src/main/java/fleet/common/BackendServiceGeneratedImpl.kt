/*
 * Backs a BackendService entity: each property reads or writes one database attribute through
 * RTget and RTset, keyed by the attribute ids held in the BackendServiceGeneratedSchema passed in.
 * The suspend methods do no local work. Each one resolves a BackendServiceApi for this entity from
 * the calling coroutine's kernel and forwards the call to it. Instances come from the schema's
 * create, so the attribute ids are fixed before any property is touched.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.BackendInfo
import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.api.BackendServiceApi
import fleet.api.BackendServiceApiRemoteApiDescriptorImpl
import fleet.api.BackendStatus
import fleet.api.ProjectRootId
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.kernel
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.coroutineContext

/**
 * eid and initialized go straight to BaseEntity, and entitySchema is the same object for every
 * instance made by that schema.
 */
class BackendServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: BackendServiceGeneratedSchema) : BaseEntity(eid, BackendService::class, initialized), BackendService {
  override var uid: UID
    get() {
      // RTget returns an untyped value, so the cast is checked at run time; a missing value makes
      // the cast to non-null UID fail instead of returning null.
      return RTget(entitySchema.uidAttr) as UID
    }
    set(value) {
      RTset(entitySchema.uidAttr, value)
    }
  override var api: String
    get() {
      return RTget(entitySchema.apiAttr) as String
    }
    set(value) {
      RTset(entitySchema.apiAttr, value)
    }
  override var provider: ServiceProviderEntity
    get() {
      return RTget(entitySchema.providerAttr) as ServiceProviderEntity
    }
    set(value) {
      RTset(entitySchema.providerAttr, value)
    }
  override var sourceOfTruth: ServiceEntity2?
    get() {
      // The nullable cast lets an unset source of truth read back as null instead of failing.
      return RTget(entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    }
    set(value) {
      RTset(entitySchema.sourceOfTruthAttr, value)
    }
  override var progresses: List<BackendProgress>?
    get() {
      // Only the List type is checked at run time, so a wrong element type would only surface
      // later, where an element is used as BackendProgress.
      @Suppress("UNCHECKED_CAST")
      return RTget(entitySchema.progressesAttr) as List<BackendProgress>?
    }
    set(value) {
      RTset(entitySchema.progressesAttr, value)
    }
  override var info: BackendInfo
    get() {
      return RTget(entitySchema.infoAttr) as BackendInfo
    }
    set(value) {
      RTset(entitySchema.infoAttr, value)
    }

  override suspend fun cancelProgress(progressId: BackendProgressId) {
    val service = this
    // The API is resolved again on every call, with the kernel taken from the caller's coroutine
    // context rather than stored on the entity.
    val backendServiceApi: BackendServiceApi = service.resolve(coroutineContext.kernel, BackendServiceApiRemoteApiDescriptorImpl)
    return backendServiceApi.cancelProgress(progressId)
  }

  override suspend fun pauseProgress(progressId: BackendProgressId) {
    val service = this
    val backendServiceApi: BackendServiceApi = service.resolve(coroutineContext.kernel, BackendServiceApiRemoteApiDescriptorImpl)
    return backendServiceApi.pauseProgress(progressId)
  }

  override suspend fun resumeProgress(progressId: BackendProgressId) {
    val service = this
    val backendServiceApi: BackendServiceApi = service.resolve(coroutineContext.kernel, BackendServiceApiRemoteApiDescriptorImpl)
    return backendServiceApi.resumeProgress(progressId)
  }

  override suspend fun sayGoodbye() {
    val service = this
    val backendServiceApi: BackendServiceApi = service.resolve(coroutineContext.kernel, BackendServiceApiRemoteApiDescriptorImpl)
    return backendServiceApi.sayGoodbye()
  }

  /**
   * The flow from the resolved API is returned as is; nothing is collected or buffered here.
   */
  override suspend fun subscribeForProgresses(): Flow<List<BackendProgress>> {
    val service = this
    val backendServiceApi: BackendServiceApi = service.resolve(coroutineContext.kernel, BackendServiceApiRemoteApiDescriptorImpl)
    return backendServiceApi.subscribeForProgresses()
  }

  override suspend fun subscribeForStatusUpdates(projectId: ProjectRootId): Flow<BackendStatus> {
    val service = this
    val backendServiceApi: BackendServiceApi = service.resolve(coroutineContext.kernel, BackendServiceApiRemoteApiDescriptorImpl)
    return backendServiceApi.subscribeForStatusUpdates(projectId)
  }
}
