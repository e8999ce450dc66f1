/*
 * Marker entity type holding one required reference to another entity, stored under the name
 * "provider" with the UNIQUE flag.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.kernel.DurableEntityType

internal data class RestartNeededMarker(override val eid: Int) : Entity {
  companion object : DurableEntityType<RestartNeededMarker>(RestartNeededMarker::class, ::RestartNeededMarker) {
    val diagnosticsProvider = requiredRef<Entity>("provider", RefFlags.UNIQUE)
  }
}
