/*
 * Database-backed RosettaService entity whose uid, api, provider and sourceOfTruth are stored
 * attributes, read and written through the schema's attribute ids. isUnderRosetta is not stored;
 * it is answered by resolving the RosettaApi implementation through the kernel taken from the
 * calling coroutine's context.
 */
package fleet.common.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.workspace.RosettaApi
import fleet.api.workspace.RosettaApiRemoteApiDescriptorImpl
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.util.UID
import kotlin.coroutines.coroutineContext

class RosettaServiceGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: RosettaServiceGeneratedSchema,
) : BaseEntity(eid, RosettaService::class, initialized), RosettaService {
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as fleet.util.UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as kotlin.String
    set(value) {
      RTset(this, entitySchema.apiAttr, value)
    }

  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr) as fleet.common.topology.ServiceProviderEntity
    set(value) {
      RTset(this, entitySchema.providerAttr, value)
    }

  /**
   * Only sourceOfTruth is nullable, so only its getter accepts a null stored value.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as fleet.common.topology.ServiceEntity2?
    set(value) {
      RTset(this, entitySchema.sourceOfTruthAttr, value)
    }

  /**
   * The cast to ResolvableApiEntity is unchecked. resolve uses the kernel read from
   * coroutineContext and RosettaApiRemoteApiDescriptorImpl to obtain an implementation, and the
   * call is forwarded to it.
   */
  override suspend fun isUnderRosetta(): Boolean {
    @Suppress("UNCHECKED_CAST")
    return (this as ResolvableApiEntity<RosettaApi>).resolve(coroutineContext.getKernel(), RosettaApiRemoteApiDescriptorImpl).isUnderRosetta()
  }
}
