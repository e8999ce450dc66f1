package fleet.mercury.common

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class VersionTest {
  // A service that reports no version (an empty string) gives no version, as one that reports an unreadable one does.
  @Test
  fun `an empty version string parses to null`() {
    assertEquals(Version(8, 2, 0), Version.parse("8.2"))
    assertNull(Version.parse(""))
  }
}
