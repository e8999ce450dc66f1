/*
 * Backs the AutoImportApiService entity with stored attributes and forwards its remote calls. Each
 * property reads or writes one attribute through RTget and RTset, using the attribute id held in
 * the schema object given at construction, and casts the stored value back to the property's type.
 * The three suspend methods resolve an implementation from the kernel found in the calling
 * coroutine's context and delegate to it.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.AutoImportApiRemoteApiDescriptorImpl
import fleet.api.AutoImportNotification
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.kernel
import fleet.util.UID

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.flow.Flow

class AutoImportApiServiceGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: AutoImportApiServiceGeneratedSchema,
) : BaseEntity(eid, AutoImportApiService::class, initialized), AutoImportApiService {

  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) {
      RTset(entitySchema.uidAttr, value)
    }

  override var api: String
    get() = RTget(entitySchema.apiAttr) as String
    set(value) {
      RTset(entitySchema.apiAttr, value)
    }

  override var provider: ServiceProviderEntity
    get() = RTget(entitySchema.providerAttr) as ServiceProviderEntity
    set(value) {
      RTset(entitySchema.providerAttr, value)
    }

  /**
   * The nullable cast allows this attribute to have no value, unlike the other three.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) {
      RTset(entitySchema.sourceOfTruthAttr, value)
    }

  override suspend fun hideNotification()  {
    (resolve(coroutineContext.kernel, AutoImportApiRemoteApiDescriptorImpl)).hideNotification()
  }

  override suspend fun scheduleImport()  {
    (resolve(coroutineContext.kernel, AutoImportApiRemoteApiDescriptorImpl)).scheduleImport()
  }

  /**
   * The resolved Flow is returned as is, without being collected here.
   */
  override suspend fun subscribeForImportNotifications(): Flow<AutoImportNotification?> {
      return (resolve(coroutineContext.kernel, AutoImportApiRemoteApiDescriptorImpl)).subscribeForImportNotifications()
  }
}
