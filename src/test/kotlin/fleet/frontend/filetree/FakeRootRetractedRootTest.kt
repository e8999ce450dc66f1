package fleet.frontend.filetree

import com.jetbrains.rhizomedb.delete
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.FrontendPlugin
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class FakeRootRetractedRootTest {
  @Test
  fun `a root retracted after the tree took its roots is left out of the tree`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    suspend fun root(path: String) = change {
      new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of(path, Os.Linux)) }
    }
    val kept = root("/ws/a")
    val gone = root("/ws/b")
    val fakeRoot = FakeRootWorkspaceTreeItem(setOf(kept, gone), WorkspaceTreeTabEntity(0), PluginScope(FrontendPlugin, EmptyCoroutineContext))
    change { delete(gone) }
    assertEquals(listOf("a"), change { fakeRoot.children.map { it.name } })
  }
}
