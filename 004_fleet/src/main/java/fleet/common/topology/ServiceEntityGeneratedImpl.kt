package fleet.common.topology

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.rpc.RemoteApi
import fleet.util.UID

internal class ServiceEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ServiceEntityGeneratedSchema) : BaseEntity(eid, ServiceEntity::class, initialized), ServiceEntity<RemoteApi<*>> {
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) { RTset(this, entitySchema.uidAttr, value) }
  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(value) { RTset(this, entitySchema.apiAttr, value) }
  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.legacyProviderAttr) as ServiceProviderEntity
    set(value) { RTset(this, entitySchema.legacyProviderAttr, value) }
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) { RTset(this, entitySchema.sourceOfTruthAttr, value) }
}
