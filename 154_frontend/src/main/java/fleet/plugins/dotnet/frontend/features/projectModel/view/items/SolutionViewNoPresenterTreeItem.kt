/*
 * Declares a tree item that adds nothing to SolutionViewCommonTreeItem and passes its node, view
 * and parent straight to that base constructor.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView

class SolutionViewNoPresenterTreeItem(
  node: ProjectModelNodeEntity,
  view: SolutionView,
  parent: SolutionViewTreeItem?,
) : SolutionViewCommonTreeItem(node, view, parent)
