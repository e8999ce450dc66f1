package fleet.ai.frontend.markdown

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals

class InlineLinkInfoTest {
  @Test
  fun fileLinkWithSpaceInPathDecodesToTheSameFile() {
    val address = FileAddress(HostId(UID.fromString("host1")), ProtocolPath(Root.Unix, listOf("home", "my project", "Main.kt")))
    val link = InlineLinkInfo.encodeToMarkdown(address).substringAfter("](").removeSuffix(")")
    assertEquals(address, InlineLinkInfo.decodeFileAddress(link))
  }
}
