/*
 * Supplies two entity types, the companions of EditorTabRelationEntity and EditorLayoutEntity, in
 * that order.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EditorLayoutEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(EditorTabRelationEntity.Companion, EditorLayoutEntity.Companion)
  }
}
