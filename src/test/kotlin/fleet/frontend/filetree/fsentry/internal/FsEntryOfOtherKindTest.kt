package fleet.frontend.filetree.fsentry.internal

import fleet.api.FileInfo
import fleet.api.FileType
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.topology.Filesystem
import fleet.common.topology.ServiceProvider2
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class FsEntryOfOtherKindTest {
  @Test
  fun `a socket listed again keeps its entry`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val fs = Filesystem(ServiceProvider2(0))
    val root = change { ensureFSRoot(HostId(UID.fromString("local")), ProtocolPath.of("/", Os.Linux).root, true) }
    val socket = FileInfo("sock", FileType.Other)
    val first = change { createOrUpdateChild(fs, socket, root) }
    val second = change { createOrUpdateChild(fs, socket, root) }
    assertEquals(first.eid, second.eid)
  }
}
