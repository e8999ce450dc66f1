/*
 * Turns a run task into a Node.js process. The task's JSON is decoded, the node options, script
 * file and app options are joined into one argument list, and a node executable is resolved for
 * the working directory's host OS. PATH is prefixed with that executable's directory, and
 * runProcess starts the process in the plugin's scope.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.EntityType
import fleet.api.Os
import fleet.api.getPathSeparator
import fleet.api.isWindows
import fleet.common.run.api.getToolchainDescription
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.topology.Filesystem
import fleet.javascript.protocol.NodeJsTask
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.javascript.common.node.getNodeExecutable
import fleet.plugins.javascript.common.node.NODEJS_TOOLCHAIN_KEY
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess

internal data class NodeCommandLauncher(override val eid: Int) : RunTaskLauncher {
  /**
   * Registers the entity type with its constructor and RunTaskLauncher, so entities of this kind
   * can act as launchers.
   */
  companion object : EntityType<NodeCommandLauncher>(NodeCommandLauncher::class, ::NodeCommandLauncher, RunTaskLauncher)

  /**
   * Arguments keep the order node options, file, app options, and blank entries are dropped. App
   * options count only when a file is set: nodeOptions ["--inspect", ""], file "app.js",
   * appOptions ["-v"] gives ["--inspect", "app.js", "-v"]. With no file it gives ["--inspect"].
   * Keys the task type does not know are ignored when decoding.
   */
  override suspend fun launch(runTask: RunTask): RunOutput {
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(NodeJsTask.serializer(), runTask.task)
    val nodeOptions: List<String> = task.nodeOptions
    val appOptions: List<String> = if (task.file != null) task.appOptions else listOf()
    val allArgs: List<String> = listOfNotNull(*nodeOptions.toTypedArray(), task.file, *appOptions.toTypedArray()).filter { it.isNotBlank() }
    val os = Filesystem.lookup(runTask.workingDir.hostId)?.os ?: Os.local()
    val executableName = if (os.isWindows) "node.exe" else "node"
    /**
     * An explicit path wins over the configured toolchain, then the node of the host's PATH; if none
     * resolves, the run ends with a failure panel instead of a process.
     */
    val node = task.nodeExecutablePath
                 ?.let { sanitizePath(it, executableName, os.isWindows, "node", "exe") }
                 ?.let { resolvePath(it, runTask) }
               ?: runTask.getToolchainDescription(NODEJS_TOOLCHAIN_KEY)?.let { toolchain ->
                 toolchain.getNodeExecutable()
               }
               ?: pathExecutable(runTask, executableName)
               ?: return failedPanel(runTask, "Node executable not found.\r\nMake sure that Node.JS is installed on your machine or install it from https://nodejs.org")
    // Put the node executable's directory in front of the existing PATH
    val envPath = getEnvVariable(runTask, "PATH")?.let { existing ->
      listOfNotNull(node.parent()?.joinToString(), existing).joinToString(os.getPathSeparator())
    }
    /**
     * When getEnvVariable finds no PATH, envPath is null, so augmentEnv gets null instead of a
     * prefixed PATH.
     */
    return runProcess(
      title = runTask.title,
      executablePath = node.joinToString(),
      arguments = allArgs,
      workingDirectory = runTask.workingDir,
      environment = augmentEnv(runTask, envPath),
      scope = findPluginScope(JSWorkspacePlugin)
    )
  }
}
