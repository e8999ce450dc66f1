package fleet.util.async

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking

class FlowFirstNotNullOfTest {
  @Test
  fun `the first non-null transform is returned and later elements are not read`(): Unit = runBlocking {
    val seen = mutableListOf<Int>()
    val result = flowOf(1, 2, 3, 4).firstNotNull { seen += it; if (it % 2 == 0) "even $it" else null }
    assertEquals("even 2", result)
    assertEquals(listOf(1, 2), seen)
  }

  @Test
  fun `a flow that ends without a match gives null`(): Unit = runBlocking {
    assertNull(flowOf(1, 3).firstNotNull { if (it > 5) it else null })
  }
}
