package fleet.plugins.javacript.workspace.unitTesting

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeType
import fleet.javascript.protocol.JestTask
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.plugins.javacript.workspace.JSWorkspacePlugin
import fleet.plugins.javascript.common.JsTestEventPayload
import fleet.protocol.run.RunTask
import fleet.util.UID
import fleet.workspace.run.api.test.TestNodeReplacer
import fleet.workspace.run.api.test.addMetadata
import fleet.workspace.run.api.test.createTestTree
import fleet.workspace.run.api.test.getReplacementInstruction
import fleet.workspace.run.impl.test.TestRerunRerunTreeMergerNewTestNodeClosure2x1x6x1x1x1x1x1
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

class JestRerunDescribeTreeTest {
  // After More… › Rerun Selected Tests on the describe row "math" the tree kept only some of its tests: the first
  // commit's merge of a rerun (286 TestRerun) waits for the rerun tree's node of the same file and names and puts it
  // into the first tree at once, and JestOutputParser made the describe in one change and each of its tests in another.
  @Test
  fun `a rerun's describe comes with all its tests`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val scope = CoroutineScope(coroutineContext + Job())
    loadPlugins(scope, listOf(JSWorkspacePlugin()))
    val dir = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws", Os.Linux))
    val task = RunTask("calc.test.js", JestTask.TYPE, dir, Json.encodeToJsonElement(JestTask("js/calc.test.js")))
    val run = change { shared { RunNodeEntity("calc.test.js") } }
    val (math, rerun) = change {
      shared {
        createTestTree(TestNodeType.OTHER, run, task) {
          addChild(LocalTestId("/ws/js/calc.test.js:math"), TestNodeType.TEST_SUITE) {
            it.addMetadata(JsTestEventPayload(listOf("math"), "/ws/js/calc.test.js", dir.hostId, null))
          }
        }.root.childNodes.single() to createTestTree(TestNodeType.OTHER, run, task)
      }
    }
    val tests = listOf("adds", "fails", "adds twice").joinToString(",") {
      """{"ancestorTitles":["math"],"title":"$it","status":"passed","failureMessages":[]}"""
    }
    val report = """{"testResults":[{"name":"/ws/js/calc.test.js","assertionResults":[$tests]}]}"""
    scope.launch {
      JestOutputParser(rerun, Channel(Channel.UNLIMITED), coroutineContext, true, dir, Os.Linux)
        .buildTestTree(Json.parseToJsonElement(report) as JsonObject)
    }
    // the merge's wait, after which it takes the node that the instruction names
    withTimeout(10_000) { waitFor(TestRerunRerunTreeMergerNewTestNodeClosure2x1x6x1x1x1x1x1(math, rerun, run)) }
    val taken = (math.getReplacementInstruction(rerun) as TestNodeReplacer.ReplacementInstruction.ReplaceRerunNode).with
    assertEquals(setOf("adds", "fails", "adds twice"), taken.childNodes.map { it.title }.toSet())
    scope.coroutineContext[Job]!!.cancel()
  }
}
