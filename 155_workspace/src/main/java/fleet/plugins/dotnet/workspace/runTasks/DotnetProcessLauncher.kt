/*
 * Starts a .NET executable on a host through its exec API, then records it in shared kernel state
 * as a run node with attached process info. runDotnetProcess builds the environment and an
 * optional pseudo-terminal. setupDotnetProcess creates both entities in one change block before
 * starting any saga, so the sagas can refer to them. It then starts two sagas in the plugin scope:
 * one hands the process to the given setup strategy, and the other waits for the exit and records
 * the outcome. The returned RunOutput pairs the run node with the live process.
 */
package fleet.plugins.dotnet.workspace.runTasks

import fleet.api.FileAddress
import fleet.api.Pty
import fleet.api.exec.ExecApiProcess
import fleet.api.exitCode
import fleet.api.isUnix
import fleet.common.run.api.ProcessInfoEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.runExecProcess

suspend fun runDotnetProcess(
  host: Host,
  title: String,
  executablePath: String,
  arguments: List<String>,
  workingDirectory: FileAddress,
  environment: Map<String, String>,
  pty: Boolean,
  runNodeSetupStrategy: RunNodeSetupStrategy,
  pluginScope: PluginScope,
): RunOutput {
  // On Unix hosts the process is told it runs in a 256-color terminal
  val envs = if (isUnix(host.os)) {
    environment + ("TERM" to "xterm-256color")
  } else {
    environment
  }
  val execApiProcess = host.exec.runExecProcess(
    workingDirectory,
    executablePath,
    arguments,
    envs,
    if (pty) {
      // With pty set, the process gets a Pty sized 80 by 30; otherwise null is passed and no
      // terminal is attached.
      Pty(80, 30, true, true)
    }
    else {
      null
    },
  )

  return setupDotnetProcess(
    execApiProcess,
    title,
    executablePath,
    arguments,
    workingDirectory,
    runNodeSetupStrategy,
    pluginScope,
  )
}

private suspend fun setupDotnetProcess(
  execApiProcess: ExecApiProcess,
  title: String,
  launchPath: String,
  command: List<String>,
  workingDirectory: FileAddress,
  runNodeSetupStrategy: RunNodeSetupStrategy,
  pluginScope: PluginScope,
): RunOutput {
  // Both entities are created in the same change, so the process info is stored together with the
  // run node it references.
  val (runNodeEntity, processInfoEntity) =
    change {
      val runNodeEntity = RunNodeEntity(title)
      val processInfoEntity = ProcessInfoEntity(
        execApiProcess.pid,
        runNodeEntity,
        launchPath,
        command,
        workingDirectory,
      )
      runNodeEntity to processInfoEntity
    }

  pluginScope.saga(runNodeEntity) {
    // use closes the process when the strategy's run returns or throws.
    execApiProcess.use { runNodeSetupStrategy.run(it, runNodeEntity) }
  }

  // Records the exit code and marks the run node as failed unless the process exited with 0
  pluginScope.saga(processInfoEntity) {
    val exitStatus = execApiProcess.waitFor()
    change {
      set(processInfoEntity, ProcessInfoEntity.ExitCodeAttr, exitStatus.exitCode)
      runNodeEntity.status = if (exitStatus.exitCode != 0) RunNodeStatus.FAILED else RunNodeStatus.SUCCEED
    }
  }

  return RunOutput(runNodeEntity, execApiProcess)
}
