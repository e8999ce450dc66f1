/*
 * Registers the IntelliJ backend plugin's frontend contributions on load: notifications, report
 * workers, a debug action, a redownload fix, a usage event group, backend settings and a stats
 * worker. The log action declares workspaceIsLocal, internalMode and a file manager as required
 * data. Its callback runs a saga that derives the backend log directory from the single plugin
 * state entity and reveals idea.log in that file manager. A worker logs the duration of each
 * IntelliJBackendStatsEntity as a usage event.
 */
package fleet.plugins.intellij.frontend

import fleet.common.fus.eventLogGroup
import fleet.common.log
import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.getAppLogsPath
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.settings.settings
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.saga
import fleet.plugins.intellij.common.IntelliJBackendStatsEntity
import fleet.plugins.intellij.common.IntellijPluginState
import fleet.plugins.intellij.common.IntellijSettingKeys
import fleet.plugins.intellij.common.appendBackendPath

import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.buildAction
import elnovia.windowManagement.extensions.getDisplayName
import elnovia.windowManagement.extensions.revealFileInManager

class IntellijPlugin : Plugin<Unit> {
  /**
   * The companion object serves as the plugin's key, and the key property below returns it.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> =
    Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    intellijNotifications(pluginScope)
    intellijReports()

    actions(actions = arrayOf<Action>(
      buildAction(
        ActionId("show-intellij-backend-logs-in-file-manager"),
        "Open IntelliJ Backend Logs in File Manager",
      ) {
        required(FleetDataKeys.workspaceIsLocal)
        required(FleetDataKeys.internalMode)
        val fileManager = required(CommonDataKeys.fileManagerActionDataKey)
        // The name is built inside the dynamic block so that it reflects whichever file manager
        // the data key currently supplies.
        dynamic {
          setName("Open IntelliJ Backend Logs in ${getValue(fileManager).getDisplayName()}")
          callback {
            coroutineScope.saga {
              // Each early return of null, whether from a missing state, a missing prefix or an
              // unresolvable backend path, ends the saga without revealing anything, while a
              // missing app logs directory throws through requireNotNull.
              val state = IntellijPluginState.singleOrNull() ?: return@saga null
              val directoriesPrefix = state.directoriesPrefix ?: return@saga null
              val appLogsPath = requireNotNull(coroutineContext.getAppLogsPath()) { "logs dir is not set" }
              val logsPath = appLogsPath.appendBackendPath(directoriesPrefix) ?: return@saga null
              // Reveals the idea.log file inside the backend log directory rather than the
              // directory itself.
              getValue(fileManager).revealFileInManager(logsPath.child("idea.log").toNio())
            }
          }
        }
      }
    ))

    createRedownloadIntelliJFix(pluginScope)

    eventLogGroup(::IJ_EVENT_GROUP, FusApiKind.Main)

    settings {
      setting(IntellijSettingKeys.backendFsdModeSettingKey)
      setting(IntellijSettingKeys.backendNoDotIdeaSettingKey)
      setting(IntellijSettingKeys.backendXmxMbSettingKey)
      setting(IntellijSettingKeys.backendEnabledSharedIndexes)
      setting(IntellijSettingKeys.backendEnableK2SettingKey)
      setting(IntellijSettingKeys.backendMaxContentLoadSizeKey)
      setting(IntellijSettingKeys.backendIgnoreDisabledPluginsSettingKey)
    }

    // Starts a handler for each stats entity and logs its durationInSeconds under IJ_EVENT.
    worker("ij stats") {
      IntelliJBackendStatsEntity.launchOnEachEntity { stats ->
        log(IJ_EVENT, stats.durationInSeconds)
      }
    }
  }
}
