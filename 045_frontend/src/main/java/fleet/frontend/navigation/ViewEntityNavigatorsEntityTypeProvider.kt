/*
 * Reports exactly one entity type, the SearchEntryMarkupEntity companion, to whatever collects
 * entity type providers.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ViewEntityNavigatorsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
      listOf(SearchEntryMarkupEntity.Companion)
}
