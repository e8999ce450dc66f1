package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.gotoPanel.REVEAL_IN_INTERNAL_ACTION_TAG
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.DotnetPlugin
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewLocation
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTypeId
import elnovia.model.Action
import elnovia.model.buildAction

/**
 * "Open in Solution": reveals the context file in the solution view. It is one of the reveal-in
 * targets ([REVEAL_IN_INTERNAL_ACTION_TAG]); the file must lie in a workspace root
 * ([FileAddressForRevealInSolution]). The first project model tree that locates the file opens the
 * solution view at it, in the window of the action; when no tree knows the file nothing opens.
 */
fun showInSolutionAction(): Action =
  buildAction(DotnetActionId.ShowInSolution.id, "Open in Solution") {
    nameAliases("Open in Solution", "Reveal in Solution", "Select in Solution", "Show in Solution")
    tags(REVEAL_IN_INTERNAL_ACTION_TAG)
    val window = required(FleetDataKeys.window)
    val files = required(FileAddressForRevealInSolution)
    callback {
      // Only the first context file is revealed.
      val fileAddress = getValue(files).firstOrNull()?.fileAddress ?: return@callback
      val windowEntity = getValue(window)
      findPluginScope(DotnetPlugin).saga {
        for (tree in ProjectModelTreeEntity.all()) {
          val nodes = tree.owner.locateProjectFile(fileAddress)
          if (nodes.isNotEmpty()) {
            SolutionViewTypeId.navigate(SolutionViewLocation.Node(tree.id, nodes), ShowOpts(windowEntity = windowEntity))
            return@saga
          }
        }
      }
    }
  }
