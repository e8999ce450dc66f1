/*
 * Shows a checkbox that toggles whether a half-transparent red 40 dp square is shown, with
 * AnimatedVisibility animating it in and out, inside a column spaced 20 dp apart. One remembered
 * boolean drives everything: the checkbox reads it for its checked state and label and writes it
 * through setIsVisible, and AnimatedVisibility reads it for visibility.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.graphics.applyAlpha
import elnovia.ElnoviaContext

internal object AnimationsAnimationExamplesClosure1x3 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Column(verticalArrangement = Arrangement.spacedBy(20.dp)) {
      val isVisible = remember { mutableStateOf(true) }
      // The label follows the state: true gives "Visible", false gives "Hidden".
      Checkbox(readIsVisible(isVisible), { setIsVisible(isVisible, it) }, (if (readIsVisible(isVisible)) { "Visible" } else { "Hidden" }))
      AnimatedVisibility(readIsVisible(isVisible)) {
        // applyAlpha(0.5f) sets the red to half opacity.
        val modifier = Modifier.background(Color.Red.applyAlpha(0.5f))
        Box(modifier.size(40.dp))
      }
    }
  }
  /**
   * Writing the state recomposes its readers, so the checkbox, label and square all change
   * together.
   */
  private fun setIsVisible(isVisible: MutableState<Boolean>, value: Boolean) {
    isVisible.value = value
  }
  private fun readIsVisible(isVisible: MutableState<Boolean>): Boolean {
    return isVisible.value
  }
}
