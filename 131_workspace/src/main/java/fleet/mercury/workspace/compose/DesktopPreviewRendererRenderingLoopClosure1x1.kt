package fleet.mercury.workspace.compose

import fleet.api.FileAddress
import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.common.compose.ImageDimensions
import fleet.mercury.protocol.compose.PreviewProgress
import fleet.mercury.protocol.compose.rethrowCancellationAnd
import fleet.util.logging.KLoggers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

// The suspending rendering loop: build the Compose project via Gradle, get a
// render-ready JVM process, wait for image dimensions, then collect them and
// render frames. Failures of a stage are logged, reported as a Failed progress
// event and end the loop.
internal class DesktopPreviewRendererRenderingLoopClosure1x1(
  private val scope: ProducerScope<PreviewProgress>,
  private val imageDimensions: Flow<ImageDimensions>,
  private val projectRoot: FileAddress,
  private val compilationInfo: ComposePreviewCompilationInfo,
  private val buildOutputWriter: ComposePreviewBuildOutputWriter,
  private val previewsCache: ScopedInstanceCache,
  private val targetInfo: ComposePreviewTargetInfo,
) : suspend (() -> Unit) -> Unit {
  override suspend fun invoke(onFrameRender: () -> Unit) {
    // the Gradle build: route progress into the producer; cancellation is
    // handed to the given callback.
    val configResult = rethrowCancellationAnd(
      runCatching {
        buildAndGetConfigurationFromGradle(
          projectRoot,
          compilationInfo,
          buildOutputWriter,
          previewsCache,
          DesktopPreviewRendererRenderingLoopConfigFromGradleClosure1x1x1x1(scope),
        )
      },
      DesktopPreviewRendererRenderingLoopConfigFromGradleClosure1x1x2(scope),
    )
    // The warning is logged before Failed is sent, so the cause is recorded even if the consumer
    // is gone and send throws.
    configResult.exceptionOrNull()?.let { KLoggers.logger(DesktopPreviewRenderer::class).warn(it) }
    if (configResult.isFailure) {
      scope.send(PreviewProgress.Building.Failed)
    }
    // A failed build has already been logged and reported above, so returning here ends the loop
    // without trying to connect.
    val gradle = configResult.getOrNull() ?: return

    val connectionResult = rethrowCancellationAnd(
      runCatching {
        getJvmProcessThatIsReadyToRender(
          projectRoot,
          gradle,
          previewsCache,
          buildOutputWriter,
        ) { progress -> scope.send(progress) }
      },
      { scope.send(PreviewProgress.ConnectingToRenderProcess.Canceled) },
    )
    connectionResult.exceptionOrNull()?.let { KLoggers.logger(DesktopPreviewRenderer::class).warn(it) }
    if (connectionResult.isFailure) {
      scope.send(PreviewProgress.ConnectingToRenderProcess.Failed)
    }
    // Connecting needs the Gradle configuration, so this stage only runs after a successful build;
    // on failure the loop ends here.
    val connection = connectionResult.getOrNull() ?: return

    // This event is sent before collecting, so the consumer sees the wait even when no dimensions
    // have been emitted yet.
    scope.send(PreviewProgress.WaitingForImageDimensions)
    // collectLatest cancels the render for the previous dimensions when new ones arrive, so only
    // the latest size is drawn and a resize never waits for a stale frame.
    imageDimensions.collectLatest(
      DesktopPreviewRendererRenderingLoopClosure1x1x1(
        scope,
        onFrameRender,
        connection,
        targetInfo,
      )
    )
  }
}
