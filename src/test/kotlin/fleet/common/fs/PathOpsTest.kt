package fleet.common.fs

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class PathOpsTest {
  private val host = HostId(UID.fromString("host"))

  @Test
  fun `separator follows the root of the address`() {
    assertEquals("/", getSeparator(FileAddress(host, ProtocolPath(Root.Unix, listOf("a")))))
    assertEquals("\\", getSeparator(FileAddress(host, ProtocolPath(Root.Windows("C:"), listOf("a")))))
  }

  @Test
  fun `endsWith compares the last components in order`() {
    val path = ProtocolPath(Root.Unix, listOf("project", ".fleet", "settings.json"))
    assertTrue(path.endsWith(".fleet", "settings.json"))
    assertFalse(path.endsWith("settings.json", ".fleet"))
    assertFalse(ProtocolPath(Root.Unix, listOf("settings.json")).endsWith(".fleet", "settings.json"))
  }
}
