/*
 * Collects every chunk the process writes to stdout and hands each one to a collector built around
 * the given channels.
 */
package fleet.mercury.workspace.compose

import fleet.api.exec.ExecApiProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.consumeAsFlow

// Forwards the process stdout to the given channels.
internal class ExecApiProcessChannelsSendIntoClosure2x1(
  private val process: ExecApiProcess,
  private val processChannels: ExecApiProcessChannels,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // consumeAsFlow allows only one collection and cancels the stdout channel once collecting
    // ends, so invoke can run once per process.
    process.stdout
      .consumeAsFlow()
      .collect(ExecApiProcessChannelsSendIntoClosure2x1x1(processChannels))
  }
}
