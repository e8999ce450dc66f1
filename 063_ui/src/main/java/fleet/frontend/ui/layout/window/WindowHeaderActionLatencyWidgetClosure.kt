package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * Renders the content of the action latency widget in the window header bar.
 */
internal object WindowHeaderActionLatencyWidgetClosure : @Composable (ElnoviaContext) -> Unit {
    /**
     * Delegates all rendering to headerBar, selected by the action latency widget key.
     */
    @Composable
    override fun invoke(context: ElnoviaContext) {
        with(context) {
            headerBar(WindowHeaderBarKeys.actionLatencyWidget)
        }
    }
}
