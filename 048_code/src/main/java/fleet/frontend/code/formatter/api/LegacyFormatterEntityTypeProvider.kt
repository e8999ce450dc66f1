/*
 * Contributes ReformattingHandlerEntity as the single entity type returned by this rhizomedb
 * EntityTypeProvider.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object LegacyFormatterEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ReformattingHandlerEntity)
}
