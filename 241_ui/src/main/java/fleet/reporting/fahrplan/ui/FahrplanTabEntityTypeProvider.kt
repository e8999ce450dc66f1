/*
 * Registers FahrplanEntity as the only entity type this provider supplies.
 */
package fleet.reporting.fahrplan.ui

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FahrplanTabEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(FahrplanEntity)
}
