/*
 * Lists the companion of CancellableEditorSagaEntity as the only entity type this provider
 * supplies.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object CancellableEditorSagaEntityEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(CancellableEditorSagaEntity.Companion)
  }
}
