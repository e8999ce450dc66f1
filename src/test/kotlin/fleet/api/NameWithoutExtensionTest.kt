package fleet.api

import kotlin.test.Test
import kotlin.test.assertEquals

class NameWithoutExtensionTest {
  @Test
  fun `only the last extension is dropped and a name without a dot stays whole`() {
    val dir = FileAddress(FileAddress.INVALID.hostId, ProtocolPath(Root.Unix, listOf("res")))
    assertEquals("icon", dir.child("icon.svg").nameWithoutExtension)
    assertEquals("archive.tar", dir.child("archive.tar.gz").nameWithoutExtension)
    assertEquals("Makefile", dir.child("Makefile").nameWithoutExtension)
    assertEquals(dir.child("a", "b"), dir.child(listOf("a", "b")))
  }
}
