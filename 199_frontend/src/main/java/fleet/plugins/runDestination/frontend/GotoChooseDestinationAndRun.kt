/*
 * Builds the context actions that open a goto panel for choosing a device and then running or
 * debugging a run config. Each action stores the run config entity and the multiple-destination
 * flag in its context under the two data keys below. The provider factories read those keys back
 * when they create their providers. One action is offered per run type, and the panel action IDs
 * of every RunType are reported.
 */
package fleet.plugins.runDestination.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.frontend.actions.reportedActions
import fleet.frontend.run.api.goToRunContextActions
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.TaskType
import elnovia.model.Action
import elnovia.model.UniqueDataKey

internal fun chooseDeviceAndRun(type: RunType): String = "Choose Device and ${type.presentableName}..."

/**
 * These keys are read with !! in the providers' createProvider, so a panel opened without both
 * values set will throw there.
 */
internal val GoToRunRunConfigEntityKey = UniqueDataKey<RunConfigEntity>("run-destination/go-to/run-config-entity")
internal val GoToRunSupportMultipleDestinationsKey = UniqueDataKey<Boolean>("run-destination/go-to/support-multiple-destinations")

private fun showGotoChooseDeviceAndRunPanelAction(
  runType: RunType,
  runConfigEntity: RunConfigEntity,
  supportMultipleDestinations: Boolean,
): Action {
  // The panel lists only the one provider that matches the run type.
  return showGotoProviderAction(
    actionId = runType.gotoPanelActionId,
    title = chooseDeviceAndRun(runType),
    providerIds = listOf(runType.gotoProviderFactoryId),
    customCodeProvider = {
      it.put(GoToRunRunConfigEntityKey, runConfigEntity)
        .put(GoToRunSupportMultipleDestinationsKey, supportMultipleDestinations)
    }
  )
}

/**
 * The when has no else branch, so adding a RunType requires a branch that names its provider
 * factory.
 */
private val RunType.gotoProviderFactoryId: GotoProviderFactory.ID
  get() = when (this) {
    RunType.Run -> GotoChooseDeviceAndRunProvider.ID
    RunType.Debug -> GotoChooseDeviceAndDebugProvider.ID
  }

fun ContributionScope.registerGotoActionIds() {
  reportedActions {
    buildList {
      // One panel action ID is reported for each RunType entry.
      RunType.entries.forEach { add(it.gotoPanelActionId) }
    }
  }
}

fun ContributionScope.gotoChooseDeviceAndRunContextActions(
  taskType: TaskType,
  supportMultipleDestinations: Boolean,
) {
  // For each run config this yields two actions, Run first and then Debug.
  goToRunContextActions(taskType) { runConfigEntity ->
    listOf(
      showGotoChooseDeviceAndRunPanelAction(RunType.Run, runConfigEntity, supportMultipleDestinations),
      showGotoChooseDeviceAndRunPanelAction(RunType.Debug, runConfigEntity, supportMultipleDestinations),
    )
  }
}
