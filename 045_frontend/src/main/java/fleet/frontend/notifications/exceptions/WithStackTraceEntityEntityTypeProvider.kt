/*
 * Supplies WithStackTraceEntity as the only entity type returned by this provider.
 */
package fleet.frontend.notifications.exceptions

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object WithStackTraceEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(WithStackTraceEntity)
}
