/*
 * Starts a JPS application run task as a Java process. It decodes the task payload, gets the
 * module's runtime classpath and merges it into the VM options. It then builds the command line
 * from the options, main class and program arguments, and runs it in the plugin's coroutine scope.
 * If classpath resolution fails, that failure is returned as the run output and no process starts.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.fs.findProjectRoots
import fleet.common.run.api.projectDir
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.java.protocol.JpsAppRunTask
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess
import kotlinx.serialization.json.decodeFromJsonElement

internal data class JpsAppLauncher(override val eid: EID) : RunTaskLauncher {
  companion object : EntityType<JpsAppLauncher>(JpsAppLauncher::class, ::JpsAppLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val workingDir = runTask.workingDir
    /**
     * The project directory is preferred as the search root; the working directory is used only
     * when no project directory is set.
     */
    val projectRootDir = projectDir(runTask) ?: workingDir
    /**
     * first() throws when no root with the JPS configurator is found, so the launch fails before
     * any decoding.
     */
    val root = findProjectRoots(projectRootDir, arrayOf(JPS_PROJECT_CONFIGURATOR_ID)).first()
    val jpsAppRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<JpsAppRunTask>(runTask.task)
    // A "/" in the main class means "module/class", so the module path is used
    val isModular = jpsAppRunTask.mainClass.contains("/")
    val (cp, error) = getRuntimeClasspathOrFailureOutput(
      jpsAppRunTask.module,
      jpsAppRunTask.includeTests,
      runTask)
    /**
     * A classpath failure becomes the task's output here, so nothing below runs.
     */
    if (error != null) return error

    val jpsAppRunTaskWithPresetVmArgs = jpsAppRunTask.addToCp(cp, workingDir, isModular)

    val args = mutableListOf<String>().apply {
      addAll(jpsAppRunTaskWithPresetVmArgs.options)
      // The flag is added only when the options don't already end with it; for example, options
      // ending in "-m" with main class "app/com.Main" give no second flag.
      if (jpsAppRunTaskWithPresetVmArgs.mainClass.contains("/") && (isEmpty() || last() != "-m" && last() != "--module")) {
        add("--module")
      }
      add(jpsAppRunTaskWithPresetVmArgs.mainClass)
      addAll(jpsAppRunTaskWithPresetVmArgs.args)
    }
    /**
     * When no path is found, the plain name "java" is used.
     */
    val executable = findJavaExecutablePath(workingDir, root) ?: "java"
    return runProcess(
      title = runTask.title,
      executablePath = executable,
      arguments = args,
      workingDirectory = workingDir,
      environment = runTask.environment,
      pty = jpsAppRunTaskWithPresetVmArgs.pty,
      coroutineScope = findPluginScope(JavaWorkspacePlugin)
    )
  }
}
