/*
 * Acts as a flow collector that passes each emitted process command straight to the process's
 * control channel.
 */
package fleet.mercury.workspace.compose

import fleet.api.ProcessCommand
import fleet.api.exec.ExecApiProcess
import kotlinx.coroutines.flow.FlowCollector

internal class ExecApiProcessChannelsSendIntoClosure2x4(private val process: ExecApiProcess) : FlowCollector<ProcessCommand> {
  override suspend fun emit(value: ProcessCommand) {
    process.control.send(value)
  }
}
