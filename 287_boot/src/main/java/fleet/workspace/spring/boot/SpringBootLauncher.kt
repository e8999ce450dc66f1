/*
 * Starts a Spring Boot run task as a java process. launch decodes the task's JSON into a
 * SpringBootRunTask and resolves the runtime classpath for its module, returning the failure
 * output early if that fails. It then picks default options, adds the classpath, and builds the
 * java command line. The process runs in the Spring Boot plugin's scope.
 */
package fleet.workspace.spring.boot

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.fs.findProjectRoots
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.projectDir
import fleet.java.protocol.JAVA_HOME_TOOLCHAIN_KEY
import fleet.java.workspace.findJavaExecutablePath
import fleet.java.workspace.getRuntimeClasspathOrFailureOutput
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.spring.boot.protocol.SpringBootRunTask
import fleet.toolchain.common.api.get
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess
import kotlinx.serialization.json.decodeFromJsonElement

data class SpringBootLauncher(
  override val eid: EID,
) : RunTaskLauncher {

  companion object : EntityType<SpringBootLauncher>(
    SpringBootLauncher::class,
    ::SpringBootLauncher,
    RunTaskLauncher,
  )

  override suspend fun launch(runTask: fleet.protocol.run.RunTask): RunOutput? {
    val workDir = runTask.workingDir
    /**
     * Falls back to the working directory when the task has no project directory.
     */
    val projectDir = runTask.projectDir() ?: workDir
    /**
     * first throws NoSuchElementException if no project root has a Java home toolchain set.
     */
    val projectPath = findProjectRoots(projectDir).first { get(JAVA_HOME_TOOLCHAIN_KEY, it) != null }
    val springBootTask: SpringBootRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(runTask.task)
    val runCliArgs = springBootTask.options

    val mainClass = springBootTask.mainClass
    // a main class written as "module/class" is launched from the module path
    val useModulePath = mainClass.contains("/")

    val modulePath = springBootTask.module
    val (classPath: String, noClasspathRunOutput: RunOutput?) =
      modulePath.getRuntimeClasspathOrFailureOutput(noTests = false, runTask = runTask)
    /**
     * Returns before any process is started, so a missing classpath never reaches the java
     * command.
     */
    if (noClasspathRunOutput != null) return noClasspathRunOutput

    /**
     * Explicit options only get the active-profiles option merged; otherwise backend settings are
     * used, with local settings when the backend call returns null.
     */
    val defaultOptions: SpringBootRunTask =
      if (runCliArgs.isNotEmpty()) springBootTask.withActiveProfilesOptionMerged()
      else springBootTask.applySpringBootSettingsByBackend() ?: springBootTask.applySpringBootSettings()

    val finalSpringBootTask = defaultOptions.addToCp(classPath, workDir, useModulePath)
    val options = buildList {
      addAll(finalSpringBootTask.options)
      // Java options come first, then "--module" for a "module/class" name, then the main class,
      // and program arguments last.
      if (finalSpringBootTask.mainClass.contains("/")) add("--module")
      add(finalSpringBootTask.mainClass)
      addAll(finalSpringBootTask.args)
    }
    /**
     * Falls back to a bare "java" command when no executable path is found.
     */
    val javaExecutable = findJavaExecutablePath(workDir, projectPath) ?: "java"
    return runProcess(runTask.title, command = javaExecutable, options, workDir, runTask.environment, finalSpringBootTask.pty, scope = (findPluginScope(SpringBootWorkspacePlugin)))
  }
}
