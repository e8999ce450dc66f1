package fleet.workspace.run.api

import fleet.rpc.core.Blob

import kotlinx.coroutines.channels.SendChannel

// Hands a single stdout line to the processor together with the target channel.
internal class RunOutputWithStdoutLineProcessorClosure2x1(
  private val processor: suspend (String, SendChannel<Blob>) -> Unit,
  private val channel: SendChannel<Blob>,
) : suspend (String) -> Unit {
  /**
   * Each line goes to the same channel, so lines keep the order the caller delivers them in.
   */
  override suspend fun invoke(line: String) {
    processor(line, channel)
  }
}
