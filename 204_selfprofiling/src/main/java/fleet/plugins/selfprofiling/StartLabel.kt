/*
 * Composable that renders the fixed label text "Start" through the given ElnoviaContext's UiText.
 */
package fleet.plugins.selfprofiling

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

internal object ProfilingParametersEntityRenderProfilingParametersDialogClosure1x1x1x1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.UiText("Start")
  }
}
