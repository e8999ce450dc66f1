package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.Composable
import fleet.api.FileAddress
import fleet.common.run.api.RunOutputKind
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.settings.querySettingsKey
import fleet.navigation.frontend.api.Profile
import fleet.protocol.run.RunTask
import elnovia.ElnoviaContext

interface TerminalTool {

  // The kind of output the terminal will produce
  val outputKind: RunOutputKind

  // The name and version of the binary used in this tool
  val terminalProgram: String
  val terminalVersion: String

  suspend fun createTerminalRunTask(workingDirectory: FileAddress, profile: Profile): RunTask?

  @Composable
  fun ElnoviaContext.terminalView(runNode: EntityWithOutput)

  companion object {
    // Falls back to FleetTool when the settings key names no known tool.
    fun queryFromSettings(): TerminalTool = querySettingsKey(terminalTool).terminalTool ?: FleetTool
  }
}
