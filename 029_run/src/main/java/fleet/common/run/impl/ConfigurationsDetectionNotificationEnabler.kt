/*
 * Declares a shared entity that holds an enable flag, with workspaceId marked unique.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Unique

import fleet.api.WorkspaceId
import fleet.kernel.SharedEntity

interface ConfigurationsDetectionNotificationEnabler : SharedEntity {
  @Unique
  var workspaceId: WorkspaceId
  var enable: Boolean
}
