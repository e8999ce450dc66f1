/*
 * Defines a rhizomedb entity type that records a TCP proxy's source and destination ports, linked
 * to a required service-provider entity.
 */
package fleet.plugins.network.frontend.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer

data class VisibleTcpProxyEntity(override val eid: Int) : Entity {
  companion object : EntityType<VisibleTcpProxyEntity>(VisibleTcpProxyEntity::class, ::VisibleTcpProxyEntity) {
    /**
     * CASCADE_DELETE_BY ties this proxy's lifetime to the referenced provider entity.
     */
    val ServiceProviderEntity = requiredRef<Entity>("service_provider", RefFlags.CASCADE_DELETE_BY)
    val FromPort = requiredValue("from_port", Int.serializer())
    val ToPort = requiredValue("to_port", Int.serializer())
  }

  /**
   * Both ports are required values, so these delegates read non-null Ints.
   */
  val fromPort by FromPort
  val toPort by ToPort
}
