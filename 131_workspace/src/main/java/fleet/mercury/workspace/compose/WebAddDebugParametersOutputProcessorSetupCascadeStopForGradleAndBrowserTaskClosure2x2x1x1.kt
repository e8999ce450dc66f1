/*
 * Stops the captured task configuration; stop is called with both the shared change scope and the
 * configuration as receivers, so it resolves within that change.
 */
package fleet.mercury.workspace.compose

import fleet.common.run.api.RunTaskConfigEntity
import fleet.kernel.SharedChangeScope

internal class WebAddDebugParametersOutputProcessorSetupCascadeStopForGradleAndBrowserTaskClosure2x2x1x1(
    private val taskConfiguration: RunTaskConfigEntity,
) : (SharedChangeScope) -> Unit {
    override fun invoke(scope: SharedChangeScope) {
        with(scope) {
            with(this@WebAddDebugParametersOutputProcessorSetupCascadeStopForGradleAndBrowserTaskClosure2x2x1x1.taskConfiguration) {
                stop()
            }
        }
    }
}
