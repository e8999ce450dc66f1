/*
 * Renders a single Spinner centred in a Box, as a stateless composable function object that takes
 * the context and returns nothing.
 */
package fleet.imageviewer.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment
import fleet.compose.theme.components.Spinner
import elnovia.ElnoviaContext

internal object SvgImageEditorViewSvgImageLoadingContentClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(delayedContext: ElnoviaContext) {
    with(delayedContext) {
      Box(contentAlignment = Alignment.Center) {
        Spinner()
      }
    }
  }
}
