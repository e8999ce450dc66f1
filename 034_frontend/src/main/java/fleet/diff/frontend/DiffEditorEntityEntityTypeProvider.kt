/*
 * Implements the rhizomedb EntityTypeProvider hook, reporting DiffEditorEntity and
 * DiffExpansionHolder together in one two-element list.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DiffEditorEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(DiffEditorEntity, DiffExpansionHolder)
  }
}
