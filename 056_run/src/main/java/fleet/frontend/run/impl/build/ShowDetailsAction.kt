/*
 * Registers two ways to open build output details. The first is a Show Details action, which reads
 * the build progress from the action context. The second is a Show Importing Log smart-mode
 * problem action, attached to two problem entries. Both run showBuildDetails inside a
 * plugin-scoped saga and ignore its Boolean result.
 */
package fleet.frontend.run.impl.build

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.smartMode.common.failedImportSmartModeProblem
import fleet.plugins.smartMode.common.outputId
import fleet.plugins.smartMode.common.importingSucceedSmartModeInfo
import fleet.plugins.smartMode.frontend.Availability
import fleet.plugins.smartMode.frontend.SmartModeProblemActionEntity
import fleet.plugins.smartMode.frontend.registerSmartModeProblemAction
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.FleetActionIds
import elnovia.model.Propagate

fun ContributionScope.createShowDetailsAction(pluginScope: PluginScope) {
  actions(
    Action(
      id = FleetActionIds.ShowProjectImportDetails.id,
      title = "Show Details",
      perform = { _, ctx ->
        val progressId = ctx[FleetDataKeys.buildProgress]!!
        pluginScope.saga {
          // The Boolean result is dropped, and perform returns Propagate.STOP whatever navigation
          // does.
          showBuildDetails(progressId)
        }
        Propagate.STOP
      },
      contexts = setOf(FleetDataKeys.buildProgress)
    )
  )

  // Does nothing when the problem data has no outputId; otherwise that id is used as the build
  // progress id.
  val importingLogAction = registerSmartModeProblemAction(ActionId("show-importing-log"), "Show Importing Log") { _, problemData ->
    problemData.outputId?.let { outputId ->
      pluginScope.saga {
        showBuildDetails(outputId)
      }
    }
  }

  // Entry for failed imports, offered under Availability.Both with an extended title; its order,
  // Int.MAX_VALUE, is the highest value an Int can hold.
  new(SmartModeProblemActionEntity) {
    it[SmartModeProblemActionEntity.availabilityAttr] = Availability.Both
    it[SmartModeProblemActionEntity.orderAttr] = Int.MAX_VALUE
    it[SmartModeProblemActionEntity.titleAttr] = "Details"
    it[SmartModeProblemActionEntity.extendedTitleAttr] = "Show error log"
    it[SmartModeProblemActionEntity.smartModeProblemIdAttr] = failedImportSmartModeProblem
    it[SmartModeProblemActionEntity.actionAttr] = importingLogAction
  }
  // Uses the same action and order for successful imports, but only in the smart-mode popup and
  // with no extended title.
  new(SmartModeProblemActionEntity) {
    it[SmartModeProblemActionEntity.availabilityAttr] = Availability.SmartModePopup
    it[SmartModeProblemActionEntity.orderAttr] = Int.MAX_VALUE
    it[SmartModeProblemActionEntity.titleAttr] = "Details"
    it[SmartModeProblemActionEntity.smartModeProblemIdAttr] = importingSucceedSmartModeInfo
    it[SmartModeProblemActionEntity.actionAttr] = importingLogAction
  }
}
