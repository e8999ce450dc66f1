/*
 * Returns the browser request's run node entity on each call, or null while that request has none,
 * as the nullable type allows.
 */
package fleet.mercury.workspace.compose

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity

internal class WebAddDebugParametersOutputProcessorSetupCascadeDeleteForGradleAndBrowserTaskClosure2(
    private val browserRunTaskRequestEntity: RunTaskRequestEntity,
) : () -> RunNodeEntity? {
    override fun invoke() = this@WebAddDebugParametersOutputProcessorSetupCascadeDeleteForGradleAndBrowserTaskClosure2.browserRunTaskRequestEntity.runNodeEntity
}
