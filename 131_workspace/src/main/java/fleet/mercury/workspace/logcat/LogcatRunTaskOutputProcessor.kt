package fleet.mercury.workspace.logcat

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.kernel.plugins.PluginScope
import fleet.mercury.protocol.AndroidAppRunTask
import fleet.plugins.runDestination.protocol.getDestinations
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.withStdoutLineProcessor

internal data class LogcatRunTaskOutputProcessor(override val eid: EID) : RunTaskOutputProcessor {

  val contributorScope: PluginScope by contributorScopeAttr

  /**
   * Only Android app run tasks are rewritten; any other task gets its previous output back
   * unchanged.
   */
  override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult {
    if (runTask.type != AndroidAppRunTask.TYPE) return OutputProcessingResult(previousOutput)

    // Each stdout line may expand to zero or more lines, each sent as its own UTF-8 blob.
    val output = previousOutput.withStdoutLineProcessor(contributorScope) { line, channel ->
      processRunOutputLine(line, runTask.getDestinations()).forEach { lineToBeSent ->
        channel.send(Blob(lineToBeSent.encodeToByteArray()))
      }
    }

    return OutputProcessingResult(output)
  }

  companion object : EntityType<LogcatRunTaskOutputProcessor>(
    LogcatRunTaskOutputProcessor::class,
    ::LogcatRunTaskOutputProcessor,
    RunTaskOutputProcessor
  ) {
    /**
     * Transient attribute, so the scope lives only in memory and must be supplied when the entity
     * is created.
     */
    val contributorScopeAttr = requiredTransient<PluginScope>("contributorScope")
  }
}
