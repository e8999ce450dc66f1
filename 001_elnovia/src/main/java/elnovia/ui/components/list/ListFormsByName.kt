package elnovia.ui.components.list

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

// Forms of the list API under the names the goto panel calls them with. The unused varargs come first, so that no
// positional call of the other forms can reach these.

/** A list of [itemCount] rows built by [item], kept in [items]; accepting rows runs [onAccept]. */
@Composable
fun <T> ElnoviaContext.listModel(
  vararg noClash: Unit,
  itemCount: Int,
  items: StateCell<ListState> = defaultListState(),
  options: ListViewOptions = ListViewOptions(),
  onAccept: (HandlerScope.(List<T>) -> Propagate)? = null,
  item: ReadScope.(Int) -> ListItem<T>,
): ListModel<T> = listModel(itemCount, items, options, onConfirm = onAccept, item = item)

/** The row at [index], whose item is its index. */
fun ListItem(vararg noClash: Unit, key: Any, index: Int, content: @Composable ElnoviaContext.(ListItemOpts) -> Unit): ListItem<Int> =
  ListItem(key, index, content = content)

/**
 * Options for a list that answers the keyboard ([keyboard]: Home/End, the keys that run the
 * action) and shows its scrollbar ([scroll]), with [contentPadding] around its rows.
 */
fun ListViewOptions(vararg noClash: Unit, keyboard: Boolean, scroll: Boolean, contentPadding: PaddingValues = PaddingValues(0.dp)): ListViewOptions =
  ListViewOptions(
    homeEndActionsEnabled = keyboard,
    runActionOnKeyPress = keyboard,
    scrollBarVisibility = if (scroll) elnovia.ui.components.ScrollBarVisibility.SHOW_ON_HOVER else elnovia.ui.components.ScrollBarVisibility.NEVER_VISIBLE,
    contentPadding = contentPadding,
  )

/**
 * [InnerList] that, with
 * [updateScrollPositionFromFocus], scrolls the cursor row (the one that has the list's focus) into view each time the
 * cursor moves.
 */
@Composable
fun <T> ElnoviaContext.InnerList(listModel: ListModel<T>, vararg noClash: Unit, updateScrollPositionFromFocus: Boolean) =
  InnerList(
    if (updateScrollPositionFromFocus) listModel.copy(options = listModel.options.copy(layoutHighlightedItemEnabled = true))
    else listModel
  )
