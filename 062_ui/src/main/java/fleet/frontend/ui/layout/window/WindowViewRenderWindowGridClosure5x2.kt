/*
 * Draws a 3 dp indeterminate progress bar stretched across the full width of a box, then calls
 * mouseBlocker in the same box scope.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.IndeterminateProgress
import elnovia.ui.components.mouseBlocker
import elnovia.ui.withModifier

internal object WindowViewRenderWindowGridClosure5x2 : (BoxScope) -> Unit {
  override fun invoke(boxScope: BoxScope) {
    with(boxScope) {
      withModifier(Modifier.fillMaxWidth()) {
        IndeterminateProgress(3.dp)
      }
      mouseBlocker()
    }
  }
}
