/*
 * Builds the .NET project-tree "Delete…" action and decides whether its confirmation dialog shows
 * a checkbox for deleting attached files. The checkbox is offered only when the item's location
 * lies under the folder holding the solution file.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.api.parent
import fleet.api.parents
import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.getSolutionFilePath
import elnovia.model.Action
import elnovia.model.buildAction
import elnovia.ui.core.DoNotAsk

/**
 * The action pairs the delete action id and the "Delete…" label with a closure object that
 * performs the deletion.
 */
fun deleteDotnetProjectAction(pluginScope: PluginScope): Action = buildAction(
  DotnetActionId.Delete.id,
  "Delete…",
  RemoveDotnetProjectActionDeleteDotnetProjectActionClosure
)

// Offers the option only when the item lies inside the solution's directory.
internal fun createRemoveAttachedFilesCheckbox(projectTreeItem: SolutionViewTreeItem?): DoNotAsk? {
  val slnParentPath = projectTreeItem?.getSolutionFilePath()?.parent()
  val thisPath = (projectTreeItem as? SolutionViewTreeItemWithLocation)?.address
  // This is an ancestor test. With a solution at /s/a.sln, slnParentPath is /s, so an item at
  // /s/p/p.csproj belongs and an item at /x/q.csproj does not. A missing solution path or a
  // missing item location also gives false.
  val belongsToSln = slnParentPath != null && thisPath != null && thisPath.parents.contains(slnParentPath)
  // When the checkbox is offered, it starts checked.
  return if (belongsToSln)
    DoNotAsk(
      value = true,
      label = "Delete attached files"
    )
  else null
}
