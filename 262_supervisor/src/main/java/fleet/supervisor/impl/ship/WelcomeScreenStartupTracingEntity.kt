/*
 * Records, for each welcome-screen window, why it was opened and how many ships were running at
 * that moment. The window reference is UNIQUE, so each window has at most one record.
 * CASCADE_DELETE_BY ties the record to the window when the window is deleted.
 * setWelcomeScreenStartupType writes these records.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.frontend.layout.WindowEntity
import kotlinx.serialization.builtins.serializer

data class WelcomeScreenStartupTracingEntity(override val eid: EID) : Entity {
  companion object : EntityType<WelcomeScreenStartupTracingEntity>(WelcomeScreenStartupTracingEntity::class, ::WelcomeScreenStartupTracingEntity) {
    val WindowAttr = requiredRef<WindowEntity>("window", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val OpenReasonAttr = requiredValue("openReason", LocalWorkspaceParams.ShipStartReason.serializer())
    val RunningShipsCountAttr = requiredValue("runningShipsCount", Int.serializer())
  }

  val window: WindowEntity by WindowAttr
  val openReason: LocalWorkspaceParams.ShipStartReason by OpenReasonAttr
  val runningShipsCount: Int by RunningShipsCountAttr
}
