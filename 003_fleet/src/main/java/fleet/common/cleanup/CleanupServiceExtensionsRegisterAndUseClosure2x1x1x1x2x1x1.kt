package fleet.common.cleanup

import fleet.api.ProtocolPath
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ChannelResult

/*
   Invoked when the connection to the CleanupApi is lost while the path is still in use:
   rethrows a failed result, logs the loss and suspends until cancelled.
 */
internal class CleanupServiceExtensionsRegisterAndUseClosure2x1x1x1x2x1x1(
  private val path: ProtocolPath,
) : suspend (ChannelResult<Unit>) -> Unit {
  override suspend fun invoke(result: ChannelResult<Unit>) {
    // Any non-success result throws here: a closed channel rethrows its cause, and other failures
    // raise IllegalStateException, so only a successful result gets logged.
    result.getOrThrow()
    CleanupServiceExtensions.logger.warn {
      "lost connection to CleanupApi while path were under use, will attempt to reconnect: '${path.joinToString()}'"
    }
    // This never returns normally; the call ends only when its coroutine is cancelled.
    awaitCancellation()
  }
}
