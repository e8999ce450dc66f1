/*
 * Sets up the profiling-parameters dialog and installs its confirm callback. The callback creates
 * a temporary snapshot folder and builds an async profiler for the local OS and architecture. It
 * registers that profiler and the stop options as a new ProfilerEntity only when none exists.
 * Profiling starts only when this call created the entity.
 */
package fleet.plugins.selfprofiling

import fleet.api.Arch
import fleet.api.Os
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.kernel.change
import fleet.profiling.core.idea.AsyncProfilerHandler
import fleet.util.enumSetOf
import java.nio.file.Files

internal class ProfilingActionsStartStopProfilingActionDialogClosure1x1x1x1x3x1(
  private val savedOptions: ProfilingParametersDialogOptions,
) : (ProfilingParametersDialog) -> Unit {
  override fun invoke(dialogEntity: ProfilingParametersDialog) {
    dialogEntity.focusPolicy = DialogFocusPolicy.NON_MODAL_ALWAYS_FOCUSED
    // The dialog closes only on cancel, and the default action also closes it.
    dialogEntity.closeOn = enumSetOf(CloseOn.CANCEL)
    dialogEntity.defaultAction = { ConfirmDialogCommand.CLOSE }
    dialogEntity.options = savedOptions

    dialogEntity.callback = { startOptions, stopOptions ->
      val tmpFolder = Files.createTempDirectory("async")
      logger.debug { "Starting or looking for existing profiler. Snapshot folder: $tmpFolder" }
      val profiler = AsyncProfilerHandler(tmpFolder, Os.local(), Arch.local())
      // Registers the profiler only if no profiler entity exists yet
      val newEntity = change {
        // If an entity already exists, the newly built profiler and its temp folder are left
        // unregistered and are never started.
        if (ProfilerEntity.all().isEmpty()) {
          ProfilerEntity.new {
            it[ProfilerEntity.profilerAttr] = profiler
            it[ProfilerEntity.stopOptionsAttr] = stopOptions
          }
          true
        }
        else {
          false
        }
      }
      logger.debug { if (newEntity) "Profiler started" else "Reusing profiler" }
      if (newEntity) {
        // Start options are split and trimmed. With a comma separator, for example, "a=1, b"
        // becomes ["a=1", "b"].
        val params = startOptions.split(PARAM_SEPARATOR).map { it.trim() }
        profiler.startProfilingAsync(params)
      }
    }
  }
}
