package fleet.kernel.rete

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.SharedRunNodeIdentity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject

class RunTabQueryNewRequestTest {
  private fun ChangeScope.request(node: RunNodeEntity, identity: SharedRunNodeIdentity?) = new(RunTaskRequestEntity) {
    it[RunTaskRequestEntity.RunTaskAttr] = RunTask("ticker", TaskType("command"), FileAddress(HostId(UID.random()), ProtocolPath.of("/ws", Os.Linux)), JsonObject(emptyMap()))
    it[RunTaskRequestEntity.IsHiddenAttr] = false
    it[RunTaskRequestEntity.ActivateRunTabAttr] = true
    it[RunTaskRequestEntity.RunNodeEntityAttr] = node
    identity?.let { identity -> it[RunTaskRequestEntity.SharedRunNodeIdentityAttr] = identity }
  }

  // As the run tab worker (057 createLayoutForRunNodeEntities): a body for each request's tab identity, which brings the
  // tab to the front. A configuration run again gets a new request on the same identity, and the workspace deletes the
  // old run node (and with it the old request) in the change that points the identity at the new one.
  @Test
  fun `a new request on the same tab identity is a new match`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val (first, identity) = change {
      shared {
        val node = RunNodeEntity("ticker")
        val identity = new(SharedRunNodeIdentity) { it[SharedRunNodeIdentity.latestRootAttr] = node; it[SharedRunNodeIdentity.keyAttr] = "ticker" }
        node to identity.also { request(node, it) }
      }
    }
    val navigated = Channel<RunNodeEntity>(Channel.UNLIMITED)
    val worker = launch {
      each<RunTaskRequestEntity>().filter { it.activateRunTab == true }.mapNotNull { it.sharedRunNodeIdentity }.launchOnEach {
        navigated.send(it.latestRoot)
      }
    }
    assertEquals(first, withTimeout(5000) { navigated.receive() })
    val second = change {
      shared {
        val node = RunNodeEntity("ticker")
        identity[SharedRunNodeIdentity.latestRootAttr] = node
        delete(first)
        node.also { request(it, identity) }
      }
    }
    assertEquals(second, withTimeout(5000) { navigated.receive() })
    worker.cancel()
  }
}
