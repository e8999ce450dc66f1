package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.theme.TestDataKeys
import elnovia.ui.core.FocusNode

object SolutionViewTreeTestDataKeys : TestDataKeys("solution.view.tree") {
  val solutionNodeKey = key<FocusNode>("solution.node")
}
