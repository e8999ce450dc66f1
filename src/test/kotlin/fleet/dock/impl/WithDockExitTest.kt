package fleet.dock.impl

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class WithDockExitTest {
  @Test
  fun `the dock ends with the asked exit code after its timeout even when something it started ignores cancellation`() = runBlocking {
    val exitCode = withTimeout(10_000) {
      withDockExit("test dock", timeoutMs = 200) { exit ->
        launch { exit.quit(3) }
        withContext(NonCancellable) { delay(60_000) }
      }
    }
    assertEquals(3, exitCode)
  }

  @Test
  fun `a dock whose body ends without an exit asked for (another dock took its request) ends with code 0`() = runBlocking {
    assertEquals(0, withTimeout(10_000) { withDockExit("test dock") { } })
  }
}
