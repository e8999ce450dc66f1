package fleet.java.workspace

import fleet.api.RpcResult
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.DebugSupportEntity
import fleet.java.protocol.JpsApi
import fleet.java.protocol.JpsTestRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.workspace.createProjectRootSettingsWorker
import fleet.plugins.teamcity.common.teamCityServiceResolvers
import fleet.plugins.teamcity.workspace.withTeamCityTestWorkspaceTools
import fleet.protocol.run.RunTask
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor

/**
 * Created lazily, so the logger exists only once a warning is actually written.
 */
private val logger: KLogger by lazy { KLoggers.logger {} }

private const val IS_TEST = "IS_TEST"

internal suspend fun RunTask.maybeStartSearchingForTests(projectRoot: SharedProjectRootEntity, jpsApi: JpsApi) {
  // A task without the "searchTestsTaskMetaId" meta entry needs no test search, so the function
  // returns without calling the API.
  val searchingForTestsTaskId = meta["searchTestsTaskMetaId"] as String? ?: return
  // A failed search start is only logged, never thrown, so the test run itself still proceeds.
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

@Suppress("unused", "USELESS_CAST")
fun ContributionScope.createJvmTestExtensions() {
  JpsTestLauncher.new {
    it[RunTaskLauncher.typeAttr] = JpsTestRunTask.TYPE
  }
  JvmTestPreprocessor.new {
    it[RunTaskPreprocessor.typeAttr] = JpsTestRunTask.TYPE
    // The test preprocessor and the dependency build preprocessor share order 2; the other
    // preprocessor sets no order.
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
    // Test nodes are matched by their "nodeId" attribute; a node without one yields null.
    testNodeReplacer { it.attributes["nodeId"] as String? }
  }

  teamCityServiceResolvers(JpsApi, JpsTestRunTask.TYPE)
}
