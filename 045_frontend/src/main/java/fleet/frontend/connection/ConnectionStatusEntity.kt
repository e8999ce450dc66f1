/*
 * Models connection status as a rhizomedb entity carrying one required value from a three-state
 * enum, read through a delegated property.
 */
package fleet.frontend.connection

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class ConnectionStatusEntity(
  override val eid: EID,
) : Entity {
  enum class ConnectionStatus {
    Connecting, Connected, TemporarilyDisconnected
  }

  /**
   * Delegates to the companion's attribute, so reading it looks up this entity's stored status by
   * eid.
   */
  val status: ConnectionStatus by Companion.status

  companion object : EntityType<ConnectionStatusEntity>(
    ConnectionStatusEntity::class,
    ::ConnectionStatusEntity,
  ) {
    /**
     * Created with requiredTransient, which takes no serializer, unlike the requiredValue
     * attributes elsewhere.
     */
    internal val status: Attributes<ConnectionStatusEntity>.Required<ConnectionStatus> = requiredTransient("status")
  }
}
