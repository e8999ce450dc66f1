/*
 * Registers the smart mode plugin's contributions when the plugin loads. A worker mirrors document
 * statuses from each non-shared project roots hook into database entities: it fetches a snapshot
 * and an update stream over RPC, replaces the provider's existing entities with the snapshot in
 * one change, and then applies each streamed status. The rest of load registers the control center
 * provider, renderers, actions, workers, notification categories, settings, validation and a
 * shared notification reporter.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.api.ProjectRootsHookApi
import fleet.common.currentWorkspace
import fleet.common.fus.customValidation
import fleet.common.services.DocumentServiceInfoEntity
import fleet.common.services.updateOrCreate
import fleet.common.topology.each
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.InternalAction
import fleet.frontend.actions.ToggleAction
import fleet.frontend.actions.actions
import fleet.frontend.editor.autoImportWidget
import fleet.frontend.editor.editorLayoutVisibleFollower
import fleet.frontend.entityRenderer
import fleet.frontend.icons.IconKeys
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.notifications.sharedNotificationReporter
import fleet.frontend.settings.settings
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import fleet.frontend.ui.controlCenter.controlCenter
import fleet.kernel.change
import fleet.kernel.isShared
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.plugins.smartMode.common.SharedBackendNotificationEntity
import fleet.rpc.client.durable

import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.FleetActionIds
import elnovia.model.buildAction
import elnovia.model.sagaAction

/**
 * The plugin's key is its own companion object.
 */
class SmartModePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit>
    get() = Companion

  /**
   * pluginScope is handed only to the closures constructed with it; the others are passed as plain
   * objects.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    worker {
      //read changes
      filter(each(ProjectRootsHookApi)) { !it.provider.isShared }.launchOnEach { projectRootsHooksService ->
        durable {
          // Each stored status is tagged with this provider, so clearing and reseeding touch only
          // the entities of the hook being handled.
          val provider = projectRootsHooksService.provider
          val api = projectRootsHooksService.api
          // Both the initial list and the stream come from this one call, so the snapshot and the
          // updates that follow it belong together.
          val statuses = api.getDocumentStatuses()

          // Stale entries are deleted and the snapshot is written inside the same change, so the
          // reseed happens as a single update.
          change {
            entities(DocumentServiceInfoEntity.ServiceProviderEntityAttr, provider).forEach { serviceInfo->
              if (serviceInfo.exists()) {
                serviceInfo.delete()
              }
            }
            // updateOrCreate is used even right after clearing, so a status that appears twice in
            // the snapshot updates one entity and does not create a second.
            statuses.initialStatuses.forEach { documentStatus ->
              updateOrCreate(documentStatus, provider)
            }
          }
          // Streamed updates are collected only after the snapshot is stored, so a newer status
          // overwrites the initial one and is never overwritten by it; each update gets its own
          // change.
          statuses.statuses.toFlow().collect { documentStatus ->
            change {
              updateOrCreate(documentStatus, provider)
            }
          }
        }
      }
    }

    controlCenter(SmartModeControlCenterStatusProvider())
    entityRenderer(SmartModeActionUnavailableDialog::class, SmartModePluginLoadClosure2)
    entityRenderer(OpenSmartModeDialogEntity::class, SmartModePluginLoadClosure3)
    actions(
      InternalAction(ActionId("smart-mode/show-smart-mode-dialog"), "Open Smart Mode Dialog",
                     perform = sagaAction(SmartModePluginLoadClosure4(pluginScope)))
    )
    worker(body = SmartModePluginLoadClosure5(pluginScope))
    notificationCategory(smartModeNotificationProblemCategory)
    worker(body = SmartModePluginLoadClosure6(pluginScope))
    autoImportWidget(SmartModeSamFleetFrontendEditorAutoImportWidgetClosure0(SmartModePluginLoadClosure7))

    editorLayoutVisibleFollower(SmartModePluginLoadClosure8)

    actions(
      ToggleAction(FleetActionIds.ToggleSmartMode.id, "Toggle Smart Mode",
                   SmartModePluginLoadClosure9,
                   { _, _, willEnable ->
                     val name = if (willEnable) "Enable Smart Mode" else "Disable Smart Mode"
                     // The label follows willEnable: true yields "Enable Smart Mode", false yields
                     // "Disable Smart Mode".
                     ActionPresentation(name, icon = IconKeys.SmartMode)
                   },
                   setOf(FleetDataKeys.Window)) {
        // toggleable only while smart mode is off in the current workspace
        val entity = currentWorkspace()
        // With no current workspace the predicate is false; with one whose smartModeEnabled is
        // true it is also false.
        if (entity != null) !entity.smartModeEnabled else false
      },
      buildAction(ActionId("invalidate-code-engine-caches"), "Invalidate Code Engine Caches",
                  SmartModePluginLoadClosure12(pluginScope))
    )
    worker("close dumb mode dialog when running smart mode", SmartModePluginLoadClosure13())
    worker("close dumb mode dialog when backend becomes available", SmartModePluginLoadClosure14(pluginScope))
    createReloadProjectFix(pluginScope)
    customValidation("fleet.settings.toolchains", SmartModePluginLoadClosure15)

    settings(SmartModePluginLoadClosure16)

    notificationCategory(backendNotificationCategory)
    // The reporter's type argument matches the entity class it is registered for.
    sharedNotificationReporter(SharedBackendNotificationEntity::class, SmartModePluginLoadClosure17<SharedBackendNotificationEntity>(pluginScope))
  }
}
