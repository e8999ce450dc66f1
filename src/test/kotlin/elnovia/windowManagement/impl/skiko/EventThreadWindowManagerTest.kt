package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.extensions.WindowManagerPropertyKeys
import elnovia.windowManagement.extensions.invokeLater
import elnovia.windowManagement.extensions.windowManager
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertNotNull

class EventThreadWindowManagerTest {
  // The settings' font pickers read the font families on the event thread, from the manager of that thread.
  @Test
  fun eventThreadListsFontFamilies() {
    val families = CompletableFuture<Set<String>?>()
    AwtSkikoWindowManager.invokeLater { families.complete(windowManager().get(WindowManagerPropertyKeys.availableFontFamilies)) }
    assertNotNull(families.get(30, TimeUnit.SECONDS))
  }
}
