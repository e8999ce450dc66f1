/*
 * Launches a Gradle run task through the gradlew wrapper script in the working directory. launch
 * decodes the task payload into a GradleRunTask, looks up the host and a Java home, and builds the
 * environment and the argument list from tasks, args and init-script arguments before handing off
 * to runProcess. On Windows, any argument containing a space is quoted, and the whole command line
 * is then written into a temporary batch script instead of being passed as a list.
 */
package fleet.gradle.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.createFileThrowing
import fleet.api.isWindows
import fleet.common.fs.fsService
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.projectDir
import fleet.common.topology.Host
import fleet.gradle.protocol.GradleRunTask
import fleet.java.common.findJavaHome
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess

data class GradleLauncher(override val eid: EID) : RunTaskLauncher {
  companion object : EntityType<GradleLauncher>(GradleLauncher::class, ::GradleLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val workingDir = runTask.workingDir
    val gradleTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(GradleRunTask.serializer(), runTask.task)
    /**
     * Throws IllegalArgumentException when no host matches the working directory's hostId.
     */
    val host = Host.lookup(workingDir.hostId) ?: throw IllegalArgumentException("Cannot find FsService for $workingDir ")
    val dir = runTask.projectDir()
    val runEnvironment = runTask.environment
    val javaHome = findJavaHome(host, dir)
    val gradlewScriptName = when {
      host.os.isWindows -> "gradlew.bat"
      else -> "gradlew"
    }
    val gradleWScriptPath = workingDir.path.child(gradlewScriptName).joinToString()
    /**
     * JAVA_HOME replaces any value from the run environment only when findJavaHome returns a path;
     * otherwise the environment is copied unchanged.
     */
    val environment = runEnvironment.toMutableMap().apply {
      if (javaHome != null) {
        this["JAVA_HOME"] = javaHome
      }
    }

    /**
     * Quotes are stripped only when they appear at both ends, and empty entries are then dropped:
     * tasks ["\"build\"", ""] with args ["--info"] become ["build", "--info"].
     */
    val tasksAndArguments = (gradleTask.tasks.map {
      it.removeSurrounding("\"") // task names may arrive wrapped in quotes
    } + gradleTask.args).filter { s -> s.isNotEmpty() }

    val initScriptsArgs = createInitScriptArguments(workingDir, gradleTask.initScripts)

    var spacesInIds: Boolean = false
    /**
     * Example: on Windows, -Pname=a b becomes "-Pname=a b", and the flag switches launching to the
     * batch-script path below.
     */
    val fileFlattenedArgs = (tasksAndArguments + initScriptsArgs).map {
      if (host.os.isWindows && it.contains(" ")) {
        spacesInIds = true
        "\"${it}\""
      }
      else {
        it
      }
    }
    /**
     * Only Windows runs whose meta carries an IS_TEST key are non-interactive.
     */
    val interactive = !host.os.isWindows || !runTask.meta.containsKey("IS_TEST")
    if (spacesInIds) {
      // arguments with spaces on Windows are passed through a temporary batch script
      val fsService = workingDir.fsService() ?: throw IllegalArgumentException("Cannot find FsService for $workingDir ")
      val scriptPath =
        fsService.createTempDir().child("run.bat")
      // The script calls gradlew with the already quoted arguments, then deletes itself through
      // %~f0 and exits.
      fsService.createFileThrowing(
        scriptPath, """
          @echo off
          SETLOCAL
          call "$gradleWScriptPath" ${fileFlattenedArgs.joinToString(" ")}
          DEL "%~f0" & EXIT
          """.trimIndent().toByteArray(Charsets.UTF_8)
      )
      fsService.setExecutable(scriptPath, true)
      // The argument list is empty because every argument is embedded in the script.
      return runProcess(runTask.title,
                        scriptPath.joinToString(),
                        listOf(),
                        workingDir,
                        environment,
                        interactive,
                        scope = findPluginScope(GradleWorkspacePlugin))
    }
    else {
      return runProcess(runTask.title,
                        gradleWScriptPath,
                        fileFlattenedArgs,
                        workingDir,
                        environment,
                        interactive,
                        scope = findPluginScope(GradleWorkspacePlugin))
    }
  }
}
