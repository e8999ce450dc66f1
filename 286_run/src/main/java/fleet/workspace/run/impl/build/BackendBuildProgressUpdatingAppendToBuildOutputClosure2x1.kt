/*
 * Handles the build progress events of one build. A start event clears earlier import problems for
 * the build's config file. A finish event records the result, registers an import failure or
 * success, and closes the process. Output text is sent to the terminal's stdout channel. Every
 * event of any kind is then passed to change with the build progress entity.
 */
package fleet.workspace.run.impl.build

import fleet.api.BuildOutputEvent
import fleet.api.BuildProgressDescriptor
import fleet.api.BuildProgressEvent
import fleet.api.BuildResult
import fleet.api.FinishBuildEvent
import fleet.api.StartBuildEvent
import fleet.common.run.impl.build.BuildProgressEntity
import fleet.kernel.change
import fleet.plugins.smartMode.workspace.cleanupLastImportingProblems
import fleet.plugins.smartMode.workspace.registerProjectImportProblem
import fleet.plugins.smartMode.workspace.registerSuccessfulProjectImport
import fleet.rpc.core.Blob
import fleet.workspace.run.api.PtyOutputEntity

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

internal class BackendBuildProgressUpdatingAppendToBuildOutputClosure2x1(
  private val progress: BuildProgressDescriptor,
  private val outputEntity: PtyOutputEntity,
  private val buildProgressEntity: BuildProgressEntity,
) : FlowCollector<BuildProgressEvent> {
  override suspend fun emit(value: BuildProgressEvent) {
    when (value) {
      is StartBuildEvent -> {
        cleanupLastImportingProblems(progress.configFileAddress)
      }
      is FinishBuildEvent -> {
        change(BackendBuildProgressUpdatingAppendToBuildOutputClosure2x1x1(buildProgressEntity, value))
        // A result that is neither Failure nor Success registers nothing, but the process is still
        // closed.
        if (value.result == BuildResult.Failure)
          registerProjectImportProblem(progress)
        else if (value.result == BuildResult.Success) {
          registerSuccessfulProjectImport(progress)
        }
        // The process is closed only after the finish event is applied and the result is
        // registered.
        outputEntity.execApiProcess.close()
      }
      is BuildOutputEvent -> {
        // the terminal expects CRLF line endings
        val message = value.message.replace(Regex("(?<!\r)\n"), "\r\n")
        // The cast lets send be used. Before encoding as UTF-8, a lone LF becomes CRLF, so
        // "a\nb\r\n" becomes "a\r\nb\r\n".
        @Suppress("UNCHECKED_CAST")
        val channel = outputEntity.execApiProcess.stdout as Channel<Blob>
        channel.send(Blob(message.toByteArray(Charsets.UTF_8)))
      }
    }
    // This runs after every branch, so a finish event reaches change twice.
    change(BackendBuildProgressUpdatingAppendToBuildOutputClosure2x1x2(buildProgressEntity, value))
  }
}
