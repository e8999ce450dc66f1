package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.Os
import fleet.common.fs.findProjectRoots
import fleet.common.run.api.configuration
import fleet.common.run.api.projectDir
import fleet.common.services.singleService
import fleet.common.topology.Host
import fleet.java.protocol.JpsApi
import fleet.java.protocol.JpsTestRunTask
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.waitForNotNull
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess

data class JpsTestLauncher(override val eid: EID) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput {
    val workingDir = runTask.workingDir
    // Suspends until some project root under the project dir (or the working dir when the task has
    // none) exposes a JpsApi service, then keeps the first such root and its service.
    val (projectRoot, jpsService) = waitForNotNull {
      val projectDir = runTask.projectDir() ?: workingDir
      val projectRoots = projectDir.findProjectRoots()
      projectRoots.firstNotNullOfOrNull { root ->
        JpsApi.singleService(root)?.let { root to it }
      }
    }
    val jpsTestRunTask = runTask.configuration<JpsTestRunTask>().run {
      // A classpath failure ends the launch early: the failure output is returned as the result
      // and no process is started.
      val (classpath, failedRunOutput) = module.getRuntimeClasspathOrFailureOutput(includeTests = true, runTask)
      if (failedRunOutput != null) {
        return failedRunOutput
      }
      addToCp(
        cp = classpath,
        workingDir = workingDir,
        includeIntellijRt = true,
      )
    }
    // Falls back to resolving plain "java" from the PATH when no executable is found for this
    // project root.
    val javaPath = workingDir.findJavaExecutablePath(projectRoot) ?: "java"
    maybeStartSearchingForTests(runTask, projectRoot, jpsService.api)
    // pty is not supported for test tasks on Windows
    val pty = if (jpsTestRunTask.pty && Host.lookup(workingDir.hostId)?.os == Os.Windows && "IS_TEST" in runTask.meta) {
      logger.warn { "Disabled unsupported pty for test task ${runTask.title} on Windows" }
      false
    } else {
      jpsTestRunTask.pty
    }
    return runProcess(
      runTask.title,
      javaPath,
      jpsTestRunTask.options,
      workingDir,
      runTask.environment,
      pty,
      scope = findPluginScope(JavaWorkspacePlugin),
    )
  }

  companion object : EntityType<JpsTestLauncher>(JpsTestLauncher::class, ::JpsTestLauncher, RunTaskLauncher)
}
