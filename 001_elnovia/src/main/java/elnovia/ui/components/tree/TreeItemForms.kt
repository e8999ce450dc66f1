package elnovia.ui.components.tree

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.compose.foundation.contextActions
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.ui.withModifier
import elnovia.model.components.TreePath

/*
 * Tree nodes under the other argument names that callers give them. The unused vararg keeps plain positional calls on
 * the constructor of [TreeItem].
 */

/**
 * A node that [isBranch] has children to open; [alwaysExpanded] keeps it open (it cannot be closed). A root ([isRoot])
 * is the hidden root of its callers' trees (TreeViewOptions(rootVisible = false)): not shown, its children always are;
 * the other nodes show, the tree's root among them. With [singleClickExpand] a single click opens and closes it.
 * [speedSearchText] is the text speed search matches; rows of one [uiKey] share their height. It is drawn by
 * [titleRenderer], or by [render] when that is given instead.
 */
fun <T> TreeItem(
  key: Any,
  item: T,
  vararg noClash: Unit,
  uiKey: Any? = null,
  isBranch: Boolean = false,
  isRoot: Boolean = false,
  alwaysExpanded: Boolean = false,
  singleClickExpand: Boolean = false,
  selectable: Boolean = true,
  speedSearchText: String? = null,
  children: ReadScope.() -> List<TreeItem<T>> = { emptyList() },
  titleRenderer: (@Composable ElnoviaContext.(treePath: TreePath, treeItemOpts: TreeItemOpts) -> Unit)? = null,
  render: (@Composable ElnoviaContext.(treePath: TreePath, treeItemOpts: TreeItemOpts) -> Unit)? = null,
): TreeItem<T> = TreeItem(
  key = key,
  item = item,
  heightKey = uiKey ?: Unit,
  expandable = isBranch || alwaysExpanded,
  collapsable = !alwaysExpanded,
  autoExpand = alwaysExpanded || isRoot,
  visible = !isRoot,
  children = children,
  textToMatch = speedSearchText,
  selectable = selectable,
  toggleOnClick = singleClickExpand,
  content = titleRenderer ?: render ?: { _, _ -> },
)

/**
 * The node of the form above drawn by a plain [render] (one that composes nothing of its own, as a hidden root's).
 */
@JvmName("TreeItemWithPlainRender")
fun <T> TreeItem(
  key: Any,
  item: T,
  vararg noClash: Unit,
  uiKey: Any? = null,
  isBranch: Boolean = false,
  isRoot: Boolean = false,
  alwaysExpanded: Boolean = false,
  singleClickExpand: Boolean = false,
  selectable: Boolean = true,
  speedSearchText: String? = null,
  children: ReadScope.() -> List<TreeItem<T>> = { emptyList() },
  render: ElnoviaContext.(treePath: TreePath, treeItemOpts: TreeItemOpts) -> Unit,
): TreeItem<T> = TreeItem(
  key, item, uiKey = uiKey, isBranch = isBranch, isRoot = isRoot, alwaysExpanded = alwaysExpanded,
  singleClickExpand = singleClickExpand, selectable = selectable, speedSearchText = speedSearchText, children = children,
  titleRenderer = { treePath, treeItemOpts -> render(treePath, treeItemOpts) },
)

/**
 * A node holding [data]: [name] is the text speed search matches, [alwaysExpanded] keeps it open (it cannot be
 * closed), [xOffset] indents its row by depth.
 */
fun <T> TreeItem(
  vararg noClash: Unit,
  key: Any,
  data: T,
  name: String? = null,
  expandable: Boolean,
  alwaysExpanded: Boolean = false,
  selectable: Boolean = true,
  xOffset: (ClosureContext, Int) -> Dp = calculateDefaultXOffset,
  children: ReadScope.() -> List<TreeItem<T>> = { emptyList() },
  content: @Composable ElnoviaContext.(treePath: TreePath, treeItemOpts: TreeItemOpts) -> Unit,
): TreeItem<T> = TreeItem(
  key = key,
  item = data,
  expandable = expandable || alwaysExpanded,
  collapsable = !alwaysExpanded,
  autoExpand = alwaysExpanded,
  calculateXOffset = xOffset,
  children = children,
  textToMatch = name,
  selectable = selectable,
  content = content,
)

/**
 * A node whose children [fetchChildren] gives: a root ([isRoot]) opens by itself when it first shows, a node just
 * being created ([isNew]) takes the selection when it appears, [name] is the text speed search matches. [renderer]
 * draws it; the actions that [actions] gives are the context actions of its row.
 */
@JvmName("TreeItemWithActions")
fun <T> TreeItem(
  key: Any,
  item: T,
  vararg noClash: Unit,
  expandable: Boolean,
  isRoot: Boolean = false,
  isNew: Boolean = false,
  selectable: Boolean = true,
  fetchChildren: ReadScope.() -> List<TreeItem<T>> = { emptyList() },
  actions: (() -> List<Action>)? = null,
  name: String? = null,
  renderer: @Composable ElnoviaContext.(treePath: TreePath, treeItemOpts: TreeItemOpts) -> Unit,
): TreeItem<T> = TreeItem(
  key = key,
  item = item,
  expandable = expandable,
  autoExpand = isRoot,
  autoSelect = isNew,
  children = fetchChildren,
  textToMatch = name,
  selectable = selectable,
  content = if (actions == null) renderer else { treePath, treeItemOpts ->
    withModifier(Modifier.contextActions(actions())) { context -> context.renderer(treePath, treeItemOpts) }
  },
)

/**
 * A node whose children [children] gives: a root ([root]) opens by itself when it first shows, a node being edited in
 * place ([editing], as a new file's name) takes the selection when it appears, [searchText] is the text speed search
 * matches, and [actions] runs when the node is opened (it fetches the node's children). [renderer] draws it. [root] and
 * [editing] are always named, which keeps calls of the other forms off this one.
 */
@JvmName("TreeItemWithEditing")
fun <T> TreeItem(
  key: Any,
  item: T,
  vararg noClash: Unit,
  expandable: Boolean,
  root: Boolean,
  editing: Boolean,
  selectable: Boolean = true,
  children: ReadScope.() -> List<TreeItem<T>> = { emptyList() },
  actions: (ClosureContext.(ActionContext) -> Unit)? = null,
  searchText: String? = null,
  renderer: @Composable ElnoviaContext.(treePath: TreePath, treeItemOpts: TreeItemOpts) -> Unit,
): TreeItem<T> = TreeItem(
  key = key,
  item = item,
  expandable = expandable,
  autoExpand = root,
  autoSelect = editing,
  children = children,
  onExpand = actions,
  textToMatch = searchText,
  selectable = selectable,
  content = renderer,
)
