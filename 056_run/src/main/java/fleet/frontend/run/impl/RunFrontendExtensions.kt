/*
 * Builds the "run configurations available" notification, tests whether a file address is a run
 * configuration file, and runs a worker that records which plugin contributes each run task type.
 * For every RunTaskEntity, the worker looks up the plugin layer that lists the task among its
 * contributions. It then writes a shared TaskTypePluginRelation from the task type to the plugin
 * name, only if that task type has no relation yet.
 */
package fleet.frontend.run.impl

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.api.FileAddress
import fleet.common.run.impl.TaskTypePluginRelation
import fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification
import fleet.frontend.icons.IconKeys
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.showNotification
import fleet.frontend.run.api.RunTaskEntity
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginLayerEntity
import fleet.kernel.plugins.worker
import fleet.kernel.shared

import elnovia.model.FleetActionIds
import elnovia.model.performAction

private fun ChangeScope.createConfigurationsAvailableNotification(workspaceNotification: WorkspaceConfigurationsAvailableNotification): NotificationEntity {
  val confCount = workspaceNotification.detectedConfigurationsCount
  // The provider name "intellij" is shown as "IntelliJ"; any other name is shown unchanged.
  val confProviderName = workspaceNotification.configurationProviderName.let { if (it == "intellij") "IntelliJ" else it }

  return showNotification(
    category = commonCategory,
    title = "Run configurations available",
    icon = NotificationIcon(IconKeys.smartMode),
    text = if (confCount == 1) {
      "1 configuration was detected on $confProviderName backend"
    } else {
      "$confCount configurations were detected on $confProviderName backend"
    },
    button = NotificationButtonPrimary(title = "Run…") {
      // The button opens the run panel by performing its action id in the button's action context.
      performAction(actionContext, FleetActionIds.ShowGotoRunPanel.id)
    },
  )
}

fun FileAddress.isRunConfig() = path.endsWith(".fleet", "run.json")

/**
 * Records which plugin contributes each run task type.
 */
internal fun ContributionScope.collectPluginTaskInformation() {
  worker("collect plugin task information") {
    launchOnEachEntity(RunTaskEntity) { runTaskEntity: RunTaskEntity ->
      val pluginLayer: PluginLayerEntity = requireNotNull(PluginLayerEntity.contributionsAttr.entityOnNonUniqueAttribute(runTaskEntity))
      val pluginName = pluginLayer.plugin.pluginName

      // The lookup and the insert run in the same change, so a task type gets at most one
      // relation; the first plugin seen for a type wins, and later ones are ignored.
      change {
        val taskType = runTaskEntity.taskType
        if (TaskTypePluginRelation.taskTypeAttr.entity(taskType) == null) {
          // The relation is created in the shared scope rather than in local-only state.
          shared {
            TaskTypePluginRelation.new {
              it[TaskTypePluginRelation.taskTypeAttr] = taskType
              it[TaskTypePluginRelation.pluginNameAttr] = pluginName
            }
          }
        }
      }
    }

  }
}
