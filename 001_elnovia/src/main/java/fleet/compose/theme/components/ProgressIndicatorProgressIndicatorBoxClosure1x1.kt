/*
 * Builds BoxScope content that renders the given indicator at the given height by calling
 * RenderProgress on the ElnoviaContext captured when the lambda is built.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext

context(context: ElnoviaContext)
internal fun ProgressIndicatorProgressIndicatorBoxClosure1x1(
  progressIndicator: ElnoviaProgressIndicator,
  height: Dp
): @Composable BoxScope.() -> Unit = {
  context.RenderProgress(progressIndicator, height)
}
