/*
 * Takes a git process's stdout and stderr and turns parsed stdout commits into graph nodes. The
 * nodes are wrapped with the query and emitted to flowCollector. Only then does it wait for the
 * process to exit and record a failure.
 */
package fleet.git.frontend

import fleet.api.exec.Process
import fleet.api.exitCode
import fleet.git.protocol.VcsGraphNode
import fleet.git.protocol.VcsGraphQuery

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.toList

import java.util.concurrent.atomic.AtomicReference

internal class GitLogLogClosure1x1(
  private val flowCollector: FlowCollector<VcsGraphNode>,
  private val failed: AtomicReference<Boolean?>,
  private val hasRecords: AtomicReference<Boolean?>,
  private val skip: AtomicReference<Long?>,
  private val query: VcsGraphQuery,
) : suspend (Flow<String>, Flow<String>, Process) -> Unit {

  override suspend fun invoke(stdout: Flow<String>, stderr: Flow<String>, call: Process) {
    // num starts at 0 for each invocation and is shared only with the GraphNodeFlow built below.
    val num = AtomicReference<Int?>(0)
    // Emitting everything before wait() drains stdout first; hasRecords becomes false only when
    // parsing yields no element.
    flowCollector.emitAll(
      GitLogLogInvokeSuspendInlinedFilterClosure1x1x1(
        GraphNodeFlow(parseRevList(stdout).onEmpty { hasRecords.set(false) }, skip, num),
        query
      )
    )
    val status = call.wait()
    // A zero exit returns without touching failed; any other code logs the collected stderr and
    // sets failed to true.
    if (status.exitCode == 0) return

    GitLog.logger.error { "git log has failed with exit code $status: ${stderr.toList().joinToString()}" }
    failed.set(true)
  }
}
