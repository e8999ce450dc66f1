package fleet.frontend.filetree.fsentry

import com.jetbrains.rhizomedb.DB
import fleet.api.FileInfo
import fleet.api.FileType
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.topology.Filesystem
import fleet.common.topology.ServiceProvider2
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FetchRequest
import fleet.frontend.filetree.fsentry.internal.createOrUpdateChild
import fleet.frontend.filetree.fsentry.internal.ensureFSRoot
import fleet.frontend.filetree.fsentry.internal.shouldFetch
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals

class ShouldFetchSingleChildChainTest {
  // A folder fetched "while single child" fetched every folder right under it, even when it had many:
  // a wide folder pulled in the listing of each of its subfolders.
  @Test
  fun `a folder fetched while single child fetches down a single-child chain only`() {
    val fs = Filesystem(ServiceProvider2(0))
    val (fetched, _) = DB.empty().change {
      val root = ensureFSRoot(HostId(UID.fromString("local")), ProtocolPath.of("/", Os.Linux).root, true)
      fun dir(name: String, parent: FSDirectory) = createOrUpdateChild(fs, FileInfo(name, FileType.Directory), parent) as FSDirectory
      // /wide has two subfolders; /narrow has one.
      val wide = dir("wide", root)
      val a = dir("a", wide)
      dir("b", wide)
      val narrow = dir("narrow", root)
      val only = dir("only", narrow)
      narrow.singleChild = only
      wide.fetchRequest = FetchRequest.FETCH_WHILE_SINGLE_CHILD
      narrow.fetchRequest = FetchRequest.FETCH_WHILE_SINGLE_CHILD
      mapOf("wide/a" to shouldFetch(a), "narrow/only" to shouldFetch(only))
    }
    assertEquals(mapOf("wide/a" to false, "narrow/only" to true), fetched)
  }
}
