package fleet.mercury.workspace.compose

import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.common.compose.ImageDimensions
import fleet.mercury.protocol.compose.PreviewProgressState
import kotlinx.coroutines.flow.Flow

/**
 * Renders Compose previews for one target, reporting progress as a flow of states rather than
 * returning images directly.
 */
interface ComposePreviewRenderer {
  /**
   * Image dimensions arrive as a flow, so rendering can react to size changes after the call
   * starts.
   */
  suspend fun renderPreviews(
    targetInfo: ComposePreviewTargetInfo,
    imageDimensions: Flow<ImageDimensions>,
    buildOutputWriter: ComposePreviewBuildOutputWriter,
    previewsCache: ScopedInstanceCache
  ): Flow<PreviewProgressState>
}
