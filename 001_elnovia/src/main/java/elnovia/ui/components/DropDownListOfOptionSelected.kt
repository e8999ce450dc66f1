package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

/**
 * [dropDownList] of [items] with [selectedItem] shown on the button, each item labelled by [presentationFn];
 * choosing an item calls [onOptionSelected] with it.
 */
@Composable
fun <T : Any> ElnoviaContext.dropDownList(
  items: List<T>,
  selectedItem: T?,
  presentationFn: (T) -> String,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  vararg noClash: Unit,
  onOptionSelected: HandlerScope.(T) -> Unit,
) = dropDownList(items, selectedItem, presentationFn, modifier, enabled, onSelect = onOptionSelected)
