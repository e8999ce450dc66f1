/*
 * Forwards each collected string to an optional channel as a Blob of its bytes.
 */
package fleet.java.common

import fleet.rpc.core.Blob

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

internal class JpsServiceGetRuntimeClasspathFromBackendClasspathClosure1x1(private val output: SendChannel<Blob>?) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    // With a null channel the value is dropped; send suspends until the channel accepts it.
    output?.send(Blob(value.toByteArray()))
  }
}
