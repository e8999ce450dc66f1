/*
 * Registers one reload action for smart mode problems and attaches it to two problems,
 * import-required and failed-import. Each problem gets its own SmartModeProblemActionEntity with
 * the same title, order and availability. When it runs, the action finds the auto-import entity by
 * the shared project root's file address. In a saga it then saves all files and schedules a new
 * import.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.entity
import fleet.frontend.document.saveAllFiles
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.smartMode.common.AutoImportEntity
import fleet.plugins.smartMode.common.failedImportSmartModeProblem
import fleet.plugins.smartMode.common.importingRequiredSmartModeProblem
import fleet.plugins.smartMode.common.sharedProjectRoot
import elnovia.model.ActionId

fun ContributionScope.createReloadProjectFix(pluginScope: PluginScope) {
  val reloadAction = registerSmartModeProblemAction(ActionId("reload-project"), "Reload Project") { actionContext, context ->
    val project = context.sharedProjectRoot ?: return@registerSmartModeProblemAction
    val importService = AutoImportEntity.ProjectRootFileAddressAttr.entity(project.fileAddress)?.autoImportService
    if (importService != null) {
      pluginScope.saga {
        // Saving comes first, so edits in open files are written before the import is scheduled.
        saveAllFiles()
        importService.scheduleImport()
      }
    }
  }
  new(SmartModeProblemActionEntity) {
    it[SmartModeProblemActionEntity.availabilityAttr] = Availability.Both
    it[SmartModeProblemActionEntity.orderAttr] = 0
    it[SmartModeProblemActionEntity.titleAttr] = "Reload"
    it[SmartModeProblemActionEntity.smartModeProblemIdAttr] = importingRequiredSmartModeProblem
    it[SmartModeProblemActionEntity.actionAttr] = reloadAction
  }
  new(SmartModeProblemActionEntity) {
    it[SmartModeProblemActionEntity.availabilityAttr] = Availability.Both
    it[SmartModeProblemActionEntity.orderAttr] = 0
    it[SmartModeProblemActionEntity.titleAttr] = "Reload"
    it[SmartModeProblemActionEntity.smartModeProblemIdAttr] = failedImportSmartModeProblem
    it[SmartModeProblemActionEntity.actionAttr] = reloadAction
  }
}
