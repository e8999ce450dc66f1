package elnovia.ui.components.list

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/** A row drawn by [onAction]; [speedSearchText] is the text that speed search matches. */
fun <T> ListItem(
  key: Any,
  item: T,
  heightKey: Any = Unit,
  selectable: Boolean = true,
  vararg noClash: Unit,
  speedSearchText: String? = null,
  onAction: @Composable ElnoviaContext.(ListItemOpts) -> Unit,
): ListItem<T> = ListItem(key, item, heightKey, selectable, speedSearchText, onAction)
