/*
 * Provides the shared base for solution view tree items that are backed by a
 * ProjectModelNodeEntity, reading their name, icon, expandability and hint from the node's
 * descriptor. Children are found by querying the entities whose parentAttr points at this node,
 * and each is wrapped through toTreeItem with this item as parent. Expansion, selection and
 * confirmation each run on the entity through saga or withEntities in the DotnetPlugin scope.
 * Confirming opens only project file nodes in the editor.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.intellij.openapi.util.text.NaturalComparator
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.api.SolutionViewItemKey
import fleet.compose.theme.theme
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.vcsStatus
import fleet.frontend.statusColor
import fleet.frontend.statusIcon
import fleet.frontend.actions.tabGroup
import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor
import fleet.plugins.dotnet.common.api.SolutionViewNodeWithLocation
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.frontend.DotnetPlugin
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import fleet.plugins.dotnet.frontend.features.projectModel.view.toTreeItem

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ThemeKey
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

abstract class SolutionViewCommonTreeItem(
  val node: ProjectModelNodeEntity,
  override val view: SolutionView,
  override val parent: SolutionViewTreeItem?,
) : SolutionViewTreeItem {

  /**
   * Read once when the item is built, so the key stays fixed even if the entity is later removed.
   */
  private val myKey: SolutionViewItemKey = node.id
  override val key: SolutionViewItemKey get() = myKey
  override val name: String get() = node.node.descriptor.description.displayName

  /**
   * When the node entity no longer exists, this returns an empty list instead of querying for
   * children.
   */
  override fun children(): List<TreeItem<SolutionViewTreeItem>> =
    if (node.exists()) {
      // Children are ordered by ascending priority, and ties are broken by natural name order, so
      // "Item2" comes before "Item10".
      ProjectModelNodeEntity.parentAttr
        .entities(node)
        .sortedWith(
          compareBy<ProjectModelNodeEntity> { it.node.descriptor.description.priority }
            .thenComparing({ it.node.descriptor.description.displayName }, NaturalComparator.INSTANCE)
        )
        .map { child -> child.toTreeItem(view, this) }
    }
    else emptyList<TreeItem<SolutionViewTreeItem>>()


  override fun expand() {
    // Nodes that are not attached to a tree cannot be expanded, so the call does nothing.
    val tree = node.tree ?: return
    // The expansion runs as a saga in the DotnetPlugin scope, so expand itself returns without
    // waiting for it.
    saga(findPluginScope(DotnetPlugin), body = SolutionViewCommonTreeItemExpandClosure(tree, this))
  }

  override val isExpandable: Boolean
    get() = node.node.descriptor.description.isExpandable

  /**
   * Subclasses that implement SolutionViewTreeItemWithCustomIcon supply their own key; every other
   * item maps the descriptor's protocol icon.
   */
  private val icon: ThemeKey<String>?
    get() = if (this is SolutionViewTreeItemWithCustomIcon) {
      (this as SolutionViewTreeItemWithCustomIcon).icon
    }
    else node.node.descriptor.description.protocolIcon.toDotnetIcon()

  @Composable
  override fun ElnoviaContext.render(
    treePath: TreePath,
    treeItemOpts: TreeItemOpts,
    colors: ItemCellColors,
  ) {
    // items with a VCS status get the status color and an overlay icon
    val (textColor, overlayIconKey) = when (val d = node.node.descriptor) {
      is SolutionViewNodeWithLocation -> d.fileAddress.vcsStatus?.let {
        // The theme colour becomes the label colour, and the icon is handed to the end decoration
        // as an overlay.
        theme[statusColor(it)] to statusIcon(it)
      } ?: (colors.text to null)
      else -> colors.text to null
    }
    TreeItemDecoration(
      treePath,
      treeItemOpts,
      SolutionViewCommonTreeItemRenderClosure2,
      modifier = defaultTreeItemDecorationModifier(),
      endDecoration = SolutionViewCommonTreeItemRenderClosure3(overlayIconKey, colors),
    ) { treePathInner, optsInner, colors ->
      SolutionViewItemGapAndIcon(icon, isExpandable)
      // Parts of the name that match the tree's filter matcher are highlighted, and the text is
      // kept to one line.
      UiText(
        buildStringWithMatcher(
          node.node.descriptor.description.displayName,
          treeItemOpts.matcher,
          color = textColor,
        ),
        style = TextStyleKeys.Default,
        paragraphStyle = ElnoviaParagraphStyle.OneLine,
      )
      val hint = node.node.descriptor.description.hint
      // A null or empty hint adds nothing; otherwise it appears in parentheses after a 4dp gap.
      if (!hint.isNullOrEmpty()) {
        Spacer(Modifier.width(4.dp))
        UiText("($hint)", colors.secondaryText)
      }
    }
  }

  /**
   * The base item contributes no context menu entries and no context actions.
   */
  @Composable
  override fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem> = emptyList()

  @Composable
  override fun ElnoviaContext.contextActions(): List<Action> = emptyList()

  override suspend fun select(actionContext: ActionContext) {
    // Selection is handed to a closure that runs with the node entity bound.
    withEntities(node, body = SolutionViewCommonTreeItemSelectClosure2(this, actionContext))
  }

  override fun confirm(actionContext: ActionContext) {
    val scope = findPluginScope(DotnetPlugin)
    // The saga is tied to the node entity as well as to the plugin scope.
    saga(scope, node) {
      // Only project file nodes respond to confirm; any other descriptor ends the saga without
      // doing anything.
      when (val descriptor = node.node.descriptor) {
        is SolutionViewNodeDescriptor.SolutionViewProjectFileNode -> {
          val fileAddress = descriptor.fileAddress
          val tabGroup = actionContext.tabGroup
          val windowEntity = actionContext.windowEntity
          // The file opens focused and pinned, not as a preview, in the tab group and window taken
          // from the action context.
          val opts = ShowOpts(
            requestFocus = true,
            preview = false,
            pinned = true,
            layoutEntity = tabGroup,
            windowEntity = windowEntity,
          )
          navigate(fileAddress, showOpts = opts)
        }
        else -> return@saga
      }
    }
  }
}
