/*
 * Relays each build progress update unchanged to the preview producer; send suspends while the
 * channel buffer is full.
 */
package fleet.mercury.workspace.compose

import fleet.mercury.protocol.compose.PreviewProgress
import kotlinx.coroutines.channels.ProducerScope

/** Forwards [building progress][PreviewProgress.Building] to the preview channel. */
internal class DesktopPreviewRendererRenderingLoopConfigFromGradleClosure1x1x1x1(
  private val scope: ProducerScope<PreviewProgress>,
) : suspend (PreviewProgress.Building) -> Unit {
  override suspend fun invoke(building: PreviewProgress.Building) {
    scope.send(building)
  }
}
