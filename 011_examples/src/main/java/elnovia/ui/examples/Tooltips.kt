package elnovia.ui.examples

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import fleet.compose.theme.components.modifiers.tooltip
import elnovia.model.CommonTrigger

/**
 * Gallery titled "Tooltips": plain text tooltips, a tooltip that names a shortcut, a slow one and
 * one with custom content.
 */
fun tooltipExamples(): Gallery = gallery("Tooltips", ElnoviaExamples.sourceCodeForFile("Tooltips.kt")) {
  example("Text Tooltips") {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      Button(text = "Hover me", modifier = Modifier.tooltip("A plain tooltip"))
      Button(text = "With shortcut", modifier = Modifier.tooltip("Copies the selection", trigger = CommonTrigger.Copy))
      Button(text = "Slow tooltip", modifier = Modifier.tooltip("Shows after two seconds", delayInMillis = 2000))
    }
  }
  example("Custom Tooltip Content") {
    UiText("Hover this text", modifier = Modifier.tooltip { UiText("Any composable can be a tooltip") })
  }
}
