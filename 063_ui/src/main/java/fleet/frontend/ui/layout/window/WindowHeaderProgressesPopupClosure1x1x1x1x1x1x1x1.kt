/*
 * Holds one progress given at construction and, when invoked with a context, renders that
 * progress's title through UiText within the context's scope.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.api.BackendProgress
import fleet.compose.theme.components.UiText

import elnovia.ElnoviaContext

// Tooltip content showing the progress title
internal class WindowHeaderProgressesPopupClosure1x1x1x1x1x1x1x1(private val progress: BackendProgress) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      UiText(progress.title)
    }
  }
}
