package fleet.language.python

import fleet.api.child
import fleet.api.exists
import fleet.api.parent
import fleet.common.topology.Filesystem
import fleet.frontend.run.api.terminal.ShellName
import fleet.toolchain.protocol.ToolchainDescription

/**
 * The activation script of the virtual environment of [runtime] for [shellName], beside the
 * interpreter (`bin` elsewhere, `Scripts` on Windows), with its arguments: null for a shell that
 * has no script or when the script does not exist.
 */
internal suspend fun findActivateScript(runtime: ToolchainDescription, shellName: ShellName): Pair<String, String?>? {
  val scriptName = when (shellName) {
    ShellName.bash, ShellName.zsh, ShellName.sh -> "activate"
    ShellName.fish -> "activate.fish"
    ShellName.csh -> "activate.csh"
    ShellName.pwsh -> "activate.ps1"
    ShellName.OTHER -> return null
  }
  val interpreter = runtime.fileAddress
  val fs = Filesystem.lookup(interpreter.hostId) ?: return null
  val script = interpreter.parent()?.child(scriptName) ?: return null
  if (!fs.fs.exists(script.path)) return null
  // The scripts take no arguments.
  return script.path.joinToString() to null
}

/**
 * The message a terminal shows when the Python environment could not be activated with
 * [executable]; it holds no quotes, so it can stand inside a quoted shell string.
 */
internal fun getNotActivatedCommand(executable: String): String =
  "Could not activate the Python environment with $executable"
