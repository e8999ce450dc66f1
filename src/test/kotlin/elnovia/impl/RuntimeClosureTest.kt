package elnovia.impl

import kotlin.test.Test
import kotlin.test.assertSame

class RuntimeClosureTest {
  @Test
  fun capturedValuesListedOneByOneLeaveTheLambdaItself() {
    val f = { x: Int -> x + 1 }
    assertSame(f, closure("a", 1, null, f))
    assertSame(f, Runtime.closure("a", 1, 2.0, listOf(3), f))
  }

  @Test
  fun anArrayArgumentStillPicksTheArrayForm() {
    val f = { 1 }
    assertSame(f, Runtime.closure(arrayOf<Any?>(1, 2), f))
    assertSame(f, Runtime.closure(f))
  }
}
