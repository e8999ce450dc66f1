package elnovia.ui.components.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.read
import elnovia.ui.events.HandlerScope

// Forms of the list API under the names the component gallery calls them with. The unused varargs keep the
// positional calls of the other forms from reaching these.

/** A list of [size] rows, each made by [provideModel] from its index, shown with [options]. */
@Composable
fun <T> ElnoviaContext.listModel(
  size: Int,
  vararg noClash: Unit,
  provideModel: ReadScope.(Int) -> ListItem<T>,
  options: ListViewOptions = ListViewOptions(),
): ListModel<T> = listModel(size, options = options, item = provideModel)

/**
 * A list of [size] rows, each made by [itemAt] from its index; confirming rows runs [onConfirm] on their items. The
 * trailing [listState] keeps a trailing lambda from reaching this form.
 */
@Composable
fun <T> ElnoviaContext.listModel(
  size: Int,
  vararg noClash: Unit,
  options: ListViewOptions = ListViewOptions(),
  onConfirm: (HandlerScope.(List<T>) -> Propagate)? = null,
  itemAt: ReadScope.(Int) -> ListItem<T>,
  listState: StateCell<ListState> = defaultListState(),
): ListModel<T> = listModel(size, listState, options, onConfirm = onConfirm, item = itemAt)

/** Options of a list whose keyboard shortcuts (Home and End, select, run and context actions) are off when [shortcutsDisabled]. */
fun ListViewOptions(vararg noClash: Unit, shortcutsDisabled: Boolean): ListViewOptions =
  ListViewOptions(
    homeEndActionsEnabled = !shortcutsDisabled,
    keyboardSelectActionEnabled = false,
    runActionOnKeyPress = !shortcutsDisabled,
    contextActionsEnabled = !shortcutsDisabled,
  )

/** A row named by [id] whose item is named data. */
fun <T> ListItem(
  vararg noClash: Unit,
  id: Any,
  data: T,
  selectable: Boolean = true,
  content: @Composable ElnoviaContext.(ListItemOpts) -> Unit,
): ListItem<T> = ListItem(id, data, selectable = selectable, content = content)

/** A row whose item is named payload. */
fun <T> ListItem(
  vararg noClash: Unit,
  key: Any,
  payload: T,
  content: @Composable ElnoviaContext.(ListItemOpts) -> Unit,
): ListItem<T> = ListItem(key, payload, content = content)

/**
 * [listView] that, when [lazy], builds only the rows in view, so that a list of many heavy rows stays quick; a click
 * on a row moves the cursor to it. Without [lazy] it is the plain [listView].
 */
@Composable
fun <T> ElnoviaContext.listView(
  model: ListModel<T>,
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  lazy: Boolean,
) {
  if (!lazy) {
    listView(model, modifier)
    return
  }
  val listState = read(model.state)
  val context = this
  LazyColumn(modifier) {
    items(model.size) { i ->
      val item = model.nth(context, i)
      val opts = ListItemOpts(
        isFocused = false,
        isHovered = false,
        isSelected = item.key in listState.selection,
        isCursor = item.key == listState.cursorKey,
        selectionBorderEnabled = false,
      )
      Box(Modifier.fillMaxWidth().clickable(enabled = item.selectable) { model.moveCursor(ActionContext(), item.key) }) {
        item.content(context, opts)
      }
    }
  }
}
