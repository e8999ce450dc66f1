package elnovia.ui.components.tree

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.persistentHashSetOf
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.model.components.ScrollKind
import elnovia.model.components.TreePath
import elnovia.model.components.expand
import elnovia.model.components.select
import elnovia.state
import elnovia.ui.events.HandlerScope

typealias TreeState = elnovia.model.components.TreeState

val defaultTreeXOffsetStep: Dp = 16.dp
@get:JvmName("getDefaultTreeXOffsetStepDp")
val DefaultTreeXOffsetStep: Dp = defaultTreeXOffsetStep

/** Indents a row by one step per level of depth. */
val calculateDefaultXOffset: (ClosureContext, Int) -> Dp = { _, depth -> defaultTreeXOffsetStep * depth }

/** Keeps every row at the left edge whatever its depth. */
val noXOffset: (ClosureContext, Int) -> Dp = { _, _ -> 0.dp }

fun defaultTreeItemStartPadding(): Dp = 4.dp
fun defaultTreeItemEndPadding(): Dp = 8.dp
fun defaultTreeItemHeight(): Dp = 24.dp

/** [defaultTreeItemStartPadding] called on the item's context. */
fun ElnoviaContext.defaultTreeItemStartPadding(): Dp = elnovia.ui.components.tree.defaultTreeItemStartPadding()

/** [defaultTreeItemEndPadding] called on the item's context. */
fun ElnoviaContext.defaultTreeItemEndPadding(): Dp = elnovia.ui.components.tree.defaultTreeItemEndPadding()

/**
 * A tree over [root]: which rows are open, the cursor and the selection live in [state]. A root that
 * is not visible shows its children at depth 0 and is always open. A double click on a row makes it the cursor and
 * calls [onDoubleClick] with the selected items.
 */
class TreeModel<T>(
  val root: TreeItem<T>,
  val options: TreeViewOptions,
  val state: StateCell<TreeState>,
  val resolvePath: (ReadScope.(TreePath) -> TreePath?)? = null,
  val onSelect: (HandlerScope.(List<TreeItem<T>>) -> Unit)? = null,
  val onConfirm: (HandlerScope.(List<TreeItem<T>>) -> Propagate)? = null,
  val search: StateCell<String>? = null,
  val onDoubleClick: (HandlerScope.(List<TreeItem<T>>) -> Propagate)? = null,
) {
  val rootPath: TreePath get() = TreePath(root.key, null)

  /**
   * Moves the cursor to [path] and makes it the only selection. With [revealOnChange] its ancestors
   * are opened and the view scrolls to it ([scroll] tells where it lands); with [expand] the row
   * itself is opened too.
   */
  fun select(
    path: TreePath,
    expand: Boolean = false,
    scroll: ScrollKind? = null,
    revealOnChange: Boolean = true,
  ) = state.update {
    if (revealOnChange) it.select(path, expand = expand, yScrollKind = scroll)
    else it.copy(
      cursor = path,
      selection = persistentHashSetOf(path),
      multiSelectionAnchor = path,
      expansions = if (expand) it.expansions.add(path) else it.expansions,
    )
  }

  /**
   * Gives the action context of the view that shows this tree; [treeView] sets it while it draws the tree. The handlers
   * that the tree runs by itself (as [TreeItem.onExpand] when a row is opened by code) get it. Until the tree is shown,
   * or where the view's context cannot be read (off the view's thread), it gives an empty context.
   */
  @Volatile
  var viewActionContext: () -> ActionContext = { ActionContext() }

  /**
   * Opens the row at [path] and its ancestors; each of them that was closed runs its [TreeItem.onExpand] (which fetches
   * its children) with the [viewActionContext].
   */
  fun expand(path: TreePath) {
    val before = state.readNonReactiveTree()
    state.update { it.expand(path) }
    // The rows that open now, top down: a parent fetches its children before a child of it opens.
    val opened = generateSequence(path) { it.parentPath }.toList().asReversed().mapNotNull { opened ->
      getTreeItem(opened)?.takeIf { it.expandable && it.onExpand != null && !isExpanded(it, opened, before) }
    }
    if (opened.isEmpty()) return
    val context = viewActionContext()
    for (item in opened) item.onExpand?.invoke(HandlerScope(context), context)
  }

  fun collapse(path: TreePath) = state.update {
    it.copy(expansions = it.expansions.remove(path), autoExpansions = it.autoExpansions.remove(path), collapses = it.collapses.add(path))
  }

  fun cancelSearch() {
    search?.update { "" }
  }

  /** The item at [path], found by following keys down from the root; null when no such row exists. */
  fun getTreeItem(path: TreePath, scope: ReadScope = ReadScope.empty): TreeItem<T>? {
    val keys = generateSequence(path) { it.parentPath }.map { it.key }.toList().asReversed()
    if (keys.firstOrNull() != root.key) return null
    var item = root
    for (key in keys.drop(1)) {
      item = item.children(scope).firstOrNull { it.key == key } ?: return null
    }
    return item
  }

  /**
   * The selected rows in row order, each given as the paths from the root down to it (its own path last). Read as it is
   * now, without tracking: for handlers.
   */
  val selection: List<List<TreePath>>
    get() {
      val selected = state.readNonReactiveTree().selection
      return ReadScope.empty.linearize(this).filter { it.path in selected }
        .map { row -> generateSequence(row.path) { it.parentPath }.toList().asReversed() }
    }

  /** The item of the row that holds the row at [path]; null for the root's path or when that row is gone. */
  fun parentItem(path: TreePath): TreeItem<T>? = path.parentPath?.let { getTreeItem(it) }
}

/**
 * Whether [item] at [path] shows its children under [state]. A row that opens by itself ([TreeItem.autoExpand]) is open
 * until the user closes it, if it can be closed.
 */
fun <T> isExpanded(item: TreeItem<T>, path: TreePath, state: TreeState): Boolean =
  !item.visible || path in state.expansions || path in state.autoExpansions ||
    item.autoExpand && (!item.collapsable || path !in state.collapses)

/** The rows shown now, top to bottom: each visible item, then the rows of its children when it is open. */
internal fun <T> ReadScope.linearize(model: TreeModel<T>): List<TreeListItem<T>> {
  val treeState = model.state.read()
  val rows = ArrayList<TreeListItem<T>>()
  val rootPath = model.rootPath
  fun visit(item: TreeItem<T>, path: TreePath, depth: Int) {
    // The root row is left out when the options hide it; its children then stand at its depth, always shown.
    val shown = item.visible && (model.options.showRoot || path != rootPath)
    if (shown) rows += TreeListItem(path, item, selectable = item.selectable, level = depth)
    if (item.expandable && isExpanded(item, path, treeState) || !shown) {
      val childDepth = if (shown) depth + 1 else depth
      for (child in item.children(this@linearize)) visit(child, TreePath(child.key, path), childDepth)
    }
  }
  visit(model.root, model.rootPath, 0)
  return rows
}

/** The paths of the rows shown now, top to bottom. */
fun <T> ReadScope.visibleTreePaths(model: TreeModel<T>): List<TreePath> = linearize(model).map { it.path }

fun <T> ReadScope.treeCursor(model: TreeModel<T>): TreeItem<T>? =
  model.state.read().cursor?.let { model.getTreeItem(it, this) }

@JvmName("treeCursorIn")
fun <T> treeCursor(scope: ReadScope, model: TreeModel<T>): TreeItem<T>? = scope.treeCursor(model)

/** The selected items in row order. */
fun <T> ReadScope.onTreeSelectionChange(model: TreeModel<T>): List<TreeItem<T>> {
  val selection = model.state.read().selection
  return linearize(model).filter { it.path in selection }.map { it.treeItem }
}

@JvmName("onTreeSelectionChangeIn")
fun <T> onTreeSelectionChange(scope: ReadScope, model: TreeModel<T>): List<TreeItem<T>> =
  scope.onTreeSelectionChange(model)

/**
 * Calls [onChange] with the cursor's item each time the cursor moves to another item (the item it has when the tree is
 * first shown is no move); it runs in the view's coroutine, so it may suspend (a move that comes while it runs cancels
 * it).
 */
@Composable
fun <T> ElnoviaContext.onTreeCursorChange(model: TreeModel<T>, onChange: suspend (T?) -> Unit) {
  val item = treeCursor(model)?.item
  // the item it was last called with
  val reported = remember { arrayOf<Any?>(item) }
  LaunchedEffect(item) {
    if (item != reported[0]) {
      reported[0] = item
      onChange(item)
    }
  }
}

/**
 * The model of a tree over [root]. The parameters after [noClash] are named only; some are other names that callers
 * give the ones before it: [opts], [viewOpts] and [config] for [options]; [cell] and [treeState] for [state];
 * [expandCommand], [fetchCommand] and [onItemOpen] for [resolvePath] (where a path that a tree is asked to show
 * leads: the row to open down to); [onItemsInvoked] for [onSelect]; [onItemNavigation] and [navigateAction] for
 * [onConfirm]; [onOpen] is a confirm handler that consumes the confirm after it ran.
 */
@Composable
fun <T> ElnoviaContext.treeModel(
  root: TreeItem<T>,
  options: TreeViewOptions = TreeViewOptions(),
  state: StateCell<TreeState> = state { TreeState() },
  resolvePath: (ReadScope.(TreePath) -> TreePath?)? = null,
  onSelect: (HandlerScope.(List<TreeItem<T>>) -> Unit)? = null,
  vararg noClash: Unit,
  opts: TreeViewOptions? = null,
  viewOpts: TreeViewOptions? = null,
  config: TreeViewOptions? = null,
  cell: StateCell<TreeState>? = null,
  treeState: StateCell<TreeState>? = null,
  expandCommand: (ReadScope.(TreePath) -> TreePath?)? = null,
  fetchCommand: (ReadScope.(TreePath) -> TreePath?)? = null,
  onItemOpen: (ReadScope.(TreePath) -> TreePath?)? = null,
  onItemsInvoked: (HandlerScope.(List<TreeItem<T>>) -> Unit)? = null,
  onItemNavigation: (HandlerScope.(List<TreeItem<T>>) -> Propagate)? = null,
  navigateAction: (HandlerScope.(List<TreeItem<T>>) -> Propagate)? = null,
  onOpen: (HandlerScope.(List<TreeItem<T>>) -> Unit)? = null,
  onDoubleClick: (HandlerScope.(List<TreeItem<T>>) -> Propagate)? = null,
  onConfirm: (HandlerScope.(List<TreeItem<T>>) -> Propagate)? = null,
): TreeModel<T> {
  val search = state { "" }
  val treeOptions = opts ?: viewOpts ?: config ?: options
  val stateCell = cell ?: treeState ?: state
  val resolve = resolvePath ?: expandCommand ?: fetchCommand ?: onItemOpen
  val confirm = onConfirm ?: onItemNavigation ?: navigateAction
    ?: onOpen?.let { open ->
      val consuming: HandlerScope.(List<TreeItem<T>>) -> Propagate = { items -> open(this, items); Propagate.STOP }
      consuming
    }
  // A tree that opens its root does so once, when it first appears; the user may close it afterwards.
  if (treeOptions.expandRoot) LaunchedEffect(root.key) { stateCell.update { it.expand(TreePath(root.key, null)) } }
  return TreeModel(root, treeOptions, stateCell, resolve, onSelect ?: onItemsInvoked, confirm, search, onDoubleClick)
}

/** [treeModel] whose root goes by the name [rootItem]; the other parameters are those of [treeModel]. */
@Composable
fun <T> ElnoviaContext.treeModel(
  vararg noClash: Unit,
  rootItem: TreeItem<T>,
  options: TreeViewOptions? = null,
  viewOpts: TreeViewOptions? = null,
  config: TreeViewOptions? = null,
  state: StateCell<TreeState>? = null,
  treeState: StateCell<TreeState>? = null,
  resolvePath: (ReadScope.(TreePath) -> TreePath?)? = null,
  fetchCommand: (ReadScope.(TreePath) -> TreePath?)? = null,
  onSelect: (HandlerScope.(List<TreeItem<T>>) -> Unit)? = null,
  onItemsInvoked: (HandlerScope.(List<TreeItem<T>>) -> Unit)? = null,
  onItemNavigation: (HandlerScope.(List<TreeItem<T>>) -> Propagate)? = null,
  navigateAction: (HandlerScope.(List<TreeItem<T>>) -> Propagate)? = null,
  onDoubleClick: (HandlerScope.(List<TreeItem<T>>) -> Propagate)? = null,
  onConfirm: (HandlerScope.(List<TreeItem<T>>) -> Propagate)? = null,
): TreeModel<T> = treeModel(
  rootItem,
  options ?: viewOpts ?: config ?: TreeViewOptions(),
  state ?: treeState ?: state { TreeState() },
  resolvePath ?: fetchCommand,
  onSelect ?: onItemsInvoked,
  onDoubleClick = onDoubleClick,
  onConfirm = onConfirm ?: onItemNavigation ?: navigateAction,
)

/** [treeModel] whose root goes by the name [data]; the other parameters are those of [treeModel]. */
@Composable
fun <T> ElnoviaContext.treeModel(
  vararg noClash: Unit,
  data: TreeItem<T>,
  options: TreeViewOptions = TreeViewOptions(),
  state: StateCell<TreeState> = state { TreeState() },
  resolvePath: (ReadScope.(TreePath) -> TreePath?)? = null,
  onSelect: (HandlerScope.(List<TreeItem<T>>) -> Unit)? = null,
  onDoubleClick: (HandlerScope.(List<TreeItem<T>>) -> Propagate)? = null,
  onConfirm: (HandlerScope.(List<TreeItem<T>>) -> Propagate)? = null,
): TreeModel<T> = treeModel(data, options, state, resolvePath, onSelect, onDoubleClick = onDoubleClick, onConfirm = onConfirm)

/** Moves the cursor to [path] and makes it the only selected row, telling [TreeModel.onSelect]. */
fun <T> TreeModel<T>.moveCursor(actionContext: ActionContext, path: TreePath) {
  state.update {
    it.copy(cursor = path, selection = persistentHashSetOf(path), multiSelectionAnchor = path)
  }
  val item = getTreeItem(path) ?: return
  onSelect?.invoke(HandlerScope(actionContext), listOf(item))
}

fun <T> TreeModel<T>.toggle(path: TreePath) {
  val item = getTreeItem(path) ?: return
  if (!item.expandable) return
  if (isExpanded(item, path, state.readNonReactiveTree())) {
    if (item.collapsable) collapse(path)
  } else expand(path)
}

private fun StateCell<TreeState>.readNonReactiveTree(): TreeState = with(ReadScope.empty) { read() }
