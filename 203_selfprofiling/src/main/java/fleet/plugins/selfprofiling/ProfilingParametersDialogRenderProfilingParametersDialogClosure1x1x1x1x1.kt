/*
 * Shows the fixed label text "Start" through UiText in the given Elnovia context; as an object it
 * holds no state of its own.
 */
package fleet.plugins.selfprofiling

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText

import elnovia.ElnoviaContext

internal object ProfilingParametersDialogRenderProfilingParametersDialogClosure1x1x1x1x1 : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(context: ElnoviaContext) {
        context.UiText("Start")
    }
}
