package fleet.frontend.notifications

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object NotificationsEntityTypeProvider : EntityTypeProvider {
  /**
   * A new list is built on every read. NotificationEntity is the only type listed.
   */
  val entityTypes: List<EntityType<*>>
    get() = listOf(
      NotificationEntity
    )
}
