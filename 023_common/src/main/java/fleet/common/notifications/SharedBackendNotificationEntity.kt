/*
 * A shared notification that adds a backend notification type, a required title and an optional
 * description, implemented and registered by generated classes.
 */
package fleet.common.notifications

import fleet.api.BackendNotificationType

// GENERATED: SharedBackendNotificationEntityGeneratedRegistrar
// GENERATED: SharedBackendNotificationEntityGeneratedImpl
// GENERATED: SharedBackendNotificationEntityGeneratedSchema
interface SharedBackendNotificationEntity : SharedNotificationEntity {

  var notificationType: BackendNotificationType

  var title: String

  var description: String?

}
