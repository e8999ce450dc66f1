/*
 * Registers TextSearchEntity as the only entity type this provider supplies.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FindInPathEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(TextSearchEntity)
}
