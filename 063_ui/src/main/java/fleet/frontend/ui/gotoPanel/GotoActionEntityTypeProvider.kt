/*
 * Registers RecentActions as the only entity type this provider supplies.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GotoActionEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(RecentActions)
}
