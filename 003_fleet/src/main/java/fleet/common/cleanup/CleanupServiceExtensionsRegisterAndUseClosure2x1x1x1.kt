/*
 * Asks the cleanup API to manage every path in the map under one policy, signals through the job
 * once all have been tried, then suspends until any one path's channel yields a value or closes,
 * handing that path to a handler.
 */
package fleet.common.cleanup

import fleet.api.CleanupApi
import fleet.api.CleanupPolicy
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.selects.select

internal class CleanupServiceExtensionsRegisterAndUseClosure2x1x1x1(
  private val channelsByPath: Map<ProtocolPath, Channel<Unit>>,
  private val managedAtLeastOnce: CompletableJob,
  private val api: CleanupApi,
  private val policy: CleanupPolicy,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // Paths are registered one at a time; a failure is only logged and does not skip later paths.
    channelsByPath.forEach { (path, channel) ->
      val result = api.manage(policy, path, channel)
      when (result) {
        is RpcResult.Failure -> {
          val logger = CleanupServiceExtensions.logger
          if (logger.isWarnEnabled) {
            logger.warn("failed to manage path $path, cleanup will not be handled by the CleanupAPI, got error ${result.error}")
          }
        }
        is RpcResult.Success -> {}
      }
    }
    // Completes even when every registration failed.
    managedAtLeastOnce.complete()

    // Waits once for the first channel that delivers a value or closes.
    select {
      // onReceiveCatching also fires on a closed channel, and only the first clause to fire runs.
      channelsByPath.forEach { (path, channel) ->
        channel.onReceiveCatching(CleanupServiceExtensionsRegisterAndUseClosure2x1x1x1x2x1x1(path))
      }
    }
  }
}
