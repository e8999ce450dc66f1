/*
 * Entity object for ScanApiService whose properties read and write database attributes through the
 * ids held in its ScanApiServiceGeneratedSchema. Its scan call resolves the remote ScanApi through
 * the kernel found in the current coroutine context. Each getter casts the result of RTget to the
 * declared type, so a stored value of another type throws ClassCastException.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.Os
import fleet.api.ProjectRootId
import fleet.api.ScanApiRemoteApiDescriptorImpl
import fleet.api.ScanTimestamp
import fleet.api.Update
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.Kernel
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.rpc.RemoteApiDescriptor
import fleet.util.UID

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.flow.Flow

class ScanApiServiceGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: ScanApiServiceGeneratedSchema) : BaseEntity(eid, ScanApiService::class, initialized), ScanApiService {
  /**
   * Every accessor below reads its attribute id from this schema, so all entities built by the
   * same factory share one set of ids.
   */
  val entitySchema: ScanApiServiceGeneratedSchema = entitySchema
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value: UID) {
      RTset(this, entitySchema.uidAttr, value)
    }

  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(value: String) {
      RTset(this, entitySchema.apiAttr, value)
    }

  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
    set(value: fleet.common.topology.ServiceProviderEntity) {
      RTset(this, entitySchema.providerAttr, value)
    }

  /**
   * sourceOfTruth is the only nullable property here, and its nullable cast lets a null from RTget
   * pass through.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as fleet.common.topology.ServiceEntity2?
    set(value: fleet.common.topology.ServiceEntity2?) {
      RTset(this, entitySchema.sourceOfTruthAttr, value)
    }

  override var os: Os
    get() = RTget(this, entitySchema.osAttr) as Os
    set(value: Os) {
      RTset(this, entitySchema.osAttr, value)
    }

  override var servingHost: HostEntity
    get() = RTget(this, entitySchema.servingHostAttr) as HostEntity
    set(value: fleet.common.topology.HostEntity) {
      RTset(this, entitySchema.servingHostAttr, value)
    }

  /**
   * Resolves the remote API again on every call, using the kernel from the caller's coroutine
   * context, and then forwards both arguments to the resolved ScanApi.
   */
  override suspend fun scan(projectRootId: ProjectRootId, timestamp: ScanTimestamp?): Flow<Update> {
    return this.resolve(getKernel(coroutineContext), ScanApiRemoteApiDescriptorImpl).scan(projectRootId, timestamp)
  }

  /**
   * Calls the ScanApiService version of resolve explicitly through the qualified super, and adds
   * no behaviour of its own.
   */
  override fun resolve(kernel: Kernel, remoteApiDescriptor: RemoteApiDescriptor<fleet.api.ScanApi>): fleet.api.ScanApi {
    return super<ScanApiService>.resolve(kernel, remoteApiDescriptor)
  }
}
