/*
 * Ties one shared project root and one service provider to a ProjectRootStatus value in a durable
 * entity whose properties read the companion's required attributes.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.Entity
import fleet.api.ProjectRootStatus
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.DurableEntityType

data class SharedProjectRootStatusEntity(override val eid: Int) : Entity {
    val root : SharedProjectRootEntity by RootAttr
    val provider : ServiceProviderEntity by ProviderAttr
    val status : ProjectRootStatus by StatusAttr

    companion object : DurableEntityType<SharedProjectRootStatusEntity>(SharedProjectRootStatusEntity::class, ::SharedProjectRootStatusEntity) {
        val RootAttr = requiredRef<SharedProjectRootEntity>("root")
        val ProviderAttr = requiredRef<ServiceProviderEntity>("provider")
        /**
         * Unlike the two entity references above, status is a plain value encoded with its own
         * serializer.
         */
        val StatusAttr = requiredValue("status", ProjectRootStatus.serializer())
    }
}
