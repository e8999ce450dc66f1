/*
 * An entity that pairs a Kotlin class with the reporter for shared notifications of that class.
 * Both attributes are required and transient, and the class attribute is indexed as unique.
 */
package fleet.frontend.notifications

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.common.notifications.SharedNotificationEntity
import kotlin.reflect.KClass

class SharedNotificationReporterEntity(override val eid: EID) : Entity {
  val kClass: KClass<*> by kClassAttr
  val reporter: SharedNotificationReporter<SharedNotificationEntity> by reporterAttr

  companion object : EntityType<SharedNotificationReporterEntity>(SharedNotificationReporterEntity::class, ::SharedNotificationReporterEntity) {
    /**
     * With UNIQUE indexing, no two reporter entities can hold the same class.
     */
    val kClassAttr: Required<KClass<*>> = requiredTransient<KClass<*>>("kClass", Indexing.UNIQUE)

    val reporterAttr: Required<SharedNotificationReporter<SharedNotificationEntity>> = requiredTransient("reporter")
  }
}
