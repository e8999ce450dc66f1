package fleet.frontend.run.api.terminal

import androidx.compose.ui.Modifier

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.set
import elnovia.ui.withModifier

@JvmInline
value class TerminalMarkupOnClickPopup(private val state: StateCell<(ElnoviaContext.() -> Unit)?>) {
  fun setRenderer(modifier: ElnoviaContext.() -> Modifier = { paddedTerminalPopupModifier() }, renderer: ElnoviaContext.() -> Unit) {
    state.set {
      // The modifier is evaluated at render time inside the stored lambda, not when the renderer
      // is set.
      val modifier = modifier()
      this.withModifier(modifier, renderer)
    }
  }

  /**
   * A null cell means no popup is rendered.
   */
  fun hide() {
    state.set(null)
  }
}
