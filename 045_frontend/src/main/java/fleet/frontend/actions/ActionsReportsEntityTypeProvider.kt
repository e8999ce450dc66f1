/*
 * Supplies two entity types through the rhizomedb EntityTypeProvider interface:
 * ActionOwnersProviderEntity, then ReportedActionsEntity.
 */
package fleet.frontend.actions

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ActionsReportsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    ActionOwnersProviderEntity,
    ReportedActionsEntity,
  )
}
