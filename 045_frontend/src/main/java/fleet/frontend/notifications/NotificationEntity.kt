/*
 * Defines a notification record stored as a rhizomedb entity. Each Kotlin property reads and
 * writes through an attribute declared in the companion object, and that companion also acts as
 * the entity type, building instances from an entity id. Attributes built with a serializer hold
 * serializable values. Transient attributes take no serializer, so they can hold arbitrary objects
 * such as link actions.
 */
package fleet.frontend.notifications

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import kotlinx.serialization.builtins.serializer

/**
 * As a data class whose only constructor field is eid, equality and hashing compare entity ids,
 * not attribute values.
 */
data class NotificationEntity(override val eid: Int) : Entity {
  var category: NotificationCategoryId by categoryAttr
  var state: NotificationState by stateAttr
  var payload: Any? by payloadAttr
  var time: NotificationTime by timeAttr
  var title: String by titleAttr
  var description: String? by descriptionAttr
  var icon: NotificationIcon by iconAttr
  var isSticky: Boolean by isStickyAttr
  var primaryAction: NotificationButton? by primaryActionAttr
  var secondaryActions: List<NotificationLink>? by secondaryActionsAttr

  companion object : EntityType<NotificationEntity>(NotificationEntity::class, ::NotificationEntity) {
    /**
     * Category is the only attribute marked INDEXED.
     */
    val categoryAttr: Required<NotificationCategoryId> = requiredValue("category", NotificationCategoryId.serializer(), Indexing.INDEXED)

    val stateAttr: Required<NotificationState> = requiredTransient("state")

    val payloadAttr: Optional<Any> = optionalTransient("payload")
    val timeAttr: Required<NotificationTime> = requiredValue("time", NotificationTime.serializer())
    val titleAttr: Required<String> = requiredValue("title", String.serializer())
    val descriptionAttr: Optional<String> = optionalValue("description", String.serializer())

    val iconAttr: Required<NotificationIcon> = requiredTransient("icon")
    val isStickyAttr: Required<Boolean> = requiredValue("isSticky", Boolean.serializer())
    val primaryActionAttr: Optional<NotificationButton> = optionalTransient("primaryAction")

    val secondaryActionsAttr: Optional<List<NotificationLink>> = optionalTransient("secondaryActions")
  }
}
