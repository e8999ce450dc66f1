/*
 * Picks a Compose preview renderer from the target's running platform and builds a cold flow of
 * preview progress states that reacts to a rendering entity's update count.
 */
package fleet.mercury.workspace.compose

import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.mercury.common.compose.ComposePreviewRenderingEntity
import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.common.compose.ImageDimensions
import fleet.mercury.protocol.compose.ComposePreviewRunningPlatform
import fleet.mercury.protocol.compose.PreviewProgressState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

/**
 * Implementations turn target info, a flow of image dimensions, a build output writer and a cache
 * into a flow of progress states.
 */
internal interface ComposePreviewRenderer {
  suspend fun renderPreviews(
    targetInfo: ComposePreviewTargetInfo,
    imageDimensions: Flow<ImageDimensions>,
    buildOutputWriter: ComposePreviewBuildOutputWriter,
    previewsCache: ScopedInstanceCache
  ): Flow<PreviewProgressState>
}

/**
 * channelFlow is cold, so nothing is queried until a collector starts, and each collector runs its
 * own query.
 */
fun createRenderingColdFlow(renderingEntity: ComposePreviewRenderingEntity): Flow<PreviewProgressState> =
  channelFlow {
    // Each update count read by the query goes to the closure together with this producer scope,
    // which it can use to send states.
    query { renderingEntity.updateCount }.collectLatest(
      ComposePreviewRendererCreateRenderingColdFlowClosure1x2(this, renderingEntity)
    )
  }

internal fun getPreviewRendererBasedOn(targetInfo: ComposePreviewTargetInfo): ComposePreviewRenderer =
  when (targetInfo.platform) {
    ComposePreviewRunningPlatform.Android -> AndroidPreviewRenderer
    ComposePreviewRunningPlatform.Desktop -> DesktopPreviewRenderer
  }
