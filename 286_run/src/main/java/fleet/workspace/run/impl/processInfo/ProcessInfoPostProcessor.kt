/*
 * Keeps a run node's recorded working directory up to date while its process reads stdin. When
 * verbose process info is required, a pid is known and stdin is still open, every stdin write
 * containing a newline or carriage return sends a signal. A saga tied to the run node collects
 * these signals with a debounce and looks the process up on its host. It then writes the cwd into
 * the process info entity. Otherwise the previous output passes through unchanged.
 */
package fleet.workspace.run.impl.processInfo

import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.ProcessInfoEntity
import fleet.common.run.api.processInfoEntity
import fleet.common.run.impl.isVerboseProcessInfoRequired
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.withStdinObserver
import fleet.workspace.run.impl.RunWorkspacePlugin
import fleet.common.topology.Host
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.debounce

internal data class ProcessInfoPostProcessor(override val eid: Int) : RunTaskOutputProcessor {
  companion object : EntityType<ProcessInfoPostProcessor>(
    ProcessInfoPostProcessor::class,
    ::ProcessInfoPostProcessor,
    RunTaskOutputProcessor
  )

  override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult {
    val runNodeEntity = previousOutput.runNodeEntity
    val processInfoEntity = runNodeEntity.processInfoEntity
    val pid = processInfoEntity?.pid
    /**
     * Stdin must still accept input, because only stdin writes can trigger a refresh.
     */
    val output = if (isVerboseProcessInfoRequired(runTask) && pid != null && !previousOutput.execApiProcess.stdin.isClosedForSend) {

      val requestUpdate = Channel<Unit>()
      val pluginScope = findPluginScope(RunWorkspacePlugin)

      pluginScope.saga(runNodeEntity) {
        // Bursts are merged, so several lines within 500 ms cause one lookup, 500 ms after the
        // last.
        requestUpdate.consumeAsFlow().debounce(500).collect {
          // A missing host, exec or process info skips only this signal, and the saga keeps
          // collecting.
          val processInfo = Host.lookup(runTask.workingDir.hostId)?.exec?.getProcessInfo(pid) ?: return@collect
          change {
            // Non-null here because pid came from this entity and was checked.
            processInfoEntity!![ProcessInfoEntity.cwdAttr] = processInfo.cwd
          }
        }

      }

      // Refresh the process info once a line has been submitted to stdin
      previousOutput.withStdinObserver(pluginScope) { stdin ->
        if (stdin.bytes.any { it == '\n'.code.toByte() || it == '\r'.code.toByte() }){
          requestUpdate.send(Unit)
        }
      }
    } else {
      previousOutput
    }
    return OutputProcessingResult(output)
  }
}
