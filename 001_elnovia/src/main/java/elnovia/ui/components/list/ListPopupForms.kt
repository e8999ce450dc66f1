package elnovia.ui.components.list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.ItemCellColors
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

// Forms of the list API under the names a list popup (the paste history of an editor) calls them with. The unused
// varargs keep the positional calls of the other forms from reaching these.

/**
 * Options of a list in a popup: [multipleSelection] lets several rows be selected at once, [closeOnWindowResize] asks the
 * popup the list stands in to close when its window is resized, and [speedSearch] is the speed search typing runs.
 */
fun ListViewOptions(
  vararg noClash: Unit,
  multipleSelection: Boolean,
  closeOnWindowResize: Boolean = false,
  speedSearch: SpeedSearchOptions = SpeedSearchOptions.None,
): ListViewOptions = ListViewOptions(
  multiSelectionEnabled = multipleSelection,
  closeOnWindowResize = closeOnWindowResize,
  speedSearchOptions = speedSearch,
)

/**
 * A list over [items] kept in [state]: [itemToModel] makes the row of each item, and confirming rows (Enter) runs
 * [enter] on their items. With no items the list shows the one row [emptyItemToModel] makes, if given.
 */
@Composable
fun <T> ElnoviaContext.listModel(
  items: List<T>,
  vararg noClash: Unit,
  itemToModel: ReadScope.(T) -> ListItem<T>,
  state: StateCell<ListState> = defaultListState(),
  options: ListViewOptions = ListViewOptions(),
  enter: (HandlerScope.(List<T>) -> Propagate)? = null,
  emptyItemToModel: (ReadScope.() -> ListItem<T>)? = null,
): ListModel<T> =
  if (items.isEmpty() && emptyItemToModel != null) {
    listModel(1, state, options, onConfirm = enter) { emptyItemToModel() }
  }
  else {
    listModel(items.size, state, options, onConfirm = enter) { i -> itemToModel(items[i]) }
  }

/**
 * [listView] for a list shown in a popup: with [blendDensity] the list is laid out as densely as its rows, only as
 * tall as they are within the bounds [modifier] sets, so that a short list leaves no empty room in its popup.
 */
@Composable
fun <T> ElnoviaContext.listView(
  model: ListModel<T>,
  vararg noClash: Unit,
  modifier: Modifier = Modifier,
  blendDensity: Boolean,
) = listView(model, modifier, fitContent = blendDensity)

/** A row of [opts] whose colors [getColors] gives (a popup's item colors, say), drawn by [content] in those colors. */
@Composable
fun ElnoviaContext.defaultListCell(
  opts: ListItemOpts,
  vararg noClash: Unit,
  modifier: Modifier = Modifier,
  getColors: @Composable ElnoviaContext.(ListItemOpts) -> ItemCellColors,
  content: @Composable RowScope.(ItemCellColors) -> Unit,
) = defaultListCell(opts, getColors, modifier, content = content)
