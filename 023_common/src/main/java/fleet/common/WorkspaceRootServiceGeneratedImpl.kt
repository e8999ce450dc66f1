/*
 * Implements WorkspaceRootService as a database entity. Each property reads or writes an attribute
 * of this entity using the ids held by the schema. Each API call resolves a WorkspaceRootApi
 * through the kernel of the calling coroutine and forwards the call to it.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.FileAddress
import fleet.api.WorkspaceRootApiRemoteApiDescriptorImpl
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.kernel
import fleet.util.UID

import kotlin.coroutines.coroutineContext

class WorkspaceRootServiceGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  entitySchema: WorkspaceRootServiceGeneratedSchema
) :
  BaseEntity(eid, WorkspaceRootService::class, initialized),
  WorkspaceRootService {
  /**
   * This schema supplies the attribute ids used by every getter and setter below.
   */
  val entitySchema: WorkspaceRootServiceGeneratedSchema

  init {
    this.entitySchema = entitySchema
  }

  /**
   * Each getter casts the stored value to the declared type. Only sourceOfTruth is nullable, so
   * the other casts throw if the attribute holds null.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }
  override var api: String
    get() = (RTget(this, entitySchema.apiAttr)) as String
    set(value) {
      RTset(this, entitySchema.apiAttr, value)
    }
  override var provider: ServiceProviderEntity
    get() = (RTget(this, entitySchema.providerAttr)) as ServiceProviderEntity
    set(value) {
      RTset(this, entitySchema.providerAttr, value)
    }
  override var sourceOfTruth: ServiceEntity2?
    get() = (RTget(this, entitySchema.sourceOfTruthAttr)) as ServiceEntity2?
    set(value) {
      RTset(this, entitySchema.sourceOfTruthAttr, value)
    }
  /**
   * Resolution uses the kernel from the current coroutine context and the WorkspaceRootApi
   * descriptor; the returned UID is passed back unchanged.
   */
  override suspend fun addWorkspaceRoot(address: FileAddress): UID {
    return resolve(coroutineContext.kernel, WorkspaceRootApiRemoteApiDescriptorImpl)
      .addWorkspaceRoot(
        address
      )
  }

  override suspend fun removeWorkspaceRoot(address: FileAddress) {
    resolve(coroutineContext.kernel, WorkspaceRootApiRemoteApiDescriptorImpl)
      .removeWorkspaceRoot(
        address
      )
  }
}
