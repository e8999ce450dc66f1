/*
 * Registers FusEventMonitorEntity as the only entity type this provider returns to rhizomedb.
 */
package fleet.reporting.fus.ui

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FusEventMonitorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(FusEventMonitorEntity)
}
