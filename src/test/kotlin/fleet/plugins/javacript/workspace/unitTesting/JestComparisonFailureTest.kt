package fleet.plugins.javacript.workspace.unitTesting

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestComparisonData
import fleet.common.run.api.test.TestNodeType
import fleet.javascript.protocol.JestTask
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.plugins.javacript.workspace.JSWorkspacePlugin
import fleet.protocol.run.RunTask
import fleet.util.UID
import fleet.workspace.run.api.test.createTestTree
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement

class JestComparisonFailureTest {
  // A failing jest test's row offered no Show Diff: the first commit's action shows the node's TestComparisonData, and
  // our JestOutputParser left out the expected and actual values of jest's report (failureDetails' matcherResult).
  @Test
  fun `a failed matcher's values reach the test's node`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val scope = CoroutineScope(coroutineContext + Job())
    loadPlugins(scope, listOf(JSWorkspacePlugin()))
    val dir = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws", Os.Linux))
    val task = RunTask("calc.test.js", JestTask.TYPE, dir, Json.encodeToJsonElement(JestTask("js/calc.test.js")))
    val tree = change { shared { createTestTree(TestNodeType.OTHER, RunNodeEntity("calc.test.js"), task) } }
    val report = """{"testResults":[{"name":"/ws/js/calc.test.js","assertionResults":[{"ancestorTitles":["math"],""" +
                 """"title":"fails","status":"failed","failureMessages":["Expected: 3"],""" +
                 """"failureDetails":[{"matcherResult":{"actual":2,"expected":3,"name":"toBe","pass":false}}]}]}]}"""
    scope.launch {
      JestOutputParser(tree, Channel(Channel.UNLIMITED), coroutineContext, false, dir, Os.Linux)
        .buildTestTree(Json.parseToJsonElement(report) as JsonObject)
    }
    val fails = withTimeout(10_000) { waitForNotNull { tree.root.childNodes.singleOrNull()?.childNodes?.singleOrNull() } }
    scope.coroutineContext[Job]!!.cancel()
    assertEquals(TestComparisonData("3", "2", null, null), fails.metadata[TestComparisonData.KEY])
  }
}
