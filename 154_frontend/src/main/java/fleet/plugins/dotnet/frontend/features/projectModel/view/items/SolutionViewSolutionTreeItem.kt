/*
 * Tree item for a solution node in the solution view: it draws the node's row, lists its
 * context-menu entries and builds its context actions. The icon, a 4 dp gap and the display name
 * are drawn inside the shared tree decoration. Menu entries are made from action ids and the
 * shared close action against the given ActionContext. The actions list is built from the plugin
 * scope read from composition. The file address passed to the constructor satisfies the location
 * interface, so other code can find where this solution lives on disk.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.compose.theme.components.ActionMenuItem
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.components.ActionMenuItem
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.closeActiveSolutionAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewIcons
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.DotnetActionId
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.addExistingProjectContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.buildSolutionContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.cleanSolutionContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.newSolutionFolderContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.rebuildSolutionContextAction

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

/**
 * Open, so other solution-like nodes can reuse this menu and rendering. The solution icon is
 * handed to the superclass and is also drawn directly in render.
 */
internal open class SolutionViewSolutionTreeItem(
  node: ProjectModelNodeEntity,
  view: SolutionView,
  parent: SolutionViewTreeItem?,
  override val address: FileAddress,
) : SolutionViewCommonWithIconTreeItem(node, view, parent, SolutionViewIcons.solution), SolutionViewTreeItemWithLocation {
  /**
   * Separators split the menu into four groups: selection and creation (four items), close
   * solution, build/rebuild/clean, and run tests. listOfNotNull drops any entry that comes back as
   * null.
   */
  @Composable
  override fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem> = listOfNotNull(
    ActionMenuItem(DotnetActionId.ShowSolutionSelector.id, actionContext),
    ActionMenuItem(DotnetActionId.NewProject.id, actionContext),
    ActionMenuItem(DotnetActionId.NewSolutionFolder.id, actionContext),
    ActionMenuItem(DotnetActionId.AddExistingProject.id, actionContext),
    MenuItem.Separator,
    ActionMenuItem(closeActiveSolutionAction, actionContext),
    MenuItem.Separator,
    ActionMenuItem(DotnetActionId.BuildSolution.id, actionContext),
    ActionMenuItem(DotnetActionId.RebuildSolution.id, actionContext),
    ActionMenuItem(DotnetActionId.CleanSolution.id, actionContext),
    MenuItem.Separator,
    ActionMenuItem(DotnetActionId.RunTests.id, actionContext),
  )

  @Composable
  override fun ElnoviaContext.contextActions(): List<Action> {
    // LocalPluginScope.current can only be read during composition, which is why this method is
    // @Composable. All five actions below share that one scope.
    val pluginScope = LocalPluginScope.current
    return listOf(
      buildSolutionContextAction(pluginScope),
      rebuildSolutionContextAction(pluginScope),
      cleanSolutionContextAction(pluginScope),
      newSolutionFolderContextAction(pluginScope),
      addExistingProjectContextAction(pluginScope),
    )
  }

  @Composable
  override fun ElnoviaContext.render(treePath: TreePath, treeItemOpts: TreeItemOpts, colors: ItemCellColors) {
    // itemCellColors(it) derives the decoration's colours from its state. The three content lambda
    // parameters are ignored because the row looks the same in every state.
    TreeItemDecoration(treePath, treeItemOpts, { itemCellColors(it) },
                       modifier = defaultTreeItemDecorationModifier()) { _, _, _ ->
      Icon(SolutionViewIcons.solution)
      // A fixed 4 dp gap keeps the name from touching the icon.
      Spacer(modifier = Modifier.width(4.dp))
      // The name is built with the tree's matcher and this item's text colour, in the same
      // semibold key as textStyleKey. The multiline paragraph style is used for the name.
      UiText(text = buildStringWithMatcher(node.node.descriptor.description.displayName,
                                           treeItemOpts.matcher,
                                           TextStyleKeys.defaultSemiBold,
                                           colors.text),
             textStyleKey = TextStyleKeys.defaultSemiBold,
             paragraphStyle = ElnoviaParagraphStyle.multiline)
    }
  }
}
