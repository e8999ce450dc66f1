package elnovia.ui.components.list

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/*
 * The other argument names that callers give a list row. The unused vararg leaves plain positional
 * calls to the constructor of [ListItem].
 */

/** A row whose item is named value, drawn by render; searchKey is the text that speed search matches. */
fun <T> ListItem(
  key: Any,
  value: T,
  heightKey: Any = Unit,
  isSelectable: Boolean = true,
  searchKey: String? = null,
  vararg noClash: Unit,
  render: @Composable ElnoviaContext.(ListItemOpts) -> Unit,
): ListItem<T> = ListItem(key, value, heightKey, isSelectable, searchKey, render)

/** A row whose item is named data. */
fun <T> ListItem(
  key: Any,
  data: T,
  vararg noClash: Unit,
  heightKey: Any = Unit,
  selectable: Boolean = true,
  content: @Composable ElnoviaContext.(ListItemOpts) -> Unit,
): ListItem<T> = ListItem(key, data, heightKey, selectable, null, content)

/** A row named by id, [heightIn8px] units of 8px high; rows of one height share that height as their height key. */
fun <T> ListItem(
  id: Any,
  item: T,
  vararg noClash: Unit,
  heightIn8px: Int,
  selectable: Boolean = true,
  content: @Composable ElnoviaContext.(ListItemOpts) -> Unit,
): ListItem<T> = ListItem(id, item, heightIn8px, selectable, null, content)
