/*
 * Base for solution view tree items that show an icon chosen at construction. It passes node, view
 * and parent on to SolutionViewCommonTreeItem and exposes the icon through
 * SolutionViewTreeItemWithCustomIcon.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import elnovia.model.ThemeKey

/**
 * Nothing here reassigns the icon, so each instance keeps the key it was built with.
 */
abstract class SolutionViewCommonWithIconTreeItem(node: ProjectModelNodeEntity,
                                                           view: SolutionView,
                                                           parent: SolutionViewTreeItem?,
                                                           override val icon: ThemeKey<String>)
  : SolutionViewCommonTreeItem(node, view, parent), SolutionViewTreeItemWithCustomIcon
