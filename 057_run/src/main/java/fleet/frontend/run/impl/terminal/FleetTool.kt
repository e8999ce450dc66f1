/*
 * Singleton terminal tool that reports the default output kind and identifies itself with a fixed
 * program name and the running ship version. It creates shell run tasks for new terminals and
 * renders a run's output with the terminal floating toolbar.
 */
package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.Composable

import fleet.api.FileAddress
import fleet.common.plugins.currentShipVersion
import fleet.common.run.api.RunOutputKind
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.FeatureFlags
import fleet.frontend.run.api.terminal.internal.terminalExtensibleFloatingToolbar
import fleet.frontend.run.impl.terminal.view.outputView
import fleet.navigation.frontend.api.Profile
import fleet.protocol.run.AlacrittyTask
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType

import elnovia.ElnoviaContext

object FleetTool : TerminalTool {
  override val outputKind = RunOutputKind.default

  override val terminalProgram = "Jetbrains.Fleet"

  /**
   * The getter reads the version on every access instead of capturing it when the object is
   * initialised.
   */
  override val terminalVersion: String
    get() = currentShipVersion().version

  override suspend fun createTerminalRunTask(workingDirectory: FileAddress, profile: Profile): RunTask? {
    // When the useJediTerm flag is set the task uses CommandLineTask.TYPE, otherwise
    // AlacrittyTask.TYPE.
    val type: TaskType = if (FeatureFlags.useJediTerm) CommandLineTask.TYPE else AlacrittyTask.TYPE
    // The created task is then passed through withRegularRCFileIfPossible before it is returned.
    return createShellTerminalRunTask("Terminal", type, workingDirectory, profile).withRegularRCFileIfPossible()
  }

  @Composable
  override fun ElnoviaContext.terminalView(
    runNode: EntityWithOutput,
  ) {
    outputView(runNode, extensibleFloatingToolbar = terminalExtensibleFloatingToolbar)
  }
}
