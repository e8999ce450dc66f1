/*
 * Lists ComposableTextRangeEntity's companion as the only entity type behind this provider.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ComposableTextEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(ComposableTextRangeEntity.Companion)
  }
}
