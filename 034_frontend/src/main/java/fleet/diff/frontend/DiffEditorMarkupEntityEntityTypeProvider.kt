/*
 * Registers DiffSideEditorMarkupEntity as the only entity type this provider contributes to
 * rhizomedb.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("unused")
object DiffEditorMarkupEntityEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(DiffSideEditorMarkupEntity)
  }
}
