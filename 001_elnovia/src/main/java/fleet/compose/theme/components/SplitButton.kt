package fleet.compose.theme.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import elnovia.ElnoviaContext
import elnovia.ui.components.PopupExclusivityGroupId
import elnovia.ui.events.HandlerScope

/**
 * A button with a second, narrow part that opens a menu of further actions below it. The main part
 * runs onClick (or onAction, its other name); the menu lists items (or menuActions).
 */
@Composable
fun ElnoviaContext.SplitButton(
  text: String,
  enabled: Boolean = true,
  items: List<MenuItem>? = null,
  style: ButtonStyle = buttonStyle(),
  modifier: Modifier = Modifier,
  menuActions: List<MenuItem>? = null,
  menuPopupExclusivityGroupId: PopupExclusivityGroupId? = null,
  onAction: (HandlerScope.() -> Unit)? = null,
  onClick: (HandlerScope.() -> Unit)? = null,
) {
  val menuItems = items ?: menuActions ?: emptyList()
  val handler: HandlerScope.() -> Unit = onClick ?: onAction ?: {}
  var menuShown by remember { mutableStateOf(false) }
  Row(modifier, horizontalArrangement = Arrangement.spacedBy(1.dp)) {
    Button(text, style = style, enabled = enabled, onClick = handler)
    Button("\u25BE", style = style, enabled = enabled && menuItems.isNotEmpty()) { menuShown = true }
  }
  if (menuShown) {
    val close = { menuShown = false }
    Popup(onDismissRequest = close, focusable = true) {
      Menu(menuItems, onDismiss = close)
    }
  }
}
