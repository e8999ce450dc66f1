/*
 * Decodes a run task's JSON payload as a Gradle task and runs the Gradle wrapper from the task's
 * working directory. It builds the arguments from task names with outer quotes stripped, then
 * extra args, then init script arguments, and adds JAVA_HOME to a copy of the environment when one
 * is found. On Windows any argument with a space is quoted, and the command is then written into a
 * self-deleting run.bat in a temp dir, which is run in place of the wrapper.
 */
package fleet.gradle.workspace

import com.jetbrains.rhizomedb.EntityType
import fleet.api.createFileThrowing
import fleet.api.isWindows
import fleet.common.fs.execService
import fleet.common.fs.fsService
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.projectDir
import fleet.gradle.protocol.GradleRunTask
import fleet.java.common.findJavaHome
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess
import kotlinx.serialization.json.decodeFromJsonElement

data class GradleLauncher(override val eid: Int) : RunTaskLauncher {

  companion object : EntityType<GradleLauncher>(GradleLauncher::class, ::GradleLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val task = runTask.task

    val json = jsonIgnoreUnknownKeys.value
    /**
     * Unknown keys in the payload are ignored rather than failing the decode.
     */
    val gradleTask = json.decodeFromJsonElement<GradleRunTask>(task)
    val workingDir = runTask.workingDir
    val fsService = workingDir.execService()
    requireNotNull(fsService) {
      "Cannot find FsService for $workingDir "
    }


    val projectDirectory = runTask.projectDir()
    val environment = runTask.environment
    val javaHome = findJavaHome(workingDir.hostId, projectDirectory)

    /**
     * The wrapper name follows the OS of the exec service's host, which is where the process runs.
     */
    val executablePath = if (fsService.os.isWindows) "gradlew.bat" else "gradlew"
    val path = workingDir.path.child(executablePath).joinToString()
    /**
     * A new mutable map, so adding JAVA_HOME leaves runTask.environment untouched.
     */
    val environmentWithJavaHome = environment.toMutableMap()
    if (javaHome != null) {
      environmentWithJavaHome["JAVA_HOME"] = javaHome
    }

    var hasWhitespace = false
    /**
     * Example: tasks ["\"build\"", "\"\""] with args ["--info"] give ["build", "--info"]; the
     * empty entry is dropped after its quotes are stripped.
     */
    val fleetInitScriptArgs =
      (gradleTask.tasks.map { command ->
        // remove double quotes around gradle tasks
        val commandWithoutDoubleQuotes = command.removeSurrounding("\"")
        commandWithoutDoubleQuotes
      } + gradleTask.args)
        .filter { it.isNotEmpty() }
    val fleetInitScripts = createInitScriptArguments(
      runTask.workingDir,
      gradleTask.initScripts
    )

    val arguments =
      (fleetInitScriptArgs + fleetInitScripts)
        .let { args ->
          if (fsService.os.isWindows) {
            args.map {
              if (it.contains(" ")) {
                // Set as a side effect of mapping, so it can only turn true on Windows.
                hasWhitespace = true
                "\"$it\""
              } else it
            }
          } else args
        }


    if (hasWhitespace) {
      val fsFileSystem = requireNotNull(runTask.workingDir.fsService()) {
        "Cannot find FsService for $workingDir "
      }
      val tempDir = fsFileSystem.createTempDir()
      val scriptPath = tempDir.child("run.bat")
      /*
       @echo off: disable dumping command line to stdout before execution
       setlocal: keep environment changes local to this script
       call: run the gradle wrapper and return to this script
       del: delete self
        */

      val fileContent =
        """
          @echo off
          SETLOCAL
          call "$path" ${arguments.joinToString(" ")}
          DEL "%~f0" & EXIT
          """.trimIndent()

      fsFileSystem.createFileThrowing(scriptPath, fileContent.toByteArray())
      fsFileSystem.setExecutable(scriptPath, true)
      // False only on Windows when the task meta has an IS_TEST key.
      val isTest = !fsService.os.isWindows || !runTask.meta.containsKey("IS_TEST")

      // No argument list here, since the arguments are already written into the script.
      return runProcess(runTask.title, scriptPath.joinToString(), listOf(), runTask.workingDir, environmentWithJavaHome, isTest, pluginScope = findPluginScope(GradleWorkspacePlugin))
    }
    else {
      val isTest = !fsService.os.isWindows || !runTask.meta.containsKey("IS_TEST")
      return runProcess(runTask.title, path, arguments, runTask.workingDir, environmentWithJavaHome, isTest, pluginScope = findPluginScope(GradleWorkspacePlugin))
    }
  }


}
