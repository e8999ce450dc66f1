package fleet.plugins.selfprofiling

import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

/**
 * Draws the fixed "Start" label.
 */
internal object ProfilingParametersEntityRenderProfilingParametersDialogClosure1x1x1x1x1 : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.UiText("Start")
  }
}
