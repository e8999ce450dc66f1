/*
 * Shows a 3 dp indeterminate progress bar across the full width of a box and then calls
 * mouseBlocker, as a stateless singleton.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.IndeterminateProgress
import elnovia.ElnoviaContext
import elnovia.ui.components.mouseBlocker
import elnovia.ui.withModifier

internal object WindowViewRenderWindowGridClosure5x2 : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    // The cast fails unless the box scope is also an ElnoviaContext.
    with(boxScope as ElnoviaContext) {
      withModifier(Modifier.fillMaxWidth()) {
        IndeterminateProgress(3.dp)
      }
      mouseBlocker()
    }
  }
}
