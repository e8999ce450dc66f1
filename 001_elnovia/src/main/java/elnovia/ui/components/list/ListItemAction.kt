package elnovia.ui.components.list

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/** A row of [item] drawn by [action]; the arguments after [item] go by name ([noClash] is never passed). */
fun <T> ListItem(
  key: Any,
  item: T,
  vararg noClash: Unit,
  action: @Composable ElnoviaContext.(ListItemOpts) -> Unit,
): ListItem<T> = ListItem(key, item, content = action)
