/*
 * Shows a checkbox labelled "Is Visible" above a Crossscale, both driven by one remembered boolean
 * inside a column with 20 dp gaps. The checkbox's change handler is built around that state, and
 * the Crossscale content is built around the column scope.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.animation.Crossscale
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.checkbox.Checkbox
import elnovia.ElnoviaContext

internal object AnimationsAnimationExamplesClosure1x2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Column(verticalArrangement = Arrangement.spacedBy(20.dp)) {
      // Remembered so the flag survives recomposition; it starts true, so the checkbox first
      // appears checked.
      val isVisible = remember { mutableStateOf(true) }
      Checkbox(readIsVisible(isVisible), AnimationsAnimationExamplesClosure1x2x1x1(isVisible), "Is Visible")
      Crossscale(readIsVisible(isVisible), content = AnimationsAnimationExamplesClosure1x2x1x2(this))
    }
  }
  /**
   * Reads during composition, so the checkbox and the Crossscale recompose whenever the value
   * changes.
   */
  private fun readIsVisible(isVisible: MutableState<Boolean>): Boolean {
    return isVisible.value
  }
}
