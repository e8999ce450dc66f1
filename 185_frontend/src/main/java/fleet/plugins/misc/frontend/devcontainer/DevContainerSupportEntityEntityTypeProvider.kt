/*
 * Exposes DevContainerSupportEntity as the only entity type this provider contributes to
 * rhizomedb.
 */
package fleet.plugins.misc.frontend.devcontainer

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DevContainerSupportEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(DevContainerSupportEntity)
}
