/*
 * Database-backed ProjectRootsHookService entity. Each stored property reads and writes a
 * rhizomedb attribute whose id comes from the schema object, casting the raw value to the declared
 * type. Each API method takes the kernel from the calling coroutine's context, resolves this
 * service to the remote API described by ProjectRootsHookApiRemoteApiDescriptorImpl, and delegates
 * the call to it.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.DocumentSubscription
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.ProjectRootsHookApiRemoteApiDescriptorImpl
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.kernel
import fleet.util.UID

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.flow.Flow

internal class ProjectRootsHookServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ProjectRootsHookServiceGeneratedSchema) : BaseEntity(eid, ProjectRootsHookService::class, initialized), ProjectRootsHookService {
  /**
   * The getter casts to the non-null type UID, so a stored value of any other type fails at the
   * cast.
   */
  override var `uid`: UID
    get() = RTget(this, entitySchema.`uidAttr`) as UID
    set(`value`) {
      RTset(this, entitySchema.`uidAttr`, `value`)
    }
  override var `api`: String
    get() = RTget(this, entitySchema.`apiAttr`) as String
    set(`value`) {
      RTset(this, entitySchema.`apiAttr`, `value`)
    }
  override var `provider`: ServiceProviderEntity
    get() = RTget(this, entitySchema.`providerAttr`) as ServiceProviderEntity
    set(`value`) {
      RTset(this, entitySchema.`providerAttr`, `value`)
    }
  /**
   * This is the only property with a nullable cast, so a null stored value passes through.
   */
  override var `sourceOfTruth`: ServiceEntity2?
    get() = RTget(this, entitySchema.`sourceOfTruthAttr`) as ServiceEntity2?
    set(`value`) {
      RTset(this, entitySchema.`sourceOfTruthAttr`, `value`)
    }
  override suspend fun getDocumentStatuses(): DocumentSubscription {
    // These methods must run in a coroutine whose context carries a kernel. Each call resolves the
    // service again, and the entity does not keep the resolved API.
    return resolve(coroutineContext.kernel, ProjectRootsHookApiRemoteApiDescriptorImpl).getDocumentStatuses()
  }
  override suspend fun getProjectRootStatuses(): Flow<Map<ProjectRootId, ProjectRootStatus>> {
    return resolve(coroutineContext.kernel, ProjectRootsHookApiRemoteApiDescriptorImpl).getProjectRootStatuses()
  }
  override suspend fun openProjectRoots(roots: List<ProjectRoot>) {
    return resolve(coroutineContext.kernel, ProjectRootsHookApiRemoteApiDescriptorImpl).openProjectRoots(roots)
  }
}
