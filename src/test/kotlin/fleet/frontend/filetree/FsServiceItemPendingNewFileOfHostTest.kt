package fleet.frontend.filetree

import com.jetbrains.rhizomedb.DB
import fleet.api.HostId
import fleet.api.Os
import fleet.util.UID
import java.lang.reflect.Proxy
import kotlin.test.Test
import kotlin.test.assertEquals

class FsServiceItemPendingNewFileOfHostTest {
  // A new file row made at the top level for one host showed under every host's item of the tree.
  @Test
  fun `a pending top-level new file shows only under its own host`() {
    val treeRoot = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WorkspaceTreeRoot::class.java)) { proxy, method, args ->
      when (method.name) {
        "hashCode" -> 0
        "equals" -> proxy === args[0]
        else -> false.takeIf { method.returnType == Boolean::class.javaPrimitiveType }
      }
    } as WorkspaceTreeRoot
    val hostA = HostId(UID.fromString("a"))
    val hostB = HostId(UID.fromString("b"))
    val (shown, _) = DB.empty().change {
      new(NewFileInTreeEntity) {
        it[NewFileInTreeEntity.HostIdAttr] = hostA
        it[NewFileInTreeEntity.OsAttr] = Os.Linux
        it[NewFileInTreeEntity.RootAttr] = treeRoot
        it[NewFileInTreeEntity.DirectoryAttr] = false
      }
      // For each host's item, the hosts of the new file rows under it.
      listOf(hostA, hostB).associateWith { host ->
        FsServiceWorkspaceTreeItem(host, treeRoot).children.map { (it as NewFileWorkspaceTreeItem).entity.hostId }
      }
    }
    assertEquals(mapOf(hostA to listOf(hostA), hostB to emptyList()), shown)
  }
}
