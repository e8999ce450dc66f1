/*
 * Composable row content where a shared enabled state decides which of two overlapping texts draws
 * on top.
 */
package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import fleet.compose.theme.components.UiText

internal class ComposeLayoutComposeLayoutExamplesClosure1x10x1x2(
  private val enabledDelegate: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    // Reading the state here recomposes on each change; at z-index 1 this text, shifted 20 dp
    // right, draws over the red one, while at 0 the later-emitted red text draws on top.
    UiText(
      text = "Drawn second",
      modifier = Modifier
        .zIndex(if (enabledDelegate.value) 1f else 0f)
        .offset(x = 20.dp)
        .background(Color.Blue)
    )
    UiText(
      text = "Drawn first",
      modifier = Modifier
        .background(Color.Red)
    )
  }
}
