package fleet.common.cleanup

import fleet.api.ProtocolPath
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ChannelResult

// Runs when the CleanupApi channel closes while the path is still in use; waits until the caller is cancelled.
internal class CleanupServiceExtensionsRegisterAndUseClosure2x1x1x1x2x1x1(
    private val path: ProtocolPath
) : suspend (ChannelResult<Unit>) -> Unit {
    override suspend fun invoke(result: ChannelResult<Unit>) {
        // Rethrows if the channel closed with a failure, so the warning below only covers a normal
        // close or success.
        result.getOrThrow()
        CleanupServiceExtensions.logger.warn {
            "lost connection to CleanupApi while path were under use, will attempt to reconnect: '${path.joinToString()}'"
        }
        // Suspends until cancelled and never returns normally.
        awaitCancellation()
    }
}
