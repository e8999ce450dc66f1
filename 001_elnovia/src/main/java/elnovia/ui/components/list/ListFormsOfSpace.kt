@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia.ui.components.list

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

/** A row of [item] named [name] (the text that speed search matches), drawn by [action]. */
@kotlin.internal.LowPriorityInOverloadResolution
fun <T> ListItem(
  key: Any,
  item: T,
  heightKey: Any = Unit,
  vararg noClash: Unit,
  name: String? = null,
  action: @Composable ElnoviaContext.(ListItemOpts) -> Unit,
): ListItem<T> = ListItem(key, item, heightKey, true, name, action)

/*
 * listModel and listView inside the content of a Column: the scopes that the view-context layouts give their content
 * are view contexts too; any other scope uses the root context.
 */

/**
 * The model of a list of [items], each drawn by [onSelectionChanged] in the state it is in (selected, focused);
 * Enter or a double click on rows calls [onConfirm] with them.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T> ColumnScope.listModel(
  items: List<T>,
  vararg noClash: Unit,
  options: ListViewOptions = ListViewOptions(),
  onConfirm: (HandlerScope.(List<T>) -> Propagate)? = null,
  onSelectionChanged: @Composable ElnoviaContext.(T, ListItemOpts) -> Unit,
): ListModel<T> =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).listModel(
    items,
    key = { item -> item as Any },
    options = options,
    intents = onConfirm,
    presentation = onSelectionChanged,
  )

/** The rows of [model], taking the focus as the list first shows when [focusOnFirstUse]. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T> ColumnScope.listView(model: ListModel<T>, vararg noClash: Unit, modifier: Modifier = Modifier, focusOnFirstUse: Boolean) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).listView(model, modifier, autoFocus = focusOnFirstUse)
}

/** The item of this row, by the name of the data that the row carries. */
val <T> ListItem<T>.userData: T get() = item

/**
 * The model of a list of the rows [items]; a click that selects a row calls [onClick], in the view context of the
 * list, with the handler scope of the click and that row.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T> ColumnScope.listModel(
  items: List<ListItem<T>>,
  vararg noClash: Unit,
  onClick: ReadScope.(HandlerScope, ListItem<T>) -> Unit,
): ListModel<T> {
  val context = (this as? ElnoviaContext) ?: ElnoviaContext.Root
  return context.listModel(items, onSelect = { selected ->
    val chosen = selected.firstOrNull()
    items.firstOrNull { row -> row.item == chosen }?.let { row -> onClick(context, this, row) }
  })
}

/** The rows of [model], laid out with [modifier]. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T> ColumnScope.listView(model: ListModel<T>, modifier: Modifier = Modifier) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).listView(model, modifier)
}
