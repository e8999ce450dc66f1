package fleet.workspace.run.api

import fleet.rpc.core.Blob

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.consumeAsFlow

// Feeds every blob of the original output through the processor into the new output channel.
internal class RunOutputRunProcessorClosure2x1x1(
  private val output: ReceiveChannel<Blob>,
  private val processor: suspend (Blob, SendChannel<Blob>) -> Unit,
  private val newOutput: Channel<Blob>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // consumeAsFlow cancels the original output if collection fails or is cancelled, and it can be
    // consumed only once, so this closure must be its sole reader.
    output.consumeAsFlow().collect {
      // Each blob is processed before the next is received; the processor decides what, if
      // anything, reaches the new output.
      processor(it, newOutput)
    }
  }
}
