/*
 * Lists the debugger support entity type so the database can register it.
 */
package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FleetDapDebuggerSupportEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(FleetDapDebuggerSupportEntity)
}
