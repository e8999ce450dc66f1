package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.ghostToggleButtonStyle

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * Row of Default ghost toggle buttons: icon only, icon with label, label only; each shown as two
 * enabled toggles (one off, one on) and two disabled ones (off and on).
 */
internal class ButtonsButtonExamplesClosure1x10x1x1(private val icon: ThemeKey<String>) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    val context = row as? ElnoviaContext ?: ElnoviaContext.Root
    val toggleState = remember { mutableStateOf(false) }
    val toggleState2 = remember { mutableStateOf(true) }
    val toggleState3 = remember { mutableStateOf(false) }
    val toggleState4 = remember { mutableStateOf(true) }
    val toggleState5 = remember { mutableStateOf(false) }
    val toggleState6 = remember { mutableStateOf(true) }
    val toggleStyle = ghostToggleButtonStyle()
    with(context) {
      UiText("Default", modifier = Modifier.width(54.dp))

      Button(null, style = toggleStyle.styleFor(toggleState.value), icon = icon, onClick = ButtonsButtonExamplesClosure1x10x1x1x1(toggleState))
      Button(null, style = toggleStyle.styleFor(toggleState2.value), icon = icon, onClick = ButtonsButtonExamplesClosure1x10x1x1x2(toggleState2))
      Button(null, style = toggleStyle.styleFor(false), icon = icon, enabled = false, onClick = ButtonsButtonExamplesClosure1x10x1x1x3)
      Button(null, style = toggleStyle.styleFor(true), icon = icon, enabled = false, onClick = ButtonsButtonExamplesClosure1x10x1x1x4)
      Spacer(Modifier.width(16.dp))

      Button("Label", style = toggleStyle.styleFor(toggleState3.value), icon = icon, onClick = ButtonsButtonExamplesClosure1x10x1x1x5(toggleState3))
      Button("Label", style = toggleStyle.styleFor(toggleState4.value), icon = icon, onClick = ButtonsButtonExamplesClosure1x10x1x1x6(toggleState4))
      Button("Label", style = toggleStyle.styleFor(false), icon = icon, enabled = false, onClick = ButtonsButtonExamplesClosure1x10x1x1x7)
      Button("Label", style = toggleStyle.styleFor(true), icon = icon, enabled = false, onClick = ButtonsButtonExamplesClosure1x10x1x1x8)
      Spacer(Modifier.width(16.dp))

      Button("Label", style = toggleStyle.styleFor(toggleState5.value), onClick = ButtonsButtonExamplesClosure1x10x1x1x9(toggleState5))
      Button("Label", style = toggleStyle.styleFor(toggleState6.value), onClick = ButtonsButtonExamplesClosure1x10x1x1x10(toggleState6))
      Button("Label", style = toggleStyle.styleFor(false), enabled = false, onClick = ButtonsButtonExamplesClosure1x10x1x1x11)
      Button("Label", style = toggleStyle.styleFor(true), enabled = false, onClick = ButtonsButtonExamplesClosure1x10x1x1x12)
    }
  }
}
