/*
 * Supplies rhizomedb's provider interface with a one-element list holding the EditorEntity type.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EditorEntityEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(EditorEntity)
}
