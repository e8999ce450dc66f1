package fleet.dock.impl

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull

class WithHttpApiExclusivelyTest {
  @Test
  fun theDockLockIsHeldByOneDockAtATime() {
    val cacheDir = Files.createTempDirectory("dock-cache")
    val first = assertNotNull(tryLockDock(cacheDir))
    try {
      assertNull(tryLockDock(cacheDir))
    }
    finally {
      first.release()
      first.channel().close()
    }
    val again = assertNotNull(tryLockDock(cacheDir))
    again.release()
    again.channel().close()
    assertEquals(true, Files.exists(cacheDir.resolve(DOCK_LOCK_FILE)))
  }
}
