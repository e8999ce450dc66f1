/*
 * Registers one smart-mode problem action that stops every backend-dependent running
 * configuration, then binds that single action to two problems: a backend restart and a backend
 * stop while configurations are running. The action must be registered first because both
 * SmartModeProblemActionEntity records reference it. Each record gives the action a short title
 * and an extended title for its problem.
 */
package fleet.frontend.run.impl

import fleet.common.run.impl.backendDependentRunningConfigs
import fleet.common.run.impl.backendRestartWithRunningConfigurationsSmartModeProblem
import fleet.common.run.impl.backendStopWithRunningConfigurationsSmartModeProblem
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.plugins.smartMode.frontend.Availability
import fleet.plugins.smartMode.frontend.SmartModeProblemActionEntity
import fleet.plugins.smartMode.frontend.registerSmartModeProblemAction

import elnovia.model.ActionId

fun ContributionScope.registerRunSmartModeProblemsActions(pluginScope: PluginScope) {
  val stopRunConfigurationsAction = registerSmartModeProblemAction(
    ActionId("stop-run-configurations"),
    "Stop Run Configurations"
  ) { _, _ ->
    pluginScope.changeAsync {
      shared {
        for (runningConfig in backendDependentRunningConfigs) {
          // Each running configuration receives the enclosing shared change scope to perform its
          // stop.
          runningConfig.stop(this@shared)
        }
      }
    }
  }
  
  // Both records use order 0 and Availability.Both, so they differ only in their titles and in the
  // problem they attach to.
  SmartModeProblemActionEntity.new {
    it[SmartModeProblemActionEntity.availabilityAttr] = Availability.Both
    it[SmartModeProblemActionEntity.orderAttr] = 0
    it[SmartModeProblemActionEntity.titleAttr] = "Restart now"
    it[SmartModeProblemActionEntity.extendedTitleAttr] = "Stop run configurations and restart now"
    // This record attaches the stop action to the restart problem and presents it as stopping
    // configurations and then restarting.
    it[SmartModeProblemActionEntity.smartModeProblemIdAttr] = backendRestartWithRunningConfigurationsSmartModeProblem
    it[SmartModeProblemActionEntity.actionAttr] = stopRunConfigurationsAction
  }
  
  SmartModeProblemActionEntity.new {
    it[SmartModeProblemActionEntity.availabilityAttr] = Availability.Both
    it[SmartModeProblemActionEntity.orderAttr] = 0
    it[SmartModeProblemActionEntity.titleAttr] = "Stop now"
    it[SmartModeProblemActionEntity.extendedTitleAttr] = "Stop run configurations and disable"
    // This record attaches the same stop action to the stop problem, with titles that describe
    // stopping and disabling.
    it[SmartModeProblemActionEntity.smartModeProblemIdAttr] = backendStopWithRunningConfigurationsSmartModeProblem
    it[SmartModeProblemActionEntity.actionAttr] = stopRunConfigurationsAction
  }
}
