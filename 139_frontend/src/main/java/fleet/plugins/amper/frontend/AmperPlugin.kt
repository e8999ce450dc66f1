/*
 * Registers the Amper frontend pieces when the plugin loads: a notification category, language
 * cleanup, YAML and Amper language extensions, a goto provider for the import dialog, an import
 * action and a background worker. The import action gathers (service, root) pairs from every
 * AmperApi service, skipping Ignored roots. It either imports through the owning service or falls
 * back to the goto panel that shows the dialog.
 */
package fleet.plugins.amper.frontend

import com.jetbrains.rhizomedb.entities
import fleet.api.ProjectRootStatus
import fleet.api.isReadyForRequests
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.all
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.lang.intellij.frontend.ijLangCleaner
import fleet.plugins.amper.protocol.AmperApi
import fleet.plugins.smartMode.frontend.smartModeAction
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.sagaAction

public class AmperPlugin : Plugin<Unit> {
  public companion object : Plugin.Key<Unit>

  /**
   * The companion object serves as the key, so the plugin's own type identifies it.
   */
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    notificationCategory(amperNotificationCategory)
    ijLangCleaner()

    registerYamlExtensions()
    registerAmperLangExtensions()

    // The same ID is passed to performGotoPanelAction below, which is how the action reaches this
    // provider's dialog.
    gotoProviderFactory(
      ImportAmperProjectDialogGotoProviderID,
      ImportAmperProjectDialogGotoProvider
    )

    actions(smartModeAction(
      ActionId("amper/import-project"),
      // imports directly when exactly one ready project root exists, otherwise opens the import dialog
      sagaAction { context ->
        val singleProject = all(AmperApi).flatMap { service ->
          SharedProjectRootStatusEntity.providerAttr.entities(service.provider)
            .filter { root -> root.status !is ProjectRootStatus.Ignored }
            .map { (service to it) }
        }.singleOrNull()
        // singleOrNull yields null for zero or several roots; for example, two services with one
        // root each give null and the dialog opens.
        if (singleProject == null || !singleProject.second.status.isReadyForRequests()) {
          performGotoPanelAction(
            listOf(ImportAmperProjectDialogGotoProviderID),
            pluginScope,
            context,
          )
        } else {
          // The pair keeps the service that reported the root, so the import goes to the service
          // that owns it.
          performImport(singleProject.first, singleProject.second.root)
        }
      },
      ActionPresentation("Import Amper Project"),
      dataKeys = setOf(FleetDataKeys.window),
    ))

    worker(AmperPluginLoadClosure2())
  }
}
