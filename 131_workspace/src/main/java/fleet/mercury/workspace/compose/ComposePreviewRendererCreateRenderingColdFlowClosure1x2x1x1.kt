/*
 * Streams preview progress for one rendering entity into a producer channel: first a waiting
 * state, then every progress value from a renderer chosen for each non-null target info.
 */
package fleet.mercury.workspace.compose

import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.collect
import fleet.kernel.rete.queryNotNull
import fleet.mercury.common.compose.ComposePreviewRenderingEntity
import fleet.mercury.protocol.compose.PreviewProgress
import fleet.mercury.protocol.compose.PreviewProgressState
import fleet.mercury.protocol.compose.withoutBuildStatus
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

internal class ComposePreviewRendererCreateRenderingColdFlowClosure1x2x1x1(
  private val channelScope: ProducerScope<PreviewProgressState>,
  private val renderingEntity: ComposePreviewRenderingEntity,
) : suspend (CoroutineScope, ComposePreviewBuildOutputWriter) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, buildOutputWriter: ComposePreviewBuildOutputWriter) {
    // Created once per invoke and shared by the renderings for every target info value.
    val previewsCache = scope.withInstanceCache()
    // Sent before the query starts, so consumers see a waiting state until the entity has a
    // non-null target info.
    channelScope.send(PreviewProgress.WaitingForTargetInfo.withoutBuildStatus())
    // Re-render whenever the target info of the entity changes; each rendering is retried durably
    queryNotNull { renderingEntity.targetInfo }.collect { targetInfo ->
      durable {
        // Image dimensions are passed as a flow, not a single value, so the renderer can follow
        // later size changes of the entity.
        getPreviewRendererBasedOn(targetInfo).renderPreviews(
          targetInfo,
          queryNotNull { renderingEntity.imageDimensions }.asValuesFlow(),
          buildOutputWriter,
          previewsCache
        ).collect { renderingProgress -> channelScope.send(renderingProgress) }
      }
    }
  }
}
