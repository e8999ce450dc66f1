/*
 * Defines the contract for a terminal backend and builds shell run tasks. A tool reports its
 * output kind and program, creates a RunTask from a directory and profile, and draws the terminal
 * view. queryFromSettings picks the configured tool. createShellTerminalRunTask resolves the host
 * and checks the directory. It then derives the shell from the host OS, lets the caller rewrite
 * the command line, and packs it into a RunTask.
 */
package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.Composable
import fleet.api.FileAddress
import fleet.common.run.api.RunOutputKind
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.settings.querySettingsKey
import fleet.navigation.frontend.api.Profile
import fleet.protocol.run.RunTask
import elnovia.ElnoviaContext
import fleet.api.fileAttributesOrNull
import fleet.api.getEnvironment
import fleet.common.run.impl.requireProcessInfo
import fleet.common.topology.Host
import fleet.frontend.run.api.terminal.ShellName
import fleet.kernel.waitForNotNullWithTimeout
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.TaskType
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.json.Json

interface TerminalTool {

  // The kind of output the terminal will produce
  val outputKind: RunOutputKind

  // The name and version of the binary used in this tool
  val terminalProgram: String
  val terminalVersion: String

  /**
   * The result is nullable, so callers must handle getting no task.
   */
  suspend fun createTerminalRunTask(workingDirectory: FileAddress, profile: Profile): RunTask?

  @Composable
  fun ElnoviaContext.terminalView(runNode: EntityWithOutput)

  companion object {
    // FleetTool is used whenever the terminalTool setting holds no tool.
    fun queryFromSettings(): TerminalTool = querySettingsKey(terminalTool).terminalTool ?: FleetTool
  }
}

suspend fun createShellTerminalRunTask(
  title: String,
  type: TaskType,
  workingDirectory: FileAddress,
  profile: Profile,
  taskChooser: suspend (CommandLineTask, ShellName) -> CommandLineTask = { task, _ -> task }
): RunTask {
  if (logger.isDebugEnabled) {
    logger.debug("Create terminal run task: title=$title; type=$type; workingDirectory=$workingDirectory")
  }
  // Suspends, up to a timeout, until Host.lookup returns a host for the directory's hostId.
  val host = waitForNotNullWithTimeout { Host.lookup(workingDirectory.hostId) }
  if (logger.isDebugEnabled) {
    // The environment is queried from the host only for this log line, so that call happens solely
    // with debug logging on.
    val envs = host.exec.getEnvironment()
    logger.debug("Terminal environment: $envs")
  }
  if (logger.isDebugEnabled) {
    logger.debug("Terminal profile: $profile")
  }
  val commandLineConfiguration = CommandLineTask(profile.program, profile.args)
  if (logger.isDebugEnabled) {
    logger.debug("Terminal configuration: $commandLineConfiguration")
  }

  // fall back to the user home when the working directory is missing or not a directory
  val correctedWorkingDir = if (host.fs.fs.fileAttributesOrNull(workingDirectory.path)?.isDirectory == true) {
    workingDirectory
  } else host.fs.userHome!!
  if (logger.isDebugEnabled) {
    logger.debug("Terminal real workingDirectory: $correctedWorkingDir")
  }
  val shellName = commandLineConfiguration.shellName(host.os)
  // By default the chooser returns the command line unchanged. Callers can swap it per shell name.
  val configuration = taskChooser(commandLineConfiguration, shellName)
  // The chosen command line is stored as JSON, the environment is left empty, and meta records the
  // shell name under TERMINAL_SHELL_NAME. The finished task passes through requireProcessInfo.
  return requireProcessInfo(RunTask(
      title,
      type,
      correctedWorkingDir,
      Json.encodeToJsonElement(CommandLineTask.serializer(), configuration),
      environment = emptyMap(),
      meta = mapOf("TERMINAL_SHELL_NAME" to shellName.name)
  ))
}

private val logger: KLogger by lazy { KLoggers.logger {} }
