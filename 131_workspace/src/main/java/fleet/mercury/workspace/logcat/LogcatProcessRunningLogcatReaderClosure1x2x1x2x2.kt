/*
 * Calls the output's readLogcatMessages inside a durable block, passing the captured app ids and
 * cleared messages unchanged; the read stays under durable's handling instead of being made
 * directly.
 */
package fleet.mercury.workspace.logcat

import fleet.mercury.protocol.logcat.LogcatMessage
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

class LogcatProcessRunningLogcatReaderClosure1x2x1x2x2(
  private val logcatMessageOutput: LogcatMessageOutput,
  private val allAppIds: List<String>,
  private val clearedMessages: List<LogcatMessage>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    durable {
      logcatMessageOutput.readLogcatMessages(allAppIds, clearedMessages)
    }
  }
}
