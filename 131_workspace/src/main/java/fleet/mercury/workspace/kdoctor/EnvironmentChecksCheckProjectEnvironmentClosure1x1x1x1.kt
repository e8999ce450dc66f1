/*
 * Forwards each string received on output to stdout as a Blob of its bytes, keeping the order in
 * which they arrive.
 */
package fleet.mercury.workspace.kdoctor

import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.consumeEach

internal class EnvironmentChecksCheckProjectEnvironmentClosure1x1x1x1(
  private val output: Channel<String>,
  private val stdout: SendChannel<Blob>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Suspends until output is closed and drained; consumeEach also cancels output if sending to
    // stdout fails.
    output.consumeEach {
      // line feeds are sent as CRLF
      val blob = Blob(it.replace("\n", "\r\n").toByteArray())
      stdout.send(blob)
    }
  }
}
