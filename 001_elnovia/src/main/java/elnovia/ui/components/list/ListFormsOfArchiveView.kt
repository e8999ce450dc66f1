package elnovia.ui.components.list

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.core.ScrollState

/**
 * A list over [items] whose cursor and selection live in [viewState] (a durable state, say), each row keyed by
 * [itemKey], matched in speed search by the text [isDirectory] gives for it, and drawn by [renderer].
 */
@Composable
fun <T> ElnoviaContext.listModel(
  items: List<T>,
  itemKey: ReadScope.(T) -> Any,
  vararg noClash: Unit,
  viewState: StateCell<ListState>,
  options: ListViewOptions = ListViewOptions(),
  isDirectory: (ReadScope.(T) -> String?)? = null,
  renderer: @Composable ElnoviaContext.(T, ListItemOpts) -> Unit,
): ListModel<T> =
  listModel(items, data = viewState, itemKey = itemKey, itemText = isDirectory, renderer = renderer, options = options)

/**
 * The rows of [model], scrolled in step with [state], so that a durable [state] brings the list back where it was;
 * with [needsFocus] the list takes the focus as it shows.
 */
@Composable
fun <T> ElnoviaContext.listView(
  model: ListModel<T>,
  vararg noClash: Unit,
  state: StateCell<ScrollState>,
  needsFocus: Boolean = false,
  modifier: Modifier = Modifier,
) {
  val shown = if (needsFocus && !model.options.grabFocus) model.copy(options = model.options.copy(grabFocus = true)) else model
  listView(shown, modifier, state)
}
