/*
 * Before a goto-run item performs, asynchronously makes sure the workspace has a
 * configurations-detection notification enabler entity, creating one with enable set to true if
 * none exists.
 */
package fleet.frontend.run.impl

import com.jetbrains.rhizomedb.entity
import fleet.api.WorkspaceId
import fleet.common.run.impl.ConfigurationsDetectionNotificationEnabler
import fleet.kernel.plugins.PluginScope

internal data class EnableConfigurationsDetectionNotificationEnabler(
  val pluginScope: PluginScope,
  val workspaceId: WorkspaceId
) : GotoRunItem.BeforePerform {

  override fun beforePerform() {
    pluginScope.changeAsync {
      // If an entity already exists for this workspace ID, it is left untouched, so repeated calls
      // never add a second one or reset its flag.
      entity(ConfigurationsDetectionNotificationEnabler.workspaceIdAttr, workspaceId) ?: run {
        withDefaultPart(2) {
          ConfigurationsDetectionNotificationEnabler.new {
            it[ConfigurationsDetectionNotificationEnabler.workspaceIdAttr] = workspaceId
            it[ConfigurationsDetectionNotificationEnabler.enableAttr] = true
          }
        }
      }
    }
  }
}
