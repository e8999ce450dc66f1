/*
 * Contributes FrontendFormatterHolderEntity as the only entity type this rhizomedb
 * EntityTypeProvider returns.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FrontendContributeFormatterEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      FrontendFormatterHolderEntity,
    )
  }
}
