/*
 * Runs one Java source file as a process and registers that launcher for Java source run tasks.
 * The launcher reads the task's JavaSourceRunTask configuration, builds the java command line, and
 * starts the process in the Java workspace plugin's scope. The registration function binds the
 * launcher, two preprocessors and debug support to the same task type.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.fs.findProjectRoots
import fleet.common.run.api.DebugSupportEntity
import fleet.common.run.api.configuration
import fleet.java.protocol.JAVA_HOME_TOOLCHAIN_KEY
import fleet.java.protocol.JavaSourceRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.toolchain.common.api.get
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor
import fleet.workspace.run.api.runProcess

internal data class JavaSourceLauncher(override val eid: EID) : RunTaskLauncher {
  companion object : EntityType<JavaSourceLauncher>(JavaSourceLauncher::class, ::JavaSourceLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val contentRoots = findProjectRoots(runTask.workingDir)
    /**
     * Takes the first project root that has a JAVA_HOME toolchain; first throws if no root has
     * one, so the launch fails rather than continuing without a root.
     */
    val projectRoot = contentRoots.first { get(JAVA_HOME_TOOLCHAIN_KEY, it) != null }

    val javaFileTask = runTask.configuration<JavaSourceRunTask>()
    /**
     * Follows the java source-file launch form: options come first, then the source file, then the
     * program's own arguments.
     */
    val args = mutableListOf<String>().apply {
      addAll(javaFileTask.options)
      add(javaFileTask.sourceFile)
      addAll(javaFileTask.args)
    }
    /**
     * If no executable path is found for this root, the bare command name java is passed to
     * runProcess instead.
     */
    val javaExecutable = findJavaExecutablePath(runTask.workingDir, projectRoot) ?: "java"
    return runProcess(
      title = runTask.title,
      executablePath = javaExecutable,
      arguments = args,
      workingDirectory = runTask.workingDir,
      environment = runTask.environment,
      pty = javaFileTask.pty,
      scope = findPluginScope(JavaWorkspacePlugin)
    )
  }
}

/**
 * Registers the launcher, the preprocessors and debug support for Java source run tasks.
 */
fun ContributionScope.createJavaRunExtensions() {
  new(JavaSourceLauncher) {
    it.set(RunTaskLauncher.typeAttr, JavaSourceRunTask.TYPE)
  }
  new(JavaSourceRunPreprocessor) {
    it.set(RunTaskPreprocessor.typeAttr, JavaSourceRunTask.TYPE)
    // Only this preprocessor is given an order value; the other registrations set just the task
    // type.
    it.set(RunTaskPreprocessor.orderAttr, 2)
  }
  new(JpsAppLauncherDebugPreprocessor) {
    it.set(RunTaskPreprocessor.typeAttr, JavaSourceRunTask.TYPE)
  }
  new(DebugSupportEntity) {
    it.set(DebugSupportEntity.typeAttr, JavaSourceRunTask.TYPE)
  }
}
