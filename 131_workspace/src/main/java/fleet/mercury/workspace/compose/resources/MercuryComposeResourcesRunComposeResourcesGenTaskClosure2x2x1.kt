/*
 * Collector form of the same step: each emitted stdout blob is decoded with decodeToString and
 * appended to the shared builder.
 */
package fleet.mercury.workspace.compose.resources

import fleet.rpc.core.Blob
import kotlinx.coroutines.flow.FlowCollector

internal class MercuryComposeResourcesRunComposeResourcesGenTaskClosure2x2x1(private val resultOutput: StringBuilder): FlowCollector<Blob> {
  override suspend fun emit(value: Blob) {
    resultOutput.append(value.bytes.decodeToString())
  }

}
