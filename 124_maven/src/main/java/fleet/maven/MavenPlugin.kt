/*
 * Registers Maven support in the frontend when the plugin loads: a goto provider for the import
 * dialog, two run task types, an import action, two settings, five terminal markup processors and
 * the toolchain. The import action collects every non-ignored project root from all MavenApi
 * services. It imports directly only when there is exactly one root and it is ready for requests;
 * otherwise it opens the import dialog's goto panel.
 */
package fleet.maven

import com.jetbrains.rhizomedb.entities
import fleet.api.ProjectRootStatus
import fleet.api.isReadyForRequests
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.all
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.defineSchemaByClass
import fleet.frontend.run.api.runTasks
import fleet.frontend.run.api.terminal.terminalMarkupProcessor
import fleet.frontend.settings.settings
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.maven.common.mavenHomeSettingsKey
import fleet.maven.common.mavenUserSettingsKey
import fleet.maven.protocol.MavenApi
import fleet.maven.protocol.MavenRunTask
import fleet.maven.protocol.MavenTask
import fleet.plugins.smartMode.frontend.smartModeAction
import elnovia.model.ActionPresentation
import elnovia.model.sagaAction

class MavenPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  /**
   * The companion object doubles as this plugin's key, so the plugin can be looked up by its class
   * name.
   */
  override val key: Plugin.Key<Unit> = MavenPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    gotoProviderFactory(ImportMavenProjectDialogGotoProviderID, ImportMavenProjectDialogGotoProvider)

    // Both task types share the Maven icon, and each builds its schema from its own protocol
    // class.
    runTasks {
      task(MavenRunTask.TYPE) {
        icon = IconKeys.FileTypes.maven
        schemaBuilder { defineSchemaByClass<MavenRunTask>() }
      }
      task(MavenTask.TYPE) {
        icon = IconKeys.FileTypes.maven
        schemaBuilder { defineSchemaByClass<MavenTask>() }
      }
    }


    actions(
      smartModeAction(MavenActionId.Import, sagaAction { context ->
        // Import directly only when exactly one non-ignored Maven project root exists
        val root = all(MavenApi)
          .flatMap { service ->
            SharedProjectRootStatusEntity.providerAttr.entities(service.provider)
              .filter { it.status !is ProjectRootStatus.Ignored }
              .map { service to it }
          }.singleOrNull()

        // singleOrNull gives null for zero roots and for two or more. For example, two services
        // with one non-ignored root each give two pairs, so the dialog opens. A single root that
        // is not yet ready also falls through to the dialog.
        if (root != null && root.second.status.isReadyForRequests()) {
          performImport(root.first, root.second.root)
        }
        else {
          performGotoPanelAction(listOf(ImportMavenProjectDialogGotoProviderID), context)
        }
      },
                  ActionPresentation("Import Maven Project"),
                  requirements = setOf(FleetDataKeys.window)))
    // Only the Maven home and user settings keys are registered here.
    settings {
      setting(mavenHomeSettingsKey)
      setting(mavenUserSettingsKey)
    }

    terminalMarkupProcessor(::MavenMarkupProcessor)
    terminalMarkupProcessor(::MavenKtMarkupProcessor)
    terminalMarkupProcessor(::MavenGroovyScalaMarkupProcessor)
    terminalMarkupProcessor(::MavenSurefireReportMarkupProcessor)
    terminalMarkupProcessor(::MavenSurefireReferToReportMarkupProcessor)
    mavenToolchain()
  }
}
