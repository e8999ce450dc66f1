/*
 * Defines a database entity type for a launched ship. It has a required reference to its host
 * connection and three required transient attributes: the ship handle, the ship params and a
 * mutable flow of supervisor state strings. The instance properties delegate to the attribute
 * objects declared in the companion.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.dock.api.ShipHandle
import fleet.supervisor.api.ShipHostConnectionEntity
import fleet.util.async.Handle
import kotlinx.coroutines.flow.MutableStateFlow

data class LaunchedShipEntity(override val eid: Int) : Entity {
  val connection: ShipHostConnectionEntity by Connection
  val shipHandle: Handle<ShipHandle> by ShipHandle
  /**
   * Typed as Any, so readers must cast it to the params type their supervisor expects.
   */
  val shipParams: Any by ShipParams
  val supervisorStateFlow: MutableStateFlow<String> by SupervisorStateFlow

  /**
   * The companion is the entity type, and it builds instances from an eid through the constructor
   * reference.
   */
  companion object : EntityType<LaunchedShipEntity>(LaunchedShipEntity::class, ::LaunchedShipEntity) {
    val Connection = requiredRef<ShipHostConnectionEntity>("connection")
    val ShipHandle = requiredTransient<Handle<ShipHandle>>("shipHandle")
    val ShipParams = requiredTransient<Any>("shipParams")
    val SupervisorStateFlow = requiredTransient<MutableStateFlow<String>>("supervisorStateFlow")

    /**
     * Gives the companion's getter for Connection the JVM name connectionAttr.
     */
    @get:JvmName("connectionAttr") val connection get() = Connection
  }
}
