package fleet.frontend.ui.layout.window

import elnovia.ElnoviaContext

/**
 * Renders the content of the action latency widget in the window header bar.
 */
internal object WindowHeaderActionLatencyWidgetClosure : (ElnoviaContext) -> Unit {
    /**
     * Delegates all rendering to headerBar, selected by the action latency widget key.
     */
    override fun invoke(context: ElnoviaContext) {
        with(context) {
            headerBar(WindowHeaderBarKeys.actionLatencyWidget)
        }
    }
}
