package elnovia.ui.components.tree

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.model.components.TreePath
import elnovia.state
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.events.HandlerScope

// Forms of the tree API under the names the solution view of the .NET frontend calls them with. The unused varargs
// keep the positional calls of the other forms from reaching these.

/**
 * A tree node given positionally up to [autoExpand], the rest by name: [isLeaf] marks a node that never opens whatever
 * [expandable] says, [xOffset] indents it, [contextActions] gives its children, [action] runs when it is opened,
 * [name] is its text for speed search and [decoration] draws it.
 */
fun <T> TreeItem(
  key: Any,
  item: T,
  heightKey: Any,
  expandable: Boolean,
  collapsable: Boolean = expandable,
  autoExpand: Boolean = false,
  vararg noClash: Unit,
  isLeaf: Boolean = !expandable,
  xOffset: (ClosureContext, Int) -> Dp = calculateDefaultXOffset,
  contextActions: ReadScope.() -> List<TreeItem<T>> = { emptyList() },
  action: (ClosureContext.(ActionContext) -> Unit)? = null,
  name: String? = null,
  decoration: @Composable ElnoviaContext.(TreePath, TreeItemOpts) -> Unit,
): TreeItem<T> = TreeItem(
  key = key,
  item = item,
  heightKey = heightKey,
  expandable = expandable && !isLeaf,
  collapsable = collapsable && !isLeaf,
  autoExpand = autoExpand,
  calculateXOffset = xOffset,
  children = contextActions,
  onExpand = action,
  textToMatch = name,
  content = decoration,
)

/**
 * Options by the names the solution view gives them: [toggleOnSingleClick] opens and closes a node with one click,
 * [keyboardSelect] makes the keyboard move the cursor without selecting (Space selects), [dragAndDrop] lets rows be
 * dragged and [canAcceptMoveOperation] lets them be dropped (both are needed for moves), and [stateful] keeps the inner
 * state of the rows while they scroll out of view.
 */
fun TreeViewOptions(
  vararg noClash: Unit,
  toggleOnSingleClick: Boolean,
  keyboardSelect: Boolean,
  showRoot: Boolean = true,
  speedSearchOptions: SpeedSearchOptions = SpeedSearchOptions.None,
  dragAndDrop: Boolean = false,
  stateful: Boolean = true,
  canAcceptMoveOperation: Boolean = dragAndDrop,
): TreeViewOptions = TreeViewOptions(
  toggleOnClick = toggleOnSingleClick,
  updateSelectionWithCursor = !keyboardSelect,
  keyboardSelectActionEnabled = keyboardSelect,
  showRoot = showRoot,
  speedSearchOptions = speedSearchOptions,
  dragAndDropEnabled = dragAndDrop && canAcceptMoveOperation,
  preserveInnerState = stateful,
)

/**
 * [treeModel] whose selection runs [select] and whose confirmed rows (Enter, double click) go to [limit], which opens
 * as many of them as it allows.
 */
@Composable
fun <T> ElnoviaContext.treeModel(
  root: TreeItem<T>,
  options: TreeViewOptions,
  state: StateCell<TreeState>,
  vararg noClash: Unit,
  select: HandlerScope.(List<TreeItem<T>>) -> Unit,
  limit: HandlerScope.(List<TreeItem<T>>) -> Propagate,
): TreeModel<T> = treeModel(root, options, state, onSelect = select, onConfirm = limit)
