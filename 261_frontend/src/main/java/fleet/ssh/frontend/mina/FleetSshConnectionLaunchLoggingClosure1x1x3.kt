/*
 * Forwards each string collected from a flow into the log channel as a ProcessOutputEntry tagged
 * with the fixed output type.
 */
package fleet.ssh.frontend.mina

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

internal class FleetSshConnectionLaunchLoggingClosure1x1x3(
  private val log: SendChannel<ProcessOutputEntry>,
  private val type: OutputType
) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    log.send(ProcessOutputEntry(value, type))
  }
}
