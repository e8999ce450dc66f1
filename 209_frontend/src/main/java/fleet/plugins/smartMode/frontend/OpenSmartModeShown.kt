/*
 * Declares a durable entity that holds only its id, and its companion's constructor reference.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

data class OpenSmartModeShown(override val eid: Int) : Entity {
  companion object : DurableEntityType<OpenSmartModeShown>(OpenSmartModeShown::class, ::OpenSmartModeShown)
}
