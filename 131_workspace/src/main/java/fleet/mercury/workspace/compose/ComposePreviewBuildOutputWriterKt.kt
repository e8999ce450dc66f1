/*
 * Provides a resource that writes Compose preview build output. It selects the build output that
 * has a pty output entity, opens process channels published to that entity, and hands the consumer
 * a writer. The writer sends text messages and the output of attached processes into those
 * channels. Its coroutine scope is cancelled once the consumer finishes.
 */
package fleet.mercury.workspace.compose

import fleet.api.ProcessCommand
import fleet.api.exec.ExecApiProcess
import fleet.mercury.common.compose.preview.composePreviewBuildOutputResource
import fleet.util.async.Resource
import fleet.util.async.flatMap
import fleet.util.async.resource
import fleet.workspace.run.api.ptyOutputEntity
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal fun composePreviewBuildOutputWriter(): Resource<ComposePreviewBuildOutputWriter> = composePreviewBuildOutputResource { output ->
  output.ptyOutputEntity != null
}.flatMap { outputEntity ->
  processChannelsPublishedTo(outputEntity)
}.flatMap { processChannels ->
  resource { cc ->
    try {
      cc(object : ComposePreviewBuildOutputWriter {
        override fun write(message: String) {
          launch {
            // write returns without waiting for this send.
            processChannels.stdout.send(message.fixNewlinesForFleetTerminalsToBlob())
          }
        }

        override fun attach(process: ExecApiProcess, terminationCommand: ProcessCommand) {
          launch {
            // Forwarding runs in a child coroutine so the parent can wait for termination at the
            // same time.
            launch {
              process.sendInto(processChannels)
            }
            try {
              process.termination.await()
              // stop forwarding process output once it has terminated
              cancel()
            }
            finally {
              // trySend does not suspend, so the termination command can still be sent after
              // cancellation.
              val sendResult = process.control.trySend(terminationCommand)
              write(
                when {
                  sendResult.isSuccess -> "Closed process\n"
                  else -> "Closing process failed: $sendResult\n"
                }
              )
            }
          }
        }
      })
    }
    finally {
      // Cancelling this scope stops pending writes and forwarding from attached processes after
      // the consumer returns.
      cancel()
    }
  }
}
