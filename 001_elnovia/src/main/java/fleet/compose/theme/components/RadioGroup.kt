package fleet.compose.theme.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext

/**
 * Radio buttons for [items], one under another, of which one is chosen: [selected] at first. Choosing
 * another item marks it and calls [onSelect] with it.
 */
@Composable
fun ElnoviaContext.RadioGroup(items: List<String>, selected: String, onSelect: (String) -> Unit) {
  val context = this
  val theme = getTheme()
  var current by remember(selected) { mutableStateOf(selected) }
  Column(Modifier.selectableGroup(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
    for (item in items) {
      val isSelected = item == current
      Row(
        Modifier.selectable(selected = isSelected, role = Role.RadioButton) {
          if (!isSelected) {
            current = item
            onSelect(item)
          }
        },
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        val ring = theme[ThemeKeys.border]
        val dot = theme[ThemeKeys.textPrimary]
        Canvas(Modifier.size(14.dp)) {
          drawCircle(ring, radius = size.minDimension / 2 - 0.5.dp.toPx(), style = Stroke(1.dp.toPx()))
          if (isSelected) drawCircle(dot, radius = size.minDimension / 4)
        }
        context.UiText(item)
      }
    }
  }
}
