/*
 * Keeps a durable Boolean flag named enable for each workspace, which records whether
 * configuration detection notifications are switched on there.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.WorkspaceId
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class ConfigurationsDetectionNotificationEnabler(override val eid: EID) : Entity {
  val workspaceId: WorkspaceId by workspaceIdAttr
  val enable: Boolean by enableAttr

  companion object : DurableEntityType<ConfigurationsDetectionNotificationEnabler>(ConfigurationsDetectionNotificationEnabler::class, ::ConfigurationsDetectionNotificationEnabler) {
    /**
     * UNIQUE indexing allows at most one entity per WorkspaceId, so a workspace's flag can be
     * found by its id.
     */
    val workspaceIdAttr: Required<WorkspaceId> = requiredValue("workspaceId", WorkspaceId.serializer(), Indexing.UNIQUE)
    /**
     * Required, so every entity holds an explicit true or false.
     */
    val enableAttr: Required<Boolean> = requiredValue("enable", Boolean.serializer())
  }
}
