package elnovia.ui.components.list

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

// Forms of the list API in the content of a Column: the scope is the column's view context, or else the root context.

/** The rows of [model]; with [isFocused] the list takes the focus as it shows. */
@Composable
fun <T> ColumnScope.listView(model: ListModel<T>, vararg noClash: Unit, isFocused: Boolean = false) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).listView(model, autoFocus = isFocused)

/** A list of the rows [items] with [options]; confirming rows runs [model]. */
@Composable
fun <T> ColumnScope.listModel(
  items: List<ListItem<T>>,
  vararg noClash: Unit,
  options: ListViewOptions = ListViewOptions(),
  model: (HandlerScope.(List<T>) -> Propagate)? = null,
): ListModel<T> =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).listModel(source = items, listOptions = options, onSelected = model)

/**
 * Options of a list that draws its selection as focused even while it has no focus ([passiveFocus]),
 * with [contentPadding] around its rows, laid out by [layoutStrategy].
 */
fun ListViewOptions(
  vararg noClash: Unit,
  passiveFocus: Boolean,
  contentPadding: PaddingValues = PaddingValues(0.dp),
  layoutStrategy: ListViewLayoutStrategy = ListViewLayoutStrategy.EagerHeightKeyApproximation(),
): ListViewOptions =
  ListViewOptions(selectionHasFocus = passiveFocus, contentPadding = contentPadding, layoutStrategy = layoutStrategy)
