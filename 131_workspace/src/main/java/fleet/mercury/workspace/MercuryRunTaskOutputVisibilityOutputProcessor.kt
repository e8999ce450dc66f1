/*
 * Decides whether a run task's output should be shown, based on the first output it produces. For
 * a root run node of one of the types in MercuryRunTaskOutputVisibility.TYPES, it calls
 * createMercuryHiddenRunNodeRefEntity on the root. It then wraps the output with a stdout observer
 * and a stderr observer that share one flag. The first blob on stdout makes the output visible.
 * The first blob on stderr makes it visible unless its text is the incompatible-run-configuration
 * message.
 */
package fleet.mercury.workspace

import com.jetbrains.rhizomedb.EntityType

import fleet.common.run.api.parent
import fleet.common.run.api.root
import fleet.kernel.plugins.PluginScope
import fleet.mercury.common.MercuryRunTaskOutputVisibility
import fleet.protocol.run.RunTask
import fleet.util.AtomicRef
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.withStderrObserver
import fleet.workspace.run.api.withStdoutObserver

internal data class MercuryRunTaskOutputVisibilityOutputProcessor(
  override val eid: Int,
) : RunTaskOutputProcessor {
  /**
   * Scope held in a transient attribute of this entity; both stream observers run in it.
   */
  val contributorScope: PluginScope by contributorScopeAttr

  companion object : EntityType<MercuryRunTaskOutputVisibilityOutputProcessor>(
    MercuryRunTaskOutputVisibilityOutputProcessor::class,
    ::MercuryRunTaskOutputVisibilityOutputProcessor,
    RunTaskOutputProcessor,
  ) {
    val contributorScopeAttr = requiredTransient<PluginScope>("contributorScope")
  }

  override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult {
    // Tasks of any other type get their output back unchanged, with no observers attached.
    if (!MercuryRunTaskOutputVisibility.TYPES.contains(runTask.type)) {
      return OutputProcessingResult(previousOutput)
    }

    // Only root nodes are handled; child nodes return the output untouched.
    if (previousOutput.runNodeEntity.parent != null) {
      return OutputProcessingResult(previousOutput)
    }

    // Only the first blob seen on either stream decides whether the output becomes visible
    val checkedSomeBlob = AtomicRef(false)
    val root = previousOutput.runNodeEntity.root
    createMercuryHiddenRunNodeRefEntity(root)

    val observedStdoutOutput = previousOutput.withStdoutObserver(contributorScope) { _ ->
      if (!checkedSomeBlob.compareAndSet(false, true)) {
        return@withStdoutObserver
      }
      previousOutput.setRunNodeRequestOutputVisible()
    }

    val observedOutput = observedStdoutOutput.withStderrObserver(contributorScope) { blob ->
      if (!checkedSomeBlob.compareAndSet(false, true)) {
        return@withStderrObserver
      }
      // The flag is already set at this point, so a matching message keeps the output hidden for
      // the rest of the run.
      val hideRunTaskOutput = blob.bytes.decodeToString()
        .let(MercuryRunTaskOutputVisibility::isIncompatibleRunConfigurationMessage)
      if (hideRunTaskOutput) {
        return@withStderrObserver
      }
      previousOutput.setRunNodeRequestOutputVisible()
    }
    return OutputProcessingResult(observedOutput)
  }
}
