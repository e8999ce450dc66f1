/*
 * Forwards each emitted blob to the shared stdout channel after newline rewriting, suspending
 * until that send completes.
 */
package fleet.mercury.workspace.compose

import fleet.rpc.core.Blob
import kotlinx.coroutines.flow.FlowCollector

internal class ExecApiProcessChannelsSendIntoClosure2x1x1(private val processChannels: ExecApiProcessChannels) : FlowCollector<Blob> {
  override suspend fun emit(value: Blob) {
    processChannels.stdout.send(value.fixNewlinesForFleetTerminals())
  }
}
