package fleet.api

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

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

  // The file dialog's emptied path field lists the file system's roots by their text, and its rows read that text back
  // as paths: the Unix root's text was "Unix", and drawing the list ended the window.
  @Test
  fun `a root's text is its path`(): Unit = runBlocking {
    val greeting = LocalFsApi().getGreeting()
    for (root in greeting.roots) assertEquals(ProtocolPath(root, emptyList()), ProtocolPath.of(root.toString(), greeting.os))
    assertEquals(ProtocolPath(Root.Windows("C:"), emptyList()), ProtocolPath.of(Root.Windows("C:").toString(), Os.Windows))
  }

  @Test
  fun `the separator follows the kind of system`() {
    assertEquals('\\', ProtocolPath(Root.Windows("C:"), emptyList()).separator())
    assertEquals('/', home.separator())
  }
}
