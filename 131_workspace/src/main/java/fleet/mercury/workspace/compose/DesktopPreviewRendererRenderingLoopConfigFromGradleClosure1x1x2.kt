/*
 * Reports a canceled build to the preview producer as a single progress value; send may suspend
 * until the channel has room.
 */
package fleet.mercury.workspace.compose

import fleet.mercury.protocol.compose.PreviewProgress
import kotlinx.coroutines.channels.ProducerScope

/** Sends [PreviewProgress.Building.Canceled] to the preview channel. */
internal class DesktopPreviewRendererRenderingLoopConfigFromGradleClosure1x1x2(
  private val channelFlow: ProducerScope<PreviewProgress>,
) : suspend () -> Unit {
  override suspend fun invoke() {
    channelFlow.send(PreviewProgress.Building.Canceled)
  }
}
