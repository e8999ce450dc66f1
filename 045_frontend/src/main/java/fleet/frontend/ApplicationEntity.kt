/*
 * Entity type holding the two required host ids that the frontend helpers compare against: the
 * application's own host and its local services host.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.HostId

data class ApplicationEntity(override val eid: EID) : Entity {
    companion object : EntityType<ApplicationEntity>(::ApplicationEntity) {
        val hostIdAttr = requiredValue("hostId", HostId.serializer())
        val localServicesHostIdAttr = requiredValue("localServicesHostId", HostId.serializer())
    }

    val hostId: HostId by hostIdAttr

    val localServicesHostId: HostId by localServicesHostIdAttr
}
