package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.ReadTrackingQueryAPI
import com.jetbrains.rhizomedb.asOf
import fleet.api.FileAddress
import fleet.api.FileInfo
import fleet.api.FileType
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.common.topology.Filesystem
import fleet.common.topology.ServiceProvider2
import fleet.frontend.ui.db.ReadTrackingIndex
import fleet.kernel.Transactor
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.collections.immutable.persistentMapOf

class RootEntryReadKeepsOffParentListingTest {
  // The tree finds a workspace root's entry by its address, through the directories above it; the folder above the
  // root is listed again at each change of its entries (a log written beside the root): that listing is no change of
  // the root's entry, and the view that found it does not compose again for it.
  @Test
  fun `the listing of the folder above a root leaves the view that found the root alone`() {
    val fs = Filesystem(ServiceProvider2(0))
    val host = HostId(UID.fromString("local"))
    val (parent, made) = DB.empty().change {
      val root = ensureFSRoot(host, ProtocolPath.of("/", Os.Linux).root, true)
      val parent = createOrUpdateChild(fs, FileInfo("h", FileType.Directory), root) as FSDirectory
      createOrUpdateChild(fs, FileInfo("ws", FileType.Directory), parent)
      parent
    }
    val index = ReadTrackingIndex(Transactor())
    val view = ReadTrackingIndex.LambdaInfo(0) {}
    index.current = view
    asOf(ReadTrackingQueryAPI(made.dbAfter, index)) { entryByFileAddress(FileAddress(host, ProtocolPath.of("/h/ws", Os.Linux))) }
    index.updateIndex(view)
    val (_, listed) = made.dbAfter.change {
      parent.fetchResult = RpcResult.success(persistentMapOf(childKey(parent, "run.log") to FileInfo("run.log", FileType.Regular)))
    }
    assertEquals(emptyList(), index.query(listed.novelty), "views that read the root's entry, after the folder above it was listed")
  }
}
