package fleet.workspace.run.impl.alacritty

import fleet.api.EnvironmentOpts
import fleet.common.topology.Host
import fleet.protocol.run.AlacrittyApi
import fleet.protocol.run.AlacrittyProcess
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.Hacks
import fleet.protocol.run.RunTask
import fleet.protocol.run.TerminalDimensions
import fleet.protocol.run.execAlacritty
import kotlinx.coroutines.CoroutineScope

internal class AlacrittyLauncherLaunchAlacrittyProcessClosure2x1(
  private val alacritty: AlacrittyApi,
  private val commandLine: CommandLineTask,
  private val runTask: RunTask,
  private val environment: Map<String, String>,
  private val host: Host,
) : suspend (CoroutineScope) -> AlacrittyProcess {
  /**
   * Starts the process with a fixed 80x30 terminal size and the given environment merged in.
   */
  override suspend fun invoke(scope: CoroutineScope): AlacrittyProcess =
    alacritty.execAlacritty(
      program = commandLine.program,
      arguments = commandLine.args,
      workingDirectoryPath = runTask.workingDir.path,
      environment = EnvironmentOpts.Merge(environment),
      dimensions = TerminalDimensions(80, 30),
      meta = runTask.meta + ("PROGRAM" to commandLine.program) + ("HOST_ID" to host.hostId.uid.id),
      hacks = Hacks(isMarineTask = runTask.meta.containsKey("IS_MARINE_TASK"))
    )
}
