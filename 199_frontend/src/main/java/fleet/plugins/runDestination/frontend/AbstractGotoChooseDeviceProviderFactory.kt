/*
 * Provides the goto-panel factory settings shared by the choose-device-then-run panels, all
 * computed from the given RunType so the Run and Debug variants differ only in that value.
 * Subclasses add the provider creation, while every presentation property here is final and
 * recomputed from runType on each read.
 */
package fleet.plugins.runDestination.frontend

import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroupsResult
import elnovia.model.Trigger
import elnovia.ReadScope

abstract class AbstractGotoChooseDeviceProviderFactory(
  protected val runType: RunType
) : GotoProviderFactory<GotoProviderWithSeparatedGroupsResult<AbstractGotoChooseDeviceAndRunProvider.Item>> {
  /**
   * Prefixing runType.id keeps each run type's factory ID distinct.
   */
  val ID: GotoProviderFactory.ID = GotoProviderFactory.ID("go-to-choose-device-and-" + runType.id)
  final override val name: String get() = chooseDeviceAndRun(runType)
  final override val plaqueText: String get() = "Choose Device and ${runType.presentableName}"
  final override val trigger: Trigger get() = runType.gotoPanelActionId
  /**
   * The panel always opens with an empty query instead of the editor selection.
   */
  final override val useSelectionForInitialQuery: Boolean get() = false
  final override val ReadScope.placeholderText: String get() = "Search"
}
