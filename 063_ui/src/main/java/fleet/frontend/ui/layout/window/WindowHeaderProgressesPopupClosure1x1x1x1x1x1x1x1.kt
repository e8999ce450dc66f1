package fleet.frontend.ui.layout.window

import fleet.api.BackendProgress
import fleet.compose.theme.components.UiText

import elnovia.ElnoviaContext

// Tooltip content showing the progress title
internal class WindowHeaderProgressesPopupClosure1x1x1x1x1x1x1x1(private val progress: BackendProgress) : (ElnoviaContext) -> Unit {
  /**
   * Renders only the progress title as plain UI text.
   */
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      UiText(progress.title)
    }
  }
}
