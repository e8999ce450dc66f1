package fleet.api

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class ProtocolPathMembersTest {
  private val home = ProtocolPath(Root.Unix, listOf("home", "u"))

  @Test
  fun `a relative path is resolved with dot skipped and dot-dot going up`() {
    assertEquals("/home/x/a.txt", home.resolveChild("./../x\\a.txt").joinToString())
  }

  @Test
  fun `a path starts with its parents only on the same root`() {
    assertTrue(home.child("a").startsWith(home))
    assertFalse(ProtocolPath(Root.Unix, listOf("home", "uu")).startsWith(home))
    assertFalse(ProtocolPath(Root.Windows("C:"), listOf("home", "u")).startsWith(home))
  }

  @Test
  fun `a root has no parent and a file address keeps its host`() {
    assertNull(ProtocolPath(Root.Unix, emptyList()).parent())
    val address = FileAddress(FileAddress.INVALID.hostId, home)
    assertEquals(FileAddress(address.hostId, ProtocolPath(Root.Unix, listOf("home"))), address.parent())
  }

  @Test
  fun `the separator follows the kind of system`() {
    assertEquals('\\', ProtocolPath(Root.Windows("C:"), emptyList()).separator())
    assertEquals('/', home.separator())
  }
}
