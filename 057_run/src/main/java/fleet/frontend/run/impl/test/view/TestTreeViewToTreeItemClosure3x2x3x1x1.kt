package fleet.frontend.run.impl.test.view

import fleet.common.run.api.test.TestNodeEntity
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys

/**
 * Focus data of a test node's context menu: the nodes it acts on (the clicked one first) and how to navigate to
 * their sources.
 */
internal class TestTreeViewToTreeItemClosure3x2x3x1x1(
  private val selectedNodes: List<TestNodeEntity>,
  private val requiresSmartModeForNavigation: Boolean,
) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(SelectedTestNodes, selectedNodes)
    focusData.put(
      NavigationDataKeys.navigationData,
      NavigationData(
        requireSmartMode = requiresSmartModeForNavigation,
        navigationProcessName = "Navigate to Test Source",
        f = TestTreeViewRenderTestTreesClosure1x1(selectedNodes),
      )
    )
  }
}
