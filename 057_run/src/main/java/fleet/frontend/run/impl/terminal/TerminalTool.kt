/*
 * Builds a shell terminal run task and checks whether a program is on a host's path.
 * createShellTerminalRunTask resolves the directory's host, turns the profile into a command line,
 * uses the directory only if it is one, and lets the caller's chooser adjust the command line for
 * the detected shell. It then serializes the result into the task with the shell name variable.
 * isInPath is independent and only queries an exec service.
 */
package fleet.frontend.run.impl.terminal

import fleet.api.FileAddress
import fleet.api.fileAttributesOrNull
import fleet.api.getEnvironment
import fleet.api.isWindows
import fleet.api.exec.processOutput
import fleet.common.ExecService
import fleet.common.run.impl.requireProcessInfo
import fleet.common.topology.Host
import fleet.frontend.run.api.terminal.ShellName
import fleet.kernel.waitForNotNullWithTimeout
import fleet.navigation.frontend.api.Profile
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.util.logging.KLogger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

private val logger: KLogger by lazy(TerminalToolLoggerClosure2)

suspend fun createShellTerminalRunTask(title: String, type: TaskType, workingDirectory: FileAddress, profile: Profile, taskChooser: suspend (CommandLineTask, ShellName) -> CommandLineTask = { task, _ -> task }): RunTask {
  logger.debug { "Create terminal run task: title=$title; type=$type; workingDirectory=$workingDirectory" }
  // Suspends until Host.lookup returns a host for the directory's host id.
  val host = waitForNotNullWithTimeout { Host.lookup(workingDirectory.hostId) }
  logger.debug {
    val envs = host.exec.getEnvironment()
    "Terminal environment: $envs"
  }
  logger.debug { "Terminal profile: $profile" }
  val commandLineConfiguration = CommandLineTask(program = profile.program, args = profile.args)
  logger.debug { "Terminal configuration: $commandLineConfiguration" }
  val workingDirectoryAttributes = host.fs.fs.fileAttributesOrNull(workingDirectory.path)
  // Falls back to the user's home when the requested path is missing or not a directory
  val realWorkingDirectory = if (workingDirectoryAttributes?.isDirectory == true) {
    workingDirectory
  } else {
    // userHome is asserted non-null, so a host without a home directory throws here.
    host.fs.userHome!!
  }
  logger.debug { "Terminal real workingDirectory: $realWorkingDirectory" }
  val shellName = shellName(commandLineConfiguration = commandLineConfiguration, operatingSystem = host.os)
  val environmentVariables = emptyMap<String, String>()
  // The default chooser returns the task unchanged; whatever it returns, not the profile-derived
  // line, is what gets serialized.
  val chosenConfiguration = taskChooser(commandLineConfiguration, shellName)
  val taskConfig = Json.encodeToJsonElement(chosenConfiguration)

  val environment = mapOf(
    "TERMINAL_SHELL_NAME" to shellName.name,
  )

  return requireProcessInfo(
    RunTask(title = title,
            type = type,
            workingDirectory = realWorkingDirectory,
            kindSpecificConfig = taskConfig,
            environmentVariables = environmentVariables,
            environment = environment))
}

suspend fun isInPath(execApi: ExecService, program: String): Boolean {
  val whereWhich = if (execApi.os.isWindows) "where" else "which"
  // Matches when the trimmed where/which output ends with the name, e.g. /usr/bin/bash for bash;
  // with several output lines only the last one's ending counts.
  return execApi.processOutput(whereWhich, program).stdoutString().trim().endsWith(program)
}
