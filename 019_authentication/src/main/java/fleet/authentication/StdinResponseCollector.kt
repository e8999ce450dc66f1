/*
 * Turns each emitted response phrase into one newline-terminated UTF-8 line and sends it to the
 * stdin channel as a Blob.
 */
package fleet.authentication

import fleet.rpc.core.Blob

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

internal class StdinResponseCollector(
  private val stdin: SendChannel<Blob>
) : FlowCollector<String> {
  override suspend fun emit(responsePhrase: String) {
    stdin.send(Blob("$responsePhrase\n".encodeToByteArray()))
  }
}
