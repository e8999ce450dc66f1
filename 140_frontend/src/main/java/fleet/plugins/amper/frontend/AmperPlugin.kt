/*
 * Registers the Amper plugin's frontend contributions when it loads: a notification category, a
 * language cleaner bound to this plugin's class loader, YAML and Amper language extensions, a goto
 * provider for the import dialog, an import-project action and a background worker.
 */
package fleet.plugins.amper.frontend

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.plugins.smartMode.frontend.smartModeAction
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.sagaAction

class AmperPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = AmperPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // The status watcher shows its error and success notifications under this same category.
    notificationCategory(amperNotificationCategory)

    // The language cleaner is bound to the class loader of this plugin
    val classLoader = AmperPluginLoadInlinedIjLangCleanerClosure().javaClass.classLoader
    new(IJLangCleaner, AmperPluginLoadInlinedIjLangCleanerClosure2(classLoader))

    registerYamlExtensions()

    registerAmperLangExtensions()

    gotoProviderFactory(
      id = ImportAmperProjectDialogGotoProviderID,
      factory = ImportAmperProjectDialogGotoProvider
    )

    actions(
      smartModeAction(
        id = ActionId("amper/import-project"),
        handler = sagaAction(AmperPluginLoadClosure(pluginScope)),
        presentation = ActionPresentation("Import Amper Project"),
        requiredDataKeys = setOf(FleetDataKeys.window)
      )
    )
    worker(body = AmperPluginLoadClosure2())
  }
}
