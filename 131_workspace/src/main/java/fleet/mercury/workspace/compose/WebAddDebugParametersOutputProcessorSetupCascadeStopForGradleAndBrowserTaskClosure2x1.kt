/*
 * Maps a run node to its current status, for use where a status selector is expected.
 */
package fleet.mercury.workspace.compose

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus

internal object WebAddDebugParametersOutputProcessorSetupCascadeStopForGradleAndBrowserTaskClosure2x1 : (RunNodeEntity) -> RunNodeStatus {
    override fun invoke(it: RunNodeEntity) = it.status
}
