/*
 * Lists CancelJobOnCaretMoveEntity's companion as the only entity type this provider supplies.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object CancelJobOnCaretMoveEntityEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(CancelJobOnCaretMoveEntity.Companion)
  }
}
