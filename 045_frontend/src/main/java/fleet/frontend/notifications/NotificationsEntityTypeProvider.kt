/*
 * Registers NotificationEntity as the only entity type this provider contributes to the database.
 */
package fleet.frontend.notifications

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object NotificationsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    NotificationEntity
  )
}
