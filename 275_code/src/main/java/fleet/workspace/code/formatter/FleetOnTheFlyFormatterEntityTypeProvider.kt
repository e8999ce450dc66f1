/*
 * Provides OnTheFlyFormatterEntity as the only entity type this provider contributes to the
 * rhizomedb schema.
 */
package fleet.workspace.code.formatter

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object FleetOnTheFlyFormatterEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      OnTheFlyFormatterEntity
    )
  }
}
