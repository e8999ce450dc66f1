/*
 * Wraps a state cell holding the popup's composable content, where null means nothing is shown.
 */
package fleet.frontend.run.api.terminal

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.set
import elnovia.ui.withModifier

@JvmInline
value class TerminalMarkupOnClickPopup(private val state: StateCell<(@Composable ElnoviaContext.() -> Unit)?>) {
  fun setRenderer(modifier: @Composable ElnoviaContext.() -> Modifier = { paddedTerminalPopupModifier() }, renderer: @Composable ElnoviaContext.() -> Unit) {
    state.set {
      // The modifier lambda runs inside the stored composable, so it is re-evaluated on each
      // composition.
      val modifier = modifier()
      this.withModifier(modifier, renderer)
    }
  }

  fun hide() {
    state.set(null)
  }
}
