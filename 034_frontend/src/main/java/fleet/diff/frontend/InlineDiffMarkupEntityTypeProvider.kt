/*
 * Registers InlineDiffMarkupEntity as the only entity type this provider exposes.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object InlineDiffMarkupEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(InlineDiffMarkupEntity)
  }
}
