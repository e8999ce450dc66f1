/*
 * A database-backed RosettaService that reads and writes its properties through attribute ids held
 * by its schema object, and answers its API call by resolving an implementation through the
 * transactor.
 */
package fleet.plugins.misc.common.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.getTransactor
import fleet.plugins.misc.protocol.workspace.RosettaApiRemoteApiDescriptorImpl
import fleet.util.UID

import kotlin.coroutines.coroutineContext

class RosettaServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: RosettaServiceGeneratedSchema) : BaseEntity(eid, RosettaService::class, initialized), RosettaService {
  /**
   * Every getter and setter addresses its attribute by the numeric id stored in entitySchema, so
   * the schema must carry ids that match this entity type.
   */
  override var uid: UID
    get() = RTget(entitySchema.uidAttr)
    set(newValue) = RTset(entitySchema.uidAttr, newValue)
  override var api: String
    get() = RTget(entitySchema.apiAttr)
    set(newValue) = RTset(entitySchema.apiAttr, newValue)
  override var provider: ServiceProviderEntity
    get() = RTget(entitySchema.providerAttr)
    set(newValue) = RTset(entitySchema.providerAttr, newValue)
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(entitySchema.sourceOfTruthAttr)
    set(newValue) = RTset(entitySchema.sourceOfTruthAttr, newValue)

  /**
   * Takes the transactor from the current coroutine context, resolves the implementation through
   * the protocol descriptor and forwards the call, so the entity itself stores no answer.
   */
  override suspend fun isUnderRosetta(): Boolean = resolve(getTransactor(coroutineContext), RosettaApiRemoteApiDescriptorImpl).isUnderRosetta()
}
