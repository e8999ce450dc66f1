/*
 * Registers the Gradle plugin's contributions when it loads: the goto provider for the import
 * dialog, the Gradle run-task type, the import action and a terminal markup processor. The
 * run-task type gets its schema from GradleRunTask and its copy handler from
 * GradleTaskCopyHandler. The import action gathers the non-ignored project-root statuses of every
 * Gradle service. If exactly one root is found and it is ready, the action imports it directly;
 * otherwise it opens the import goto panel.
 */
package fleet.gradle

import com.jetbrains.rhizomedb.entities
import fleet.api.isReadyForRequests
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.all
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.ConfigurationType
import fleet.frontend.run.api.runTasks
import fleet.frontend.run.api.terminal.terminalMarkupProcessor
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.gradle.protocol.GradleApi
import fleet.gradle.protocol.GradleRunTask
import fleet.gradle.run.GradleFileRefProcessor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.frontend.smartModeAction
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import fleet.api.ProjectRootStatus
import kotlin.reflect.typeOf
import elnovia.model.ActionPresentation
import elnovia.model.sagaAction

class GradlePlugin : Plugin<Unit> {
  /**
   * The companion object is this plugin's key, and the key property returns it.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit>
    get() = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    gotoProviderFactory(ImportGradleProjectDialogGotoProviderID, ImportGradleProjectDialogGotoProvider)

    runTasks {
      task(GradleRunTask.TYPE) {
        icon = IconKeys.FileTypes.gradle
        this.schemaBuilder {
          // schema properties are taken from the GradleRunTask type
          object : ConfigurationType {
            override fun ObjectSchema.Context.defineSchema() {
              (schemaForType(typeOf<GradleRunTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)?.properties?.forEach {
                property(it.key, it.optional, it.schema)
              }
            }

            /**
             * No default name is suggested for new configurations of this type.
             */
            override fun suggestName(): String? = null
          }
        }
        copyHandler(GradleTaskCopyHandler)
      }
    }

    actions(smartModeAction(GradleActionIds.Import,
                            sagaAction {
      // Each status is paired with the service that owns it, so the import can be sent to that
      // service.
      val allStatuses = all(GradleApi).flatMap { gradleService ->
        SharedProjectRootStatusEntity.providerAttr.entities(gradleService.provider)
          .filter { it.status !is ProjectRootStatus.Ignored }
          .map { gradleService to it }
      }

      // singleOrNull returns null for zero statuses and for several. For example, two roots under
      // one service, or one root under each of two services, both go to the goto panel.
      val singleStatus = allStatuses.singleOrNull()

      if (singleStatus != null && isReadyForRequests(singleStatus.second.status)) {
        performImport(singleStatus.first, singleStatus.second.root)
      }
      else {
        // This path also covers a single root whose status is not ready for requests.
        performGotoPanelAction(listOf(ImportGradleProjectDialogGotoProviderID), it)
      }
    }, ActionPresentation("Import Gradle Project"), requirements = setOf(FleetDataKeys.window))
    )

    terminalMarkupProcessor(::GradleFileRefProcessor)
  }
}
