/*
 * Sends the Canceled state for Gradle information collection into the preview progress channel
 * when this suspending callback is invoked.
 */
package fleet.mercury.workspace.compose

import fleet.mercury.protocol.compose.PreviewProgress
import kotlinx.coroutines.channels.ProducerScope

internal class DesktopPreviewRendererRenderingLoopCompilationInfoClosure1x2(
  private val channelScope: ProducerScope<PreviewProgress>,
) : suspend () -> Unit {
  override suspend fun invoke() {
    channelScope.send(PreviewProgress.CollectingGradleInformation.Canceled)
  }
}
