package elnovia.ui.text

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Popup
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * A link ending with a down arrow that opens a popup menu of [items] below itself when clicked; the
 * menu closes when an item is chosen or the user clicks elsewhere.
 */
@Composable
fun ElnoviaContext.DropdownLink(
  text: String,
  items: List<MenuItem>,
  popupExclusivityGroupId: Any? = null,
  enabled: Boolean = true,
  style: ThemeKey<TextSpec> = TextStyleKeys.default,
  modifier: Modifier = Modifier,
) {
  var opened by remember(popupExclusivityGroupId) { mutableStateOf(false) }
  val context = this
  Box(modifier) {
    context.Link("$text \u25BE", style = style, enabled = enabled, onClick = { opened = true })
    if (opened) {
      val close = { opened = false }
      Popup(alignment = Alignment.BottomStart, onDismissRequest = close, focusable = true) {
        context.Menu(items, onDismiss = close)
      }
    }
  }
}
