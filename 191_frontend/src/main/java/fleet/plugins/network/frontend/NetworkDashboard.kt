/*
 * Rhizomedb entity for the network dashboard, keyed by eid; its companion maps the class to its
 * constructor.
 */
package fleet.plugins.network.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

internal data class NetworkDashboard(override val eid: Int) : Entity {
  companion object : EntityType<NetworkDashboard>(NetworkDashboard::class, ::NetworkDashboard)
}
