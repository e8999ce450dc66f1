package fleet.mercury.workspace.compose

import fleet.api.exec.ExecApiProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.receiveAsFlow

// Forwards the stdin of the given channels to the process stdin.
internal class ExecApiProcessChannelsSendIntoClosure2x3(
  private val processChannels: ExecApiProcessChannels,
  private val process: ExecApiProcess,
) : suspend (CoroutineScope) -> Unit {
  /**
   * receiveAsFlow leaves the stdin channel open when collection stops. Forwarding ends only when
   * that channel closes.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    processChannels.stdin
      .receiveAsFlow()
      .collect { process.stdin.send(it) }
  }
}
