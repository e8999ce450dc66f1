package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.buttonStyle
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

/** [dropDownList] whose items and selected item are shown as [presentableText] gives them. */
@Composable
fun <T : Any> ElnoviaContext.dropDownList(
  items: List<T>,
  presentableText: (T) -> String,
  selectedItem: T?,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  buttonStyle: ButtonStyle = buttonStyle(),
  onSelect: HandlerScope.(T) -> Unit,
) = dropDownList(items, selectedItem, presentableText, modifier, enabled, buttonStyle, onSelect)
