/*
 * Renders one frame of the requested size over the preview connection and forwards renderFrame's
 * progress updates into the channel. It then turns the outcome into one terminal progress state.
 * The channel, connection and callback are all supplied by the creator.
 */
package fleet.mercury.workspace.compose

import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.common.compose.ImageDimensions
import fleet.mercury.protocol.compose.PreviewProgress
import fleet.mercury.protocol.compose.rethrowCancellationAnd
import fleet.mercury.workspace.compose.rpc.PreviewRpcConnection
import fleet.rpc.core.Blob
import fleet.util.logging.logger
import kotlinx.coroutines.channels.ProducerScope

/** Renders a frame of the given size and reports the outcome to the preview channel. */
internal class DesktopPreviewRendererRenderingLoopClosure1x1x1(
  private val channelFlow: ProducerScope<PreviewProgress>,
  private val onFrameRender: () -> Unit,
  private val renderProcessConnection: PreviewRpcConnection,
  private val targetInfo: ComposePreviewTargetInfo,
) : suspend (ImageDimensions) -> Unit {
  override suspend fun invoke(dimensions: ImageDimensions) {
    // runCatching on the channel scope lets the progress callback call send directly, and any
    // throwable becomes a failed Result.
    val frameResult = channelFlow.runCatching {
      renderFrame(renderProcessConnection, dimensions, targetInfo) { send(it) }
    }.rethrowCancellationAnd {
      channelFlow.send(PreviewProgress.Rendering.Canceled)
    }.onFailure { throwable ->
      logger<DesktopPreviewRenderer>().warn(throwable)
    }.onFailure {
      // A failure makes getOrNull yield null, so the method returns here and neither a terminal
      // state nor onFrameRender follows.
      channelFlow.send(PreviewProgress.Rendering.FailedWithoutMessage)
    }.getOrNull() ?: return

    // A successful frame's bytes are sent as a Blob, and an application error keeps its stack
    // trace.
    val state: PreviewProgress.TerminalState = when (frameResult) {
      is FrameRenderResult.Success -> PreviewProgress.DesktopFrameRendered(Blob(frameResult.frame.bytes))
      is FrameRenderResult.UserApplicationError -> PreviewProgress.UserApplicationThrew(frameResult.stacktrace, cause(frameResult))
      is FrameRenderResult.UsingExpectError -> PreviewProgress.ExpectUsedInPreview
    }
    channelFlow.send(state)
    // Runs only after the terminal state has been sent.
    onFrameRender()
  }
}
