/*
 * Stores one registered notification category as a database entity: its id, whether it has no
 * parent, and the category object itself.
 */
package fleet.frontend.notifications

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import kotlinx.serialization.builtins.serializer

/***** Entities *****/

data class NotificationCategoryEntity(override val eid: EID) : Entity {

  val id: NotificationCategoryId by IdAttr
  val isTopLevel: Boolean by IsTopLevelAttr
  val category: NotificationCategory by CategoryAttr

  companion object : EntityType<NotificationCategoryEntity>(NotificationCategoryEntity::class, ::NotificationCategoryEntity) {
    /**
     * Unique indexing lets NotificationCategoryId.resolve find exactly one entity for a given id.
     */
    val IdAttr = requiredValue("id", NotificationCategoryId.serializer(), Indexing.UNIQUE)
    /**
     * Indexed so topLevelNotificationGroups can query every entity whose value is true.
     */
    val IsTopLevelAttr = requiredValue("isTopLevel", Boolean.serializer(), Indexing.INDEXED)
    val CategoryAttr = requiredTransient<NotificationCategory>("category")
  }
}
