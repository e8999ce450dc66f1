/*
 * Supplies the four terminal overlay entity types through the rhizomedb EntityTypeProvider
 * interface.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TerminalEntityTypeProvider: EntityTypeProvider {
  /**
   * Builds a new list on every call, always in the same order.
   */
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      AIHintOverlayEntity,
      FixCommandHintOverlayEntity,
      ProgressOverlayEntity,
      AIInputOverlayEntity
    )
  }
}
