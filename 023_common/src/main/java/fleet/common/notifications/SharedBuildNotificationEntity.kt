/*
 * A shared notification that also records a build progress id and a build result, implemented and
 * registered by generated classes.
 */
package fleet.common.notifications

import fleet.api.BuildProgressId
import fleet.api.BuildResult

// GENERATED: SharedBuildNotificationEntityGeneratedRegistrar
// GENERATED: SharedBuildNotificationEntityGeneratedImpl
// GENERATED: SharedBuildNotificationEntityGeneratedSchema
interface SharedBuildNotificationEntity : SharedNotificationEntity {

  var progressId: BuildProgressId

  var result: BuildResult

}
