package fleet.common.cleanup

import fleet.api.CleanupApi
import fleet.api.CleanupPolicy
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.util.channels.useAll
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.selects.select

internal class CleanupServiceExtensionsRegisterAndUseClosure2x1x1(
  private val paths: Array<out ProtocolPath>,
  private val managedAtLeastOnce: CompletableJob,
  private val api: CleanupApi,
  private val cleanupPolicy: CleanupPolicy,
) : suspend (CoroutineScope) -> Unit {
  /**
   * Never returns normally: after registration it suspends until cancelled, so the launched job
   * lives exactly as long as the caller's use block.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    // Register publishers in the server
    val channels = paths.associateWith { Channel<Unit>() }
    // Set up termination of the gossip, when using collector scope is done
    useAll(*channels.values.toTypedArray()) {
      channels
        .forEach { (path, channel) ->
          val res = api.manage(cleanupPolicy, path, channel)
          // A failed manage call is logged, not thrown, so the body still runs even when cleanup
          // for that path is not handled.
          if (res is RpcResult.Failure) {
            CleanupServiceExtensions.logger.warn { "failed to manage path $path, cleanup will not be handled by the CleanupAPI, got error ${res.error}" }
          }
        }
      // Completed only after manage was attempted for every path, whether or not each attempt
      // succeeded.
      managedAtLeastOnce.complete()
      // Waits on whichever channel closes first; a normal close returns, while a cancelled channel
      // rethrows its exception from getOrThrow.
      select<Unit> {
        channels.forEach { (path, channel) ->
          channel.onReceiveCatching {
            // Receiving on a channel will receive an exception if and only if the channel is/was cancelled
            // i.e. we lost connection to the server, and it cleaned the connection, but we may still need to reference
            // the file so suspend until we're cleaned up.
            it.getOrThrow()
            CleanupServiceExtensions.logger.warn {
              "lost connection to CleanupApi while path were under use, will attempt to reconnect: '${path.joinToString()}'"
            }
            // Keeps the paths referenced until the caller's scope cancels this job, rather than
            // ending cleanup tracking early.
            awaitCancellation()
          }
        }
      }
    }
  }
}
