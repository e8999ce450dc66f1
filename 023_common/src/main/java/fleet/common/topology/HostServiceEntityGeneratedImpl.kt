/*
 * Backs HostServiceEntity with entity-store attributes: each getter reads its attribute from this
 * entity through RTget, using the handle held in entitySchema, and each setter writes it with
 * RTset. Getters cast the stored value to the declared type, and sourceOfTruth is the only
 * nullable property.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.Os
import fleet.rpc.RemoteApi
import fleet.util.UID

/**
 * Passes HostServiceEntity::class to BaseEntity as this entity's type, along with eid and the
 * initialized flag.
 */
internal class HostServiceEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: HostServiceEntityGeneratedSchema) : BaseEntity(eid, HostServiceEntity::class, initialized), HostServiceEntity<RemoteApi<*>> {
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) { RTset(this, entitySchema.uidAttr, value) }
  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(value) { RTset(this, entitySchema.apiAttr, value) }
  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
    set(value) { RTset(this, entitySchema.providerAttr, value) }
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) { RTset(this, entitySchema.sourceOfTruthAttr, value) }
  override var os: Os
    get() = RTget(this, entitySchema.osAttr) as Os
    set(value) { RTset(this, entitySchema.osAttr, value) }
  override var servingHost: HostEntity
    get() = RTget(this, entitySchema.servingHostAttr) as HostEntity
    set(value) { RTset(this, entitySchema.servingHostAttr, value) }
}
