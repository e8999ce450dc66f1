/*
 * Draws the wrapped icon renderer as animated content inside a Box with 4dp of end padding, and
 * draws nothing when the renderer is null.
 */
package fleet.frontend.ui.tabs

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.Box
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import elnovia.ElnoviaContext

internal object ViewTypeTabsViewWithDynamicCloseButtonClosure2x1x2 :
  @Composable (AnimatedVisibilityScope, Wrapper<(ElnoviaContext.() -> Unit)?>) -> Unit {
    @Composable override fun invoke(scope: AnimatedVisibilityScope, renderer: Wrapper<(ElnoviaContext.() -> Unit)?>) {
      if (renderer.value != null) {
        // propagateMinConstraints passes the box's minimum size on to the rendered icon.
        scope.Box(
          Modifier.padding(end = 4.dp),
          propagateMinConstraints = true,
        ) {
          renderer.value(this)
        }
      }
    }
  }
