package fleet.util.async

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class ResourceTest {
  @Test
  fun `a resource is released after its use, also when the use fails`(): Unit = runBlocking {
    val log = ArrayList<String>()
    val res = resource<String> { consumer ->
      log += "open"
      try {
        consumer("value")
      }
      finally {
        log += "close"
      }
    }
    assertEquals(5, res.map { it.length }.use { it })
    assertFailsWith<IllegalStateException> { res.use { error("fail") } }
    assertEquals(listOf("open", "close", "open", "close"), log)
  }

  @Test
  fun `catching keeps failures but lets cancellation through`() {
    assertTrue(catching { error("x") }.isFailure)
    assertFailsWith<CancellationException> { catching { throw CancellationException("stop") } }
  }
}
