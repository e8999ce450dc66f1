/*
 * Hands the database the three entity types behind text search: history, session component and
 * state.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TextSearchEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(TextSearchHistoryEntity, TextSearchSessionComponentEntity, TextSearchStateEntity)
}
