/*
 * Launches JPS test run tasks as a java process and registers the entities that handle that run
 * type. launch finds a project root with a JpsApi service and puts the test runtime classpath into
 * the task options. It then may start a test search, picks the java executable and pty mode, and
 * runs the process. createJvmTestExtensions binds the launcher, preprocessors, debug support, a
 * settings worker and TeamCity test tools to JpsTestRunTask.TYPE.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.Os
import fleet.api.RpcResult
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.findProjectRoots
import fleet.common.run.api.DebugSupportEntity
import fleet.common.run.api.configuration
import fleet.common.run.api.projectDir
import fleet.common.services.singleService
import fleet.common.topology.Host
import fleet.java.protocol.JpsApi
import fleet.java.protocol.JpsTestRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.waitForNotNull
import fleet.plugins.smartMode.workspace.createProjectRootSettingsWorker
import fleet.plugins.teamcity.common.teamCityServiceResolvers
import fleet.plugins.teamcity.workspace.withTeamCityTestWorkspaceTools
import fleet.protocol.run.RunTask
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor
import fleet.workspace.run.api.runProcess

data class JpsTestLauncher(override val eid: EID) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput {
    val workingDir = runTask.workingDir
    // The block uses the task's project directory, or the working directory if there is none. It
    // pairs the first of its project roots that has a JpsApi service with that service, and launch
    // goes on only with a non-null pair.
    val (projectRoot, jpsService) = waitForNotNull {
      val projectDir = runTask.projectDir() ?: workingDir
      val projectRoots = projectDir.findProjectRoots()
      projectRoots.firstNotNullOfOrNull { root ->
        singleService(JpsApi, root)?.let { root to it }
      }
    }
    val jpsTestRunTask = runTask.configuration<JpsTestRunTask>().run {
      // Tests are put on the classpath. Because run is inline, this return exits launch itself, so
      // no process starts on failure.
      val (classpath, failedRunOutput) = getRuntimeClasspathOrFailureOutput(module, includeTests = true, runTask)
      if (failedRunOutput != null) {
        return failedRunOutput
      }
      addToCp(
        classpath = classpath,
        workingDir = workingDir,
        useModulePath = true,
      )
    }
    // If no executable is resolved, the bare command name java is passed.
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

private val logger: KLogger by lazy { KLoggers.logger {} }

private const val IS_TEST = "IS_TEST"

internal suspend fun RunTask.maybeStartSearchingForTests(projectRoot: SharedProjectRootEntity, jpsApi: JpsApi) {
  // No search starts unless meta carries searchTestsTaskMetaId, and a non-String value there makes
  // the cast throw.
  val searchingForTestsTaskId = meta["searchTestsTaskMetaId"] as String? ?: return
  // A failed start is only logged, so the launch still proceeds.
  when (val res = jpsApi.startSearchingForTests(projectRoot.id, searchingForTestsTaskId)) {
    is RpcResult.Failure -> {
      val error = res.error
      logger.warn { "Failed to start tests search: ${error.message}" }
    }
    is RpcResult.Success -> {
      //all ok
    }
  }
}

/**
 * Both functions compile to the same JVM signature, with RunTask as the first parameter, so this
 * one needs its own JVM name.
 */
@JvmName("maybeStartSearchingForTestsOf")
internal suspend fun maybeStartSearchingForTests(runTask: RunTask, projectRoot: SharedProjectRootEntity, jpsApi: JpsApi) =
  runTask.maybeStartSearchingForTests(projectRoot, jpsApi)

@Suppress("unused", "USELESS_CAST")
fun ContributionScope.createJvmTestExtensions() {
  JpsTestLauncher.new {
    it[RunTaskLauncher.typeAttr] = JpsTestRunTask.TYPE
  }
  JvmTestPreprocessor.new {
    it[RunTaskPreprocessor.typeAttr] = JpsTestRunTask.TYPE
    // Both preprocessors get order 2, and the other registrations set no order.
    it[RunTaskPreprocessor.orderAttr] = 2
  }
  JpsAppLauncherDebugPreprocessor.new {
    it[RunTaskPreprocessor.typeAttr] = JpsTestRunTask.TYPE
  }

  BuildJpsDependenciesPreprocessor.new {
    it[RunTaskPreprocessor.typeAttr] = JpsTestRunTask.TYPE
    it[RunTaskPreprocessor.orderAttr] = 2
  }

  DebugSupportEntity.new {
    it[DebugSupportEntity.typeAttr] = JpsTestRunTask.TYPE
  }
  createProjectRootSettingsWorker("intellij", setOf("intellij.junit.default.vm.options"), JPS_PROJECT_CONFIGURATOR_ID)

  withTeamCityTestWorkspaceTools(JpsTestRunTask.TYPE) {
    testOutputParser(true)
    // Test nodes are identified by their nodeId attribute, which is null if absent.
    testNodeReplacer { it.attributes["nodeId"] as String? }
  }

  teamCityServiceResolvers(JpsApi, JpsTestRunTask.TYPE)
}
