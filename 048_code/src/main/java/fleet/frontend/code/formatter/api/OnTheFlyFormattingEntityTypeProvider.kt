/*
 * Lists FormattingRequestQueueEntity as the entity type this provider registers with the database.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object OnTheFlyFormattingEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    FormattingRequestQueueEntity,
  )
}
