/*
 * Lists FleetVersionExpiredEntity as the only entity type this provider supplies to rhizomedb.
 */
package fleet.plugins.misc.frontend.license

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FleetVersionExpiredEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(FleetVersionExpiredEntity)
}
