/*
 * Wraps a producer scope as a suspending function object, so Gradle-information progress reports
 * reach that producer's channel.
 */
package fleet.mercury.workspace.compose

import fleet.mercury.protocol.compose.PreviewProgress
import kotlinx.coroutines.channels.ProducerScope

// Forwards each `CollectingGradleInformation` progress event to the producer.
internal class DesktopPreviewRendererRenderingLoopCompilationInfoClosure1x1x1(
  private val scope: ProducerScope<PreviewProgress>,
) : suspend (PreviewProgress.CollectingGradleInformation) -> Unit {
  override suspend fun invoke(progress: PreviewProgress.CollectingGradleInformation) {
    // May suspend until the consumer makes room, pausing the caller that reports progress.
    scope.send(progress)
  }
}
