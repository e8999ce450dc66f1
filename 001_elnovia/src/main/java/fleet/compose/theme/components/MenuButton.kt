package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Popup
import elnovia.ElnoviaContext

/**
 * A button that opens a menu of items below it. The caption is label (or text, its other name); the menu lists items
 * (or actions). With no items the button is disabled.
 */
@Composable
fun ElnoviaContext.MenuButton(
  label: String? = null,
  enabled: Boolean = true,
  items: List<MenuItem>? = null,
  style: ButtonStyle = buttonStyle(),
  modifier: Modifier = Modifier,
  text: String? = null,
  actions: List<MenuItem>? = null,
) {
  val menuItems = items ?: actions ?: emptyList()
  var menuShown by remember { mutableStateOf(false) }
  Button(
    "${label ?: text ?: ""} \u25BE",
    style = style,
    enabled = enabled && menuItems.isNotEmpty(),
    modifier = modifier,
  ) { menuShown = true }
  if (menuShown) {
    val close = { menuShown = false }
    Popup(onDismissRequest = close, focusable = true) {
      Menu(menuItems, onDismiss = close)
    }
  }
}

/** [MenuButton] for places without a context receiver. */
@Composable
fun MenuButton(
  label: String? = null,
  enabled: Boolean = true,
  items: List<MenuItem>? = null,
  style: ButtonStyle? = null,
  modifier: Modifier = Modifier,
  text: String? = null,
  actions: List<MenuItem>? = null,
) {
  val context = androidx.compose.runtime.remember { ElnoviaContext.create() }
  context.MenuButton(label, enabled, items, style ?: context.buttonStyle(), modifier, text, actions)
}
