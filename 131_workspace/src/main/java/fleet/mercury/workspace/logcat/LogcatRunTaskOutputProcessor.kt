/*
 * Rewrites the stdout of Android app run tasks line by line. The entity is created with the
 * Android task type and the plugin scope, and processOutput uses that scope to install a per-line
 * processor. processRunOutputLine drops "Connected to process" lines and replaces each
 * build-finished marker with one Logcat hint per run destination.
 */
package fleet.mercury.workspace.logcat

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.mercury.protocol.AndroidAppRunTask
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.plugins.runDestination.protocol.getDestinations
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.withStdoutLineProcessor

internal data class LogcatRunTaskOutputProcessor(override val eid: EID) : RunTaskOutputProcessor {

  val contributorScope: PluginScope by contributorScopeAttr

  override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult {
    // Output from other task types passes through untouched.
    if (runTask.type != AndroidAppRunTask.TYPE) return OutputProcessingResult(previousOutput)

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
     * Set when the entity is created in runTaskOutputProcessor.
     */
    val contributorScopeAttr = requiredTransient<PluginScope>("contributorScope")
  }
}

/**
 * Matches "Connected to process {pid} on device '{device-info}'."
 * on Android Emulator, e.g., Connected to process 4812 on device 'emulator-5554'.
 * on Android Device, where the device info is the adb serial of the connected device.
 */
private val connectedToProcessRegex = Regex("Connected to process \\d+ on device '.*'\\.")
private const val buildAnalyzerLine = "Build Analyzer results available"
private const val amperBuildFinishedLine = "Amper build finished"


fun ContributionScope.runTaskOutputProcessor() {
  // The scope is captured before the builder lambda so the value comes from the ContributionScope.
  val pluginScope = contributorScope
  new(LogcatRunTaskOutputProcessor) {
    this[RunTaskOutputProcessor.typeAttr] = AndroidAppRunTask.TYPE
    this[LogcatRunTaskOutputProcessor.contributorScopeAttr] = pluginScope
  }
}

/**
 * Only the marker comparison uses the trimmed text, so "  Amper build finished" with two
 * destinations yields two hint lines and with none yields nothing. Other lines are returned
 * untrimmed unless the connection regex matches anywhere in them.
 */
internal fun processRunOutputLine(line: String, destinations: kotlin.collections.List<RunDestination>): List<String> =
  when (line.trim()) {
    buildAnalyzerLine, amperBuildFinishedLine ->
      destinations.map { destination -> "Open Logcat panel for ${destination.name}\n" }
    else -> if (connectedToProcessRegex.find(line) != null) listOf() else listOf(line)
  }
