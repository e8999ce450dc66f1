package fleet.mercury.workspace.compose

import fleet.api.exec.ExecApiProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.consumeAsFlow

// Forwards the process stderr to the stderr of the given channels.
internal class ExecApiProcessChannelsSendIntoClosure2x2(
  private val process: ExecApiProcess,
  private val processChannels: ExecApiProcessChannels,
) : suspend (CoroutineScope) -> Unit {
  /**
   * send suspends while the stderr channel is full. Newlines are normalised for terminals before
   * sending.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    process.stderr
      .consumeAsFlow()
      .collect { processChannels.stderr.send(it.fixNewlinesForFleetTerminals()) }
  }
}
