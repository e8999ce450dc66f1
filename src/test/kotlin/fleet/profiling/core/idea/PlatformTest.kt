package fleet.profiling.core.idea

import fleet.api.Arch
import fleet.api.Os
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class PlatformTest {
  @Test
  fun `the library folder follows system and architecture`() {
    assertEquals(Platform.LINUX_AARCH64, Platform.from(Os.Linux, Arch.aarch64))
    assertEquals(Platform.MACOS_M1, Platform.from(Os.Macos, Arch.aarch64))
    assertFailsWith<IllegalArgumentException> { Platform.from(Os.Other, Arch.x86_64) }
  }
}
