package fleet.util.async

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class HandleScopeTest {
  @Test
  fun `handle value is what the body passes on, and the body stays open until shutdown`(): Unit = runBlocking {
    val closed = CompletableDeferred<Unit>()
    handleScope {
      val handle = handle<Int> { cc ->
        try {
          cc(this, 7)
        }
        finally {
          closed.complete(Unit)
        }
      }
      assertEquals(7, handle.await())
      assertTrue(!closed.isCompleted)
      handle.shutdownAndWait()
      assertTrue(closed.isCompleted)
    }
  }
}
