/*
 * Wraps a suspend callback that, on each call, gets a build output writer and passes it to a
 * nested closure holding the same producer scope and rendering entity, so that closure can emit
 * preview progress states for that entity.
 */
package fleet.mercury.workspace.compose

import fleet.mercury.common.compose.ComposePreviewRenderingEntity
import fleet.mercury.protocol.compose.PreviewProgressState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.supervisorScope

internal class ComposePreviewRendererCreateRenderingColdFlowClosure1x2(
    private val channelFlow: ProducerScope<PreviewProgressState>,
    private val renderingEntity: ComposePreviewRenderingEntity,
) : suspend (CoroutineScope, Long) -> Unit {
    override suspend fun invoke(
        workScope: CoroutineScope,
        frame: Long,
    ) {
        // supervisorScope stops a failing child coroutine from cancelling its siblings, and the
        // call returns only once every child has finished.
        supervisorScope {
            composePreviewBuildOutputWriter().use(
                ComposePreviewRendererCreateRenderingColdFlowClosure1x2x1x1(channelFlow, renderingEntity)
            )
        }
    }
}
