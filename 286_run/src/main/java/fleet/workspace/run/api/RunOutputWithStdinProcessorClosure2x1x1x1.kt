package fleet.workspace.run.api

import fleet.rpc.core.Blob

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel

// Forwards every blob written to the new input, after processing, to the original input.
internal class RunOutputWithStdinProcessorClosure2x1x1x1(
  private val newInput: Channel<Blob>,
  private val input: SendChannel<Blob>,
  private val processor: suspend (Blob) -> Blob,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The loop ends only when the new input is closed; send suspends while the original input is
    // full, which applies backpressure to writers.
    for (message in newInput) {
      // Each message is transformed one to one before it is forwarded.
      input.send(processor(message))
    }
  }
}
