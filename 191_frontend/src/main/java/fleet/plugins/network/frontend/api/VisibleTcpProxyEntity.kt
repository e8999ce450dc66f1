/*
 * Declares a database entity type for a TCP proxy that is tied to a network service and maps one
 * port to another. Its companion defines the three required attributes.
 */
package fleet.plugins.network.frontend.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer

data class VisibleTcpProxyEntity(
  override val eid: Int,
) : Entity {
  /**
   * Both port properties are delegated to the companion's attributes, so they read the stored
   * values for this eid.
   */
  val fromPort: Int by FromPort
  val toPort: Int by ToPort

  companion object : EntityType<VisibleTcpProxyEntity>(VisibleTcpProxyEntity::class, ::VisibleTcpProxyEntity) {
    // Deleting the referenced network service also deletes this proxy entity.
    val NetworkService: Required<Entity> = requiredRef("network_service", RefFlags.CASCADE_DELETE_BY)
    val FromPort: Required<Int> = requiredValue("from_port", Int.serializer())
    val ToPort: Required<Int> = requiredValue("to_port", Int.serializer())
  }
}
