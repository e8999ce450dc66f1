/*
 * Implements FusControllerService as a database entity. Each property reads and writes its
 * attribute through the id held in the schema object passed at construction. setReportingState
 * does no work locally. It takes the kernel from the current coroutine context, resolves this
 * entity into a remote API through FusControllerApiRemoteApiDescriptorImpl, and forwards the call
 * there.
 */
package fleet.common.fus

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FusControllerApiRemoteApiDescriptorImpl
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.util.UID
import kotlin.coroutines.coroutineContext

class FusControllerServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: FusControllerServiceGeneratedSchema) : BaseEntity(eid, FusControllerService::class, initialized), FusControllerService {

  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value: UID) { RTset(entitySchema.uidAttr, value) }

  override var api: String
    get() = RTget(entitySchema.apiAttr) as String
    set(value: String) { RTset(entitySchema.apiAttr, value) }

  override var provider: ServiceProviderEntity
    get() = RTget(entitySchema.providerAttr) as ServiceProviderEntity
    set(value: ServiceProviderEntity) { RTset(entitySchema.providerAttr, value) }

  /**
   * This is the only nullable property, so only its cast admits a missing value; the other casts
   * fail on null.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value: ServiceEntity2?) { RTset(entitySchema.sourceOfTruthAttr, value) }

  override suspend fun setReportingState(enabled: Boolean) {
    // The kernel comes from the caller's coroutine context, not from the entity, so the call must
    // run inside a context that holds one.
    val kernel = coroutineContext.getKernel()
    this.resolve(kernel, FusControllerApiRemoteApiDescriptorImpl).setReportingState(enabled)
  }

}
