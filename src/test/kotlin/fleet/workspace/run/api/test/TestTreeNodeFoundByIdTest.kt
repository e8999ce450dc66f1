package fleet.workspace.run.api.test

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.findNodeOrNull
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject

class TestTreeNodeFoundByIdTest {
  // A mocha run's tree showed its suite "math" as an empty leaf beside the test "adds", and the suite's second test
  // "fails" was missing: the parser finds the suite it added by its id, and the tree did not find it.
  @Test
  fun `a node added to a test tree is found by its id`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val task = RunTask("mocha", TaskType("mocha"), FileAddress(HostId(UID.random()), ProtocolPath.of("/ws", Os.Linux)), JsonObject(emptyMap()))
    val tree = change {
      shared { createTestTree(TestNodeType.TEST_SUITE, RunNodeEntity("mocha", RunNodeStatus.RUNNING), task) }
    }
    val suite = tree.root.modify { it.addChild(LocalTestId("math"), TestNodeType.TEST_SUITE) { child -> child.node } }
    assertEquals(suite, tree.findNodeOrNull(LocalTestId("math")))
  }
}
