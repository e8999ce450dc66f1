/*
 * Backs GlobalProgressProvider with a BaseEntity for a given id and schema, overriding progresses
 * only to forward to the interface's default getter.
 */
package fleet.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import fleet.api.BackendProgress

class GlobalProgressProviderGeneratedImpl(eid: EID, initialized: Boolean, val entitySchema: GlobalProgressProviderGeneratedSchema) : BaseEntity(eid, GlobalProgressProvider::class, initialized), GlobalProgressProvider {

 override val progresses : List<BackendProgress>?
    get() = super<GlobalProgressProvider>.progresses
}
