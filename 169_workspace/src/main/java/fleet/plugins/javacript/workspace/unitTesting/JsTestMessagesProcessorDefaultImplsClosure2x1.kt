/*
 * Waits for the parser to finish processing and then builds the test tree. The process is
 * destroyed and the output channel is cancelled whether these steps succeed or fail.
 */
package fleet.plugins.javacript.workspace.unitTesting

import fleet.api.exec.ExecApiProcess
import fleet.rpc.core.Blob

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

internal class JsTestMessagesProcessorDefaultImplsClosure2x1(
  private val splitter: JsTestOutputParser,
  private val execApiProcess: ExecApiProcess,
  private val outputChannel: Channel<Blob>,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    try {
      splitter.awaitProcessing()
      splitter.buildTestTree()
    }
    catch (t: Throwable) {
      execApiProcess.destroy()
      outputChannel.cancel()
      // The failure is rethrown only after cleanup, so the caller still sees it.
      throw t
    }
    execApiProcess.destroy()
    outputChannel.cancel()
  }
}
