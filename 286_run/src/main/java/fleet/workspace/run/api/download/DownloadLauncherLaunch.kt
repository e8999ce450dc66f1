/*
 * Runs one dependency download for a run node. It starts a concurrent progress collector, decodes
 * a DownloadRunTask from the generic task JSON, then runs the download body under a condition on
 * the entity. Success, cancellation and failure each end by updating the entity through
 * changeEntity, cancelEntity or failEntity. The stderr and output channels are scoped with use
 * around the whole attempt.
 */
package fleet.workspace.run.api.download

import fleet.api.FileAddress
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.output.progressOutputEntity
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.tryWithCondition
import fleet.protocol.run.DownloadRunTask
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.rpc.core.RpcException
import fleet.rpc.core.message
import fleet.util.channels.use
import java.net.ConnectException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal suspend fun DownloadLauncher.launchDownload(
  downloadRunEntity: RunNodeEntity,
  runTask: RunTask,
  progressChannel: Channel<Float>,
  stderr: Channel<Blob>,
  output: Channel<Blob>,
  pluginScope: PluginScope,
  workingDir: FileAddress,
) = coroutineScope {
  // Throws before any work starts if the entity does not implement EntityWithOutput or has no
  // progress output entity.
  val progressOutputEntity = (downloadRunEntity as EntityWithOutput).progressOutputEntity!!

  // The collector runs as a child coroutine, so coroutineScope does not return until it has
  // completed as well.
  launch {
    progressCollector(progressOutputEntity, downloadRunEntity, progressChannel)
  }
  // Decode the task configuration with a Json that ignores unknown keys
  val json = jsonIgnoreUnknownKeys.value

  val downloadRunTask = json.decodeFromJsonElement(DownloadRunTask.serializer(), runTask.task)

  stderr.use {
    output.use {
      try {
        tryWithCondition(
          condition = { entityCondition(downloadRunEntity) },
          body = { downloadBody(downloadRunTask, workingDir, progressChannel, output) }
        )
        change { changeEntity(downloadRunEntity, impact) }
      }
      catch (ce: CancellationException) {
        // Recorded through pluginScope.changeAsync instead of change, then rethrown so that
        // cancellation still reaches the caller.
        pluginScope.changeAsync { cancelEntity(downloadRunEntity, impact) }
        throw ce
      }
      catch (throwable: Throwable) {
        // A ConnectException without a message falls back to a generic connectivity hint, while
        // other errors may leave the message null.
        val errorMessage = when (throwable) {
          is RpcException -> message(throwable.failure).drop(8).dropLast(1)
          is ConnectException -> throwable.message ?: "Required address not found. Please check your internet connection"
          else -> throwable.message
        }

        stderr.send(with(DownloadLauncher) {
          """
                  |
                  |Download of dependency '${downloadRunTask.name}' failed.
                  |Caused by: $errorMessage
                """.trimMargin().toBlob()
        })
        when (throwable) {
          is ConnectException -> Transactor.logger.warn(throwable) { "Error during download" }
          else -> Transactor.logger.error(throwable) { "Error during download" }
        }

        // The failure is reported but not rethrown, so the function returns normally once the
        // entity is marked as failed.
        pluginScope.changeAsync { failEntity(downloadRunEntity, impact) }
      }
    }
  }
}
