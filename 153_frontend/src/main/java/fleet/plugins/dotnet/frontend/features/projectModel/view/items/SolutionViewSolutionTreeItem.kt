/*
 * Defines the tree item for the solution node of the solution view. It reuses the common icon item
 * base with the solution icon and exposes the supplied file address as its location. It supplies
 * three things: a right-click menu, the context actions and the row rendering. Menu entries are
 * resolved by action id against the caller's action context. Context actions are built from the
 * current plugin scope. Rendering draws the icon, a small gap and the solution name, styled
 * against the tree's filter matcher.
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
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.localPluginScope
import fleet.frontend.ui.components.ActionMenuItem
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.closeActiveSolutionAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewIcons
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.addExistingProjectContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.buildSolutionContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.cleanSolutionContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.DotnetActionId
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
 * Open so subclasses can override the menu, actions or rendering; address is taken as a
 * constructor property and fulfils the override required by a supertype.
 */
open class SolutionViewSolutionTreeItem(
  node: ProjectModelNodeEntity,
  view: SolutionView,
  parent: SolutionViewTreeItem?,
  override val address: FileAddress
) : SolutionViewCommonWithIconTreeItem(node, view, parent, SolutionViewIcons.solution), SolutionViewTreeItemWithLocation {
  /**
   * Entries keep list order, split into four groups by separators: creation and selection, close,
   * build/rebuild/clean, tests. listOfNotNull drops any null entry, so the menu can hold fewer
   * than the thirteen items written here.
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
    ActionMenuItem(DotnetActionId.RunTests.id, actionContext)
  )

  /**
   * Returns five actions: build, rebuild, clean, new solution folder and add existing project. The
   * menu's show-selector, new-project, close and run-tests entries have no counterpart here.
   */
  @Composable
  override fun ElnoviaContext.contextActions(): List<Action> {
    // Reading a composition local is why this method must be @Composable.
    val scope = localPluginScope.current
    return listOf(
      buildSolutionContextAction(scope),
      rebuildSolutionContextAction(scope),
      cleanSolutionContextAction(scope),

      newSolutionFolderContextAction(scope),
      addExistingProjectContextAction(scope)
    )
  }

  /**
   * The content lambda ignores the three values TreeItemDecoration passes in and draws the same
   * row for every tree path.
   */
  @Composable
  override fun ElnoviaContext.render(
    treePath: TreePath,
    treeItemOpts: TreeItemOpts,
    colors: ItemCellColors
  ) {
    TreeItemDecoration(
      treePath,
      treeItemOpts,
      SolutionViewSolutionTreeItemRenderClosure,
      modifier = defaultTreeItemDecorationModifier(),
    ) { _, _, _ ->
      Icon(SolutionViewIcons.solution)
      // Fixed 4 dp gap between the icon and the name.
      Spacer(Modifier.width(4.dp))
      // The name comes from the node's descriptor; parts not picked out by the matcher get
      // semi-bold text in colors.text.
      UiText(
        buildStringWithMatcher(
          text = node.node.descriptor.description.displayName,
          matcher = treeItemOpts.matcher,
          defaultStyle = TextStyleKeys.defaultSemiBold,
          defaultColor = colors.text
        ),
        styleKey = TextStyleKeys.defaultSemiBold,
        paragraphStyle = ElnoviaParagraphStyle.multiline
      )
    }
  }
}
