package elnovia.ui.components.list

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.events.HandlerScope

// Forms of the list API under the names the solution chooser of the .NET frontend calls them with. The unused varargs
// keep the positional calls of the other forms from reaching these.

/**
 * Options of a list that shows its vertical scrollbar ([verticalScroll]) or none, and whose rows, with
 * [sizeByContent], are all measured so that the list takes just their height.
 */
fun ListViewOptions(vararg noClash: Unit, verticalScroll: Boolean, sizeByContent: Boolean): ListViewOptions =
  ListViewOptions(
    scrollBarVisibility = if (verticalScroll) ScrollBarVisibility.SHOW_ON_HOVER else ScrollBarVisibility.NEVER_VISIBLE,
    layoutStrategy = if (sizeByContent) ListViewLayoutStrategy.EagerCompleteExpensive else ListViewLayoutStrategy.EagerHeightKeyApproximation(),
  )

/**
 * A list over [items]: [key] gives each row's key, [stale] tells the rows whose item no longer stands (they are still
 * drawn but cannot be selected), [presentation] draws a row, and confirming rows runs [intents] on their items.
 */
@Composable
fun <T> ElnoviaContext.listModel(
  items: List<T>,
  vararg noClash: Unit,
  key: (T) -> Any,
  stale: (T) -> Boolean = { false },
  listState: StateCell<ListState> = defaultListState(),
  options: ListViewOptions = ListViewOptions(),
  intents: (HandlerScope.(List<T>) -> Propagate)? = null,
  presentation: @Composable ElnoviaContext.(T, ListItemOpts) -> Unit,
): ListModel<T> = listModel(items.size, listState, options, onConfirm = intents) { i ->
  val value = items[i]
  ListItem(key(value), value, selectable = !stale(value)) { opts -> presentation(value, opts) }
}
