/*
 * Given a coroutine scope, starts two collectors that copy a process's stdout and stderr chunks,
 * as text, into one StandardOutputEntity.
 */
package fleet.workspace.run.impl

import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.StandardOutputEntity
import fleet.workspace.run.api.appendStderr
import fleet.workspace.run.api.appendStdout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

internal class RunPublishOutputClosure3x1(
  private val output: RunOutput,
  private val standardOutputEntity: StandardOutputEntity,
) : suspend (CoroutineScope) -> Job {
  override suspend fun invoke(scope: CoroutineScope): Job {
    // This stdout job is not returned, so it is bound only to scope and to its channel.
    scope.launch {
      output.execApiProcess.stdout.consumeAsFlow().collect {
        // Each chunk's bytes are decoded as UTF-8 on their own.
        standardOutputEntity.appendStdout(it.bytes.decodeToString())
      }
    }
    return scope.launch {
      output.execApiProcess.stderr.consumeAsFlow().collect {
        standardOutputEntity.appendStderr(it.bytes.decodeToString())
      }
    }
  }
}
