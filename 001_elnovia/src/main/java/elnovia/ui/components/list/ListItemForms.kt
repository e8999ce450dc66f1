package elnovia.ui.components.list

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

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

/**
 * A row whose container carries the test tag [containerTestTag], so tests can find it; speed search matches the
 * item's text.
 */
fun <T> ListItem(
  key: Any,
  item: T,
  vararg noClash: Unit,
  containerTestTag: String,
  content: @Composable ElnoviaContext.(ListItemOpts) -> Unit,
): ListItem<T> = ListItem(key, item, Unit, true, item?.toString()) { opts ->
  withModifier(this, Modifier.testTag(containerTestTag)) { content(opts) }
}

/** A row whose item is named value and whose content is named itemContent. */
fun <T> ListItem(
  key: Any,
  vararg noClash: Unit,
  value: T,
  itemContent: @Composable ElnoviaContext.(ListItemOpts) -> Unit,
): ListItem<T> = ListItem(key, value, content = itemContent)
