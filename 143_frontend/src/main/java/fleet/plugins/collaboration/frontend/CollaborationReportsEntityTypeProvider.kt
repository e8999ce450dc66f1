/*
 * Lists CollaborationStatisticsEntity as the single entity type this provider contributes to the
 * database.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object CollaborationReportsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(CollaborationStatisticsEntity)
}
