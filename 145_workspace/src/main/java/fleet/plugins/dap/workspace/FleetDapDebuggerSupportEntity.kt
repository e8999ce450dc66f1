/*
 * Registers each DAP debugger in the database as an entity keyed by its unique debugger id,
 * holding the support object alongside.
 */
package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.protocol.debug.DebuggerId

data class FleetDapDebuggerSupportEntity(override val eid: Int) : Entity {
  val debuggerId: DebuggerId by DebuggerIdAttr
  val dapDebugger: FleetDapDebuggerSupport by DapDebuggerAttr

  companion object : EntityType<FleetDapDebuggerSupportEntity>(FleetDapDebuggerSupportEntity::class, ::FleetDapDebuggerSupportEntity) {
    /**
     * Unique index, so a lookup by id finds at most one entity.
     */
    val DebuggerIdAttr = requiredValue("debuggerId", DebuggerId.serializer(), Indexing.UNIQUE)
    /**
     * Takes no serializer, unlike the id attribute.
     */
    val DapDebuggerAttr = requiredTransient<FleetDapDebuggerSupport>("dapDebugger")
  }
}
