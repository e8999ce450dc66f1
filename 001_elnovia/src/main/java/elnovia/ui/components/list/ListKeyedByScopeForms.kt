package elnovia.ui.components.list

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import fleet.compose.theme.components.ItemCellColors

// Forms of the list API under the names the devkit's source-set list calls them with. The unused varargs keep the
// positional calls of the other forms from reaching these.

/**
 * Options of a list whose rows wrap their content at the width of the list when [useItemWrap]: the rows are measured
 * with the list's width constraints, so a long row grows in height instead of running past the edge. [contentPadding]
 * pads the rows.
 */
fun ListViewOptions(
  vararg noClash: Unit,
  useItemWrap: Boolean,
  contentPadding: PaddingValues = PaddingValues(0.dp),
): ListViewOptions = ListViewOptions(
  layoutStrategy = ListViewLayoutStrategy.EagerHeightKeyApproximation(measureChildrenWithWidthConstraints = useItemWrap),
  contentPadding = contentPadding,
)

/** A list over [items] shown with [options]; [key] gives each row's key in a read scope, [renderer] draws it. */
@Composable
fun <T> ElnoviaContext.listModel(
  items: List<T>,
  vararg noClash: Unit,
  options: ListViewOptions = ListViewOptions(),
  key: ReadScope.(T) -> Any,
  renderer: @Composable ElnoviaContext.(T, ListItemOpts) -> Unit,
): ListModel<T> = listModel(items, itemKey = key, renderer = renderer, options = options)

/** The text cell of [text] for the row [opts], drawn in the colors that [colors] gives for the row. */
@Composable
fun ElnoviaContext.defaultListCell(
  text: String,
  vararg noClash: Unit,
  opts: ListItemOpts,
  colors: @Composable ElnoviaContext.(ListItemOpts) -> ItemCellColors,
) = defaultListCell(text, opts = opts, cellColors = colors)
