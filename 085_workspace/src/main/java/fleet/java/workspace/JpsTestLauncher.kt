/*
 * Launches JVM test run tasks for JPS projects and registers the extensions that serve that task
 * type. The launcher decodes the task, resolves the module's runtime classpath and appends it to
 * the options. It may then ask the project's JPS service to start a test search before it spawns
 * the java process. createJvmTestExtensions ties the launcher, three preprocessors, debug support,
 * a settings worker and the TeamCity tooling to JpsTestRunTask.TYPE.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.Os
import fleet.api.RpcResult
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.findProjectRoots
import fleet.common.run.api.DebugSupportEntity
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.location
import fleet.common.services.singleService
import fleet.common.topology.Host
import fleet.java.protocol.JpsApi
import fleet.java.protocol.JpsTestRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.rete.first
import fleet.kernel.rete.queryNotNull
import fleet.plugins.smartMode.workspace.createProjectRootSettingsWorker
import fleet.plugins.teamcity.common.teamCityServiceResolvers
import fleet.plugins.teamcity.workspace.withTeamCityTestWorkspaceTools
import fleet.protocol.run.RunTask
import fleet.util.logging.KLogger
import fleet.util.logging.logger
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor
import fleet.workspace.run.api.runProcess

private data class JpsTestLauncher(override val eid: EID) : RunTaskLauncher {
  companion object : EntityType<JpsTestLauncher>(JpsTestLauncher::class, ::JpsTestLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val runTaskWorkingDir = runTask.workingDir
    /**
     * A root taken from the task's location wins; otherwise the first JPS-configured project root
     * found for the working directory is used.
     */
    val root = location(runTask) ?: findProjectRoots(runTaskWorkingDir, JPS_PROJECT_CONFIGURATOR_ID).first()
    var processedTask =
      jsonIgnoreUnknownKeys.value.decodeFromJsonElement(
        JpsTestRunTask.serializer(), runTask.task)
    val module = processedTask.module
    /**
     * A non-null error is already a finished RunOutput, so launch returns it and no process is
     * started.
     */
    val (classpath, error) = getRuntimeClasspathOrFailureOutput(module, true, runTask)
    if (error != null) {
      return error
    }
    processedTask = processedTask.addToCp(classpath, runTaskWorkingDir, true)
    /**
     * With no resolved executable, the bare "java" command is handed to runProcess.
     */
    val javaPath = findJavaExecutablePath(runTaskWorkingDir, root) ?: "java"
    /**
     * The search request is sent before the process starts; a failed request is only logged.
     */
    runTask.maybeStartSearchingForTests(root)
    /**
     * The task's pty flag is kept, except on a Windows host when the task meta holds IS_TEST. An
     * unknown host id gives a null host, so the flag is kept then too.
     */
    val pty =
      if (processedTask.pty) {
        val host = Host.lookup(runTaskWorkingDir.hostId)
        when {
          host?.os == Os.Windows && IS_TEST in runTask.meta -> {
            logger.warn { "Disabled unsupported pty for test task ${runTask.title} on Windows" }
            false
          }
          else -> {
            processedTask.pty
          }
        }
      }
      else {
        processedTask.pty
      }
    return runProcess(runTask.title,
                      javaPath,
                      processedTask.options,
                      runTaskWorkingDir,
                      runTask.environment,
                      pty,
                      scope = findPluginScope(JavaWorkspacePlugin)
    )
  }
}

private suspend fun RunTask.maybeStartSearchingForTests(root: SharedProjectRootEntity) {
  // Tasks without this meta key skip the search entirely.
  val searchingForTestsTaskId = meta["searchTestsTaskMetaId"] as String? ?: return
  // Suspends until a JpsApi service for this root is present and uses the first one found.
  val javaService = first(queryNotNull { singleService(JpsApi, root) })
  when (val result = javaService.api.startSearchingForTests(root.id, searchingForTestsTaskId)) {
    is RpcResult.Success -> Unit
    is RpcResult.Failure -> logger.warn { "Failed to start tests search: ${result.error.message}" }
  }
}

/**
 * Meta key whose presence marks a run as a test for the Windows pty check.
 */
private const val IS_TEST: String = "IS_TEST"

private val logger: KLogger by lazy { logger<JpsTestLauncher>() }

fun ContributionScope.createJvmTestExtensions() {
  JpsTestLauncher.new {
    it[RunTaskLauncher.typeAttr] = JpsTestRunTask.TYPE
  }

  JvmTestPreprocessor.new {
    it[RunTaskPreprocessor.typeAttr] = JpsTestRunTask.TYPE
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

  // Watches the JUnit default VM options setting for project roots of the JPS configurator.
  createProjectRootSettingsWorker(
    "intellij",
    setOf("intellij.junit.default.vm.options"),
    JPS_PROJECT_CONFIGURATOR_ID,
  )

  withTeamCityTestWorkspaceTools(JpsTestRunTask.TYPE) { it }

  teamCityServiceResolvers(JpsApi, JpsTestRunTask.TYPE)
}
