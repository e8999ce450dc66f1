package elnovia.ui.components.list

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

/**
 * A row whose item is named [value] and whose text for speed search is named [searchText] (the form with
 * `searchKey` names it otherwise); [isSelectable] tells whether the cursor can rest on it, [heightKey] groups rows of
 * the same height. [noClash] is never passed.
 */
fun <T> ListItem(
  vararg noClash: Unit,
  searchText: String?,
  value: T,
  key: Any,
  heightKey: Any = Unit,
  isSelectable: Boolean = true,
  content: @Composable ElnoviaContext.(ListItemOpts) -> Unit,
): ListItem<T> = ListItem(key, value, heightKey, isSelectable, searchText, content)

/**
 * Options of a list whose cursor follows the mouse when [enableHover]; the others as by default. [noClash] is never
 * passed; [u1] only keeps its signature apart from the form with `shortcutsDisabled`.
 */
fun ListViewOptions(vararg noClash: Unit, enableHover: Boolean, u1: Unit = Unit): ListViewOptions =
  ListViewOptions(updateCursorOnHover = enableHover)

/**
 * A list of the ready rows [data]; confirming rows (a click or Enter) calls [onClick] with each of their items.
 * [noClash] is never passed.
 */
@Composable
fun <T> ElnoviaContext.listModel(
  vararg noClash: Unit,
  data: List<ListItem<T>>,
  options: ListViewOptions = ListViewOptions(),
  onClick: (HandlerScope, T) -> Unit,
): ListModel<T> = listModel(data, options = options, onConfirm = { items ->
  items.forEach { item -> onClick(this, item) }
  Propagate.STOP
})
