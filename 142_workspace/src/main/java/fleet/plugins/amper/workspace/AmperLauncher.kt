/*
 * Launches an Amper run task as a process. It decodes the task names from the run task's JSON,
 * picks the amper or amper.bat script in the working directory, and adds JAVA_HOME to the
 * environment when a Java home is found. It then starts the script under the plugin's scope.
 */
package fleet.plugins.amper.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.isWindows
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.projectDir
import fleet.common.topology.Filesystem
import fleet.java.common.findJavaHome
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.amper.protocol.AmperRunTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess

internal data class AmperLauncher(override val eid: EID): RunTaskLauncher {
  companion object: EntityType<AmperLauncher>(AmperLauncher::class, ::AmperLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val workingDir = runTask.workingDir
    /**
     * Unknown JSON keys in the task payload are ignored rather than failing the decode.
     */
    val amperRunTask: AmperRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(AmperRunTask.serializer(), runTask.task)
    /**
     * The launch fails with this message when the working directory's host has no filesystem
     * service.
     */
    val fsService = requireNotNull(Filesystem.lookup(workingDir.hostId)) {
      "Cannot find FsService for $workingDir "
    }
    val projectDirectory = runTask.projectDir()
    val javaHome = findJavaHome(projectDir = projectDirectory, hostId = workingDir.hostId)
    /**
     * The pseudo-terminal is off only when the host is Windows and the IS_TEST meta key is
     * present. A Linux host always gets one.
     */
    val pty = !isWindows(fsService.os) || !runTask.meta.containsKey(IS_TEST)
    val program = workingDir.path.child(if (isWindows(fsService.os))  "amper.bat" else "amper" ).joinToString()
    val env = runTask.environment.toMutableMap()
    /**
     * A found Java home replaces any JAVA_HOME already in the task environment. When none is
     * found, the existing value stays.
     */
    if (javaHome != null) {
      env["JAVA_HOME"] = javaHome
    }
    /**
     * For example, tasks ["build", "test"] give the arguments ["task", "build", "test"].
     */
    val arguments = listOf("task") + amperRunTask.tasks

    return runProcess(
      title = runTask.title,
      executablePath = program,
      arguments = arguments,
      workingDirectory = workingDir,
      environment = env,
      pty = pty,
      scope = findPluginScope(AmperWorkspacePlugin),
    )
  }
}
