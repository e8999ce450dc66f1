/*
 * Builds the context-menu item lists for a .NET solution view tree and supplies helpers that
 * create, move, resolve and locate its items. The composable builders each read from a ReadScope
 * and turn the ActionContext into menu items. editActions places pathActions between copy and
 * paste. createNewItem and moveNode depend on getTreeItem to turn node keys back into tree items,
 * rebuilding the ancestor chain on every call. getSolutionPath relies on getRootNode to know where
 * to stop walking up.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import andel.intervals.toReversedList
import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.api.SolutionViewItemKey
import fleet.compose.theme.components.ActionMenuItem
import fleet.compose.theme.components.MenuItem
import fleet.frontend.localPluginScope
import fleet.frontend.filetree.WorkspaceTreeActionId
import fleet.frontend.filetree.WorkspaceTreeActionIds
import fleet.frontend.run.api.runConfigNode
import fleet.frontend.ui.components.ActionMenuItem as ContextMenuUtilsActionMenuItem
import fleet.frontend.ui.gotoPanel.collectRevealInActions
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewRootTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewSolutionTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithDnD
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithRename
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.toSolutionTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.treePath
import fleet.plugins.misc.frontend.clipboard.FileClipboardActions
import fleet.protocol.run.RunTask
import kotlinx.coroutines.launch
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.ui.components.tree.TreeModel

/**
 * listOfNotNull drops any entry that comes back null, so the list can hold fewer than two items.
 */
@Composable
internal fun ReadScope.newItemsActions(actionContext: ActionContext): List<MenuItem> = listOfNotNull(
  ContextMenuUtilsActionMenuItem(CommonTrigger.NewFile, actionContext),
  ContextMenuUtilsActionMenuItem(CommonTrigger.NewFolder, actionContext)
)

@Composable
internal fun ReadScope.showActions(actionContext: ActionContext): List<MenuItem> {
  // Each reveal target is a triple: the first element is the action and the third is its display
  // name. The ShowInSolution action is filtered out of the "Open In" group.
  val destination =
    collectRevealInActions(actionContext)
      .filter { it.first.identifier != DotnetActionId.ShowInSolution.id }
      .map { ActionMenuItem(it.first, actionContext, customName = it.third) }.toTypedArray()
  return listOf(MenuItem.Group("Open In", *destination))
}

@Composable
internal fun ReadScope.modificationsActions(actionContext: ActionContext): List<MenuItem> {
  return listOfNotNull(
    ContextMenuUtilsActionMenuItem(WorkspaceTreeActionIds.InitRename.id, actionContext),
    ContextMenuUtilsActionMenuItem(WorkspaceTreeActionId.DeleteFileOrFolder.id, actionContext)
  )
}

@Composable
internal fun ReadScope.editActions(actionContext: ActionContext): List<MenuItem> {
  // The paste action needs the plugin scope, so it is read from the composition local here.
  val pluginScope: PluginScope = localPluginScope.getCurrent()
  // The resulting order is cut, copy, copy path, copy relative path, then paste.
  return listOfNotNull(
    ActionMenuItem(cutFileAction, actionContext),
    ActionMenuItem(copyFileAction, actionContext)
  ) + pathActions(actionContext) + listOfNotNull(
    ActionMenuItem(pasteFileAction(pluginScope), actionContext),
  )
}

@Composable
internal fun ReadScope.pathActions(actionContext: ActionContext): List<MenuItem> {
  return listOfNotNull(
    ContextMenuUtilsActionMenuItem(FileClipboardActions.CopyPath.id, actionContext),
    ContextMenuUtilsActionMenuItem(FileClipboardActions.CopyRelativePath.id, actionContext)
  )
}

/**
 * Returns without doing anything if either the tree entity or the parent node entity cannot be
 * found for the item's key.
 */
internal suspend fun createNewItem(solutionViewTreeItem: SolutionViewTreeItemWithLocation, treeModel: TreeModel<SolutionViewTreeItem>, isFolder: Boolean) {
  val tree = entityOnNonUniqueAttribute(ProjectModelTreeEntity.idAttr, solutionViewTreeItem.key.treeKey) ?: return
  val parentItem = entityOnNonUniqueAttribute(ProjectModelNodeEntity.idAttr, solutionViewTreeItem.key) ?: return

  withEntities(tree) {
    // The id is taken from the tree owner before the change transaction and then passed into it.
    val id = tree.owner.getNextId()
    val createdItem = change {
      UtilsCreateNewItemEntityClosure2x1(tree, id, solutionViewTreeItem, parentItem, isFolder).invoke(this)
    }
    // Throws if the created entity has no parent.
    val parent = requireNotNull(createdItem.parent)
    // The cast throws if the new item's tree type does not support renaming.
    val itemKey = createdItem.toSolutionTreeItem(solutionViewTreeItem.view, treeModel.getTreeItem(parent.id)) as SolutionViewTreeItemWithRename
    // The new item is selected before the view-level step runs.
    treeModel.select(itemKey.treePath())
    withEntities(solutionViewTreeItem.view) {
      UtilsCreateNewItemClosure2x1(solutionViewTreeItem, itemKey).invoke(this)
    }
  }
}


internal fun moveNode(
  context: ActionContext,
  nodeIdsToCut: List<SolutionViewItemKey>,
  nodeIdsToPaste: List<SolutionViewItemKey>,
  targetNode: SolutionViewTreeItemWithDnD,
  pluginScope: PluginScope,
) {
  // Throws if the context carries no tree model.
  val model: TreeModel<SolutionViewTreeItem> = context[SolutionViewTreeKeys.treeModel]!!
  // Keys that don't resolve, or that the target node rejects, are silently dropped.
  val solutionViewItemsToCut = nodeIdsToCut.mapNotNull { model.getTreeItem(it) }
    .filter { it is SolutionViewTreeItemWithDnD && targetNode.accept(it) }
    .map { it as SolutionViewTreeItemWithDnD }
  val solutionViewItemsToPaste = nodeIdsToPaste.mapNotNull { model.getTreeItem(it) }
    .filter { it is SolutionViewTreeItemWithDnD && targetNode.accept(it) }
    .map { it as SolutionViewTreeItemWithDnD }

  // The moves run asynchronously on the plugin scope, so moveNode returns before they finish. Cut
  // items are moved with the flag true and pasted items with false, and the cut moves run first.
  pluginScope.launch {
    if (nodeIdsToCut.isNotEmpty()) {
      (targetNode as SolutionViewTreeItemWithDnD).moveInside(context, solutionViewItemsToCut, true)
    }

    if (solutionViewItemsToPaste.isNotEmpty()) {
      (targetNode as SolutionViewTreeItemWithDnD).moveInside(context, solutionViewItemsToPaste, false)
    }
  }
}

/**
 * Returns null when no node entity has this key. The view is taken from the root item, which must
 * be a SolutionViewTreeItem. For a node C under B under A, the chain C, B, A is reversed to A, B,
 * C. The fold then builds A with a null parent, B under A, and C under B.
 */
internal fun TreeModel<SolutionViewTreeItem>.getTreeItem(id: SolutionViewItemKey): SolutionViewTreeItem? {
  val treeItem = entityOnNonUniqueAttribute(ProjectModelNodeEntity.idAttr, id) ?: return null
  val view = (root.item as SolutionViewTreeItem).view
  // Rebuild the tree items from the topmost ancestor down to the requested node
  return generateSequence(treeItem) { it.parent }
    .toReversedList()
    .fold(null as SolutionViewTreeItem?) { parent, item ->
      item.toSolutionTreeItem(view, parent)
    }
}

suspend fun RunTask.executeInTerminal(owner: SharedProjectRootEntity) {
  // The same owner entity is passed for both owner arguments.
  val configuration = getOrCreateRunTaskConfiguration(this, owner, owner)
  runConfigNode(configuration)
}

/**
 * Walks up the parents until it finds a solution or root item. If neither appears, it returns the
 * topmost ancestor. An item that is itself a solution item is returned unchanged.
 */
fun getRootNode(item: SolutionViewTreeItem): SolutionViewTreeItem {
  var currentNode: SolutionViewTreeItem = item
  while (true) {
    if (currentNode is SolutionViewSolutionTreeItem || currentNode is SolutionViewRootTreeItem) {
      return currentNode
    }
    currentNode = currentNode.parent ?: break
  }
  return currentNode
}

/**
 * Collects names from the item upward, stopping before the node getRootNode returns, then reverses
 * them and joins them with backslashes. For example, Solution > ProjA > Folder > File.cs gives
 * "ProjA\Folder\File.cs". If the item is the root node itself, the result is an empty string.
 */
fun getSolutionPath(item: SolutionViewTreeItem): String {
  val solution = getRootNode(item)
  val pathList = mutableListOf<String>()
  var currentNode: SolutionViewTreeItem? = item

  // The stop check uses equality, so a node equal to the root node also ends the walk.
  while (currentNode != null && currentNode != solution) {
    pathList.add(currentNode.name)
    currentNode = currentNode.parent
  }

  pathList.reverse()

  return pathList.joinToString("\\")
}
