/*
 * Renders desktop previews through a single stateless object by handing the target, writer,
 * dimension flow and cache to renderingLoop, then removing build status from each emitted progress
 * state.
 */
package fleet.mercury.workspace.compose

import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.common.compose.ImageDimensions
import fleet.mercury.protocol.compose.PreviewProgressState
import fleet.mercury.protocol.compose.withoutBuildStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal data object DesktopPreviewRenderer : ComposePreviewRenderer {
    override suspend fun renderPreviews(
        targetInfo: ComposePreviewTargetInfo,
        imageDimensions: Flow<ImageDimensions>,
        buildOutputWriter: ComposePreviewBuildOutputWriter,
        previewsCache: ScopedInstanceCache,
    ): Flow<PreviewProgressState> =
        renderingLoop(
            targetInfo,
            buildOutputWriter,
            imageDimensions,
            previewsCache,
        ).map { it.withoutBuildStatus() }

    /**
     * Returns the bare object name.
     */
    override fun toString(): String = "DesktopPreviewRenderer"
}
