/*
 * Registers notification categories, shared-notification reporters and exception reporters as
 * database entities, and looks them up again. Each contribution call creates one entity, and the
 * resolvers query those entities by their indexed attributes, so a lookup only finds what has
 * already been contributed.
 */
package fleet.frontend.notifications

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityClass

import fleet.common.notifications.SharedNotificationEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

import kotlin.reflect.KClass
import kotlin.reflect.full.isSuperclassOf

/***** Public API *****/

@ContributionPoint
fun ContributionScope.notificationCategory(category: NotificationCategory) {
  new(NotificationCategoryEntity) {
    it[NotificationCategoryEntity.IdAttr] = category.id
    // A category is top level only when it has no parent.
    it[NotificationCategoryEntity.IsTopLevelAttr] = category.parentId == null
    it[NotificationCategoryEntity.CategoryAttr] = category
  }
}

@ContributionPoint
fun <T : SharedNotificationEntity> ContributionScope.sharedNotificationReporter(
  notification: KClass<T>,
  reporter: SharedNotificationReporter<T>
) {
  new(SharedNotificationReporterEntity) {
    it[SharedNotificationReporterEntity.kClassAttr] = notification
    // The typed reporter is cast to fit the attribute, so matching it to T relies only on this
    // function's signature.
    it[SharedNotificationReporterEntity.reporterAttr] = uncheckedCast(reporter)
  }
}

fun <T : Throwable> ContributionScope.exceptionNotificationReporter(
  exception: KClass<T>,
  reporter: ExceptionReporter
) {
  new(ExceptionReporterEntity) {
    // Stored by JVM class name, so exceptionReporterByClassName matches only this exact class.
    it[ExceptionReporterEntity.ExceptionClassNameAttr] = exception.java.name
    it[ExceptionReporterEntity.ExceptionReporterAttr] = reporter
  }
}

/***** Resolvers *****/

fun NotificationCategoryId.resolve(): NotificationCategory {
  // Throws when no category with this id was contributed, for example when a parentId names an
  // unregistered category.
  val categoryEntity = entity(NotificationCategoryEntity.IdAttr, this)
                       ?: error("Category $this is not registered")
  return categoryEntity.category
}

fun topLevelNotificationGroups(): List<NotificationCategory> = entities(NotificationCategoryEntity.IsTopLevelAttr, true).map { it.category }

val SharedNotificationEntity.sharedNotificationReporter: SharedNotificationReporter<SharedNotificationEntity>?
  get() {
    val kClass: KClass<*> = entityClass
    // An exact class match comes first. Otherwise the first reporter from all() whose class is a
    // superclass of this one is used. The result is null when neither lookup finds a reporter.
    return (entity(SharedNotificationReporterEntity.kClassAttr, kClass)
            ?: SharedNotificationReporterEntity.all().firstOrNull { it.kClass.isSuperclassOf(kClass) })?.reporter
  }


/**
 * Returns null when no reporter was registered under exactly this name.
 */
fun exceptionReporterByClassName(className: String): ExceptionReporter? = entity(ExceptionReporterEntity.ExceptionClassNameAttr, className)?.exceptionReporter

@Suppress("UNCHECKED_CAST")
private fun <T> uncheckedCast(any: Any): T = any as T
