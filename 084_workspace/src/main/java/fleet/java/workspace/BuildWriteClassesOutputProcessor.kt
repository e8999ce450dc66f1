/*
 * Turns a run task's stdout into a progress ratio plus filtered text lines. processOutput creates
 * a progress entity and starts a saga that feeds it from a channel while the run node is running,
 * then deletes it. It then installs a stdout processor that splits the output into lines, parses
 * progress markers into that channel and forwards the remaining text.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.output.updateFromChannel
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.kernel.tryWithCondition
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.withStdoutProcessor
import kotlinx.coroutines.channels.Channel

internal data class BuildWriteClassesOutputProcessor(
  override val eid: EID
) : RunTaskOutputProcessor {
  override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult {
    // Unlimited capacity lets trySend from the stdout processor succeed without suspending.
    val progressChannel = Channel<Float>(capacity = Channel.UNLIMITED)
    val progressOutputEntity = change(BuildWriteClassesOutputProcessorProcessOutputProgressOutputEntityClosure(previousOutput))
    val pluginScope = findPluginScope(JavaWorkspacePlugin)
    // Tie the lifetime of the progress output to the lifetime of the run node.
    // When the run node is no longer running, the progress output entity is removed from the database.
    saga(pluginScope, progressOutputEntity, previousOutput.runNodeEntity) {
      tryWithCondition({ previousOutput.runNodeEntity.status == RunNodeStatus.RUNNING }) {
        updateFromChannel(progressOutputEntity, progressChannel)
      }
      change {
        progressOutputEntity.delete()
      }
    }
    // Both persist across stdout chunks: line holds a partial line until its newline arrives, and
    // last holds the most recently forwarded line so that consecutive duplicates are dropped.
    val line = StringBuilder()
    var last = ""
    val output = previousOutput.withStdoutProcessor(pluginScope) { stdOut, stdOutChannel ->
      val decoded = stdOut.bytes.decodeToString()
      for (c in decoded) {
        line.append(c)
        if (c == '\n') {
          if (line.startsWith(PROGRESS_PREFIX)) {
            line.deleteRange(0, PROGRESS_PREFIX.length)
            val p = line.takeWhile { it != ']' }
            // Removes the number, the closing bracket and one following character; for "[Progress
            // = 0.5] Compiling\n", p is "0.5", 0.5f is sent and "Compiling\n" remains.
            line.deleteRange(0, 1 + p.length + 1)
            progressChannel.trySend(p.toString().toFloat())
          }
          val string = line.toString()
          if (string.isNotBlank() && string != last) {
            last = string
            // When the chunk was exactly this one line, the original blob is forwarded instead of
            // being re-encoded.
            if (decoded != string) {
              stdOutChannel.send(Blob(string.encodeToByteArray()))
            }
            else {
              stdOutChannel.send(stdOut)
            }
          }
          line.clear()
        }
      }
    }
    return OutputProcessingResult(newOutput = output)
  }

  companion object : EntityType<BuildWriteClassesOutputProcessor>(BuildWriteClassesOutputProcessor::class, ::BuildWriteClassesOutputProcessor, RunTaskOutputProcessor) {
    private const val PROGRESS_PREFIX = "[Progress = "
  }
}
