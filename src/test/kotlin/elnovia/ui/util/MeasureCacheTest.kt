package elnovia.ui.util

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import elnovia.Bindings
import kotlin.test.Test
import kotlin.test.assertEquals

class MeasureCacheTest {
  @Test
  fun eachItemIsRenderedOnceAndSizedWithinConstraints() {
    val rendered = mutableListOf<String>()
    val cache = MeasureCache<String>(Constraints(minWidth = 3, maxHeight = 20), Bindings.Empty) { _, item -> rendered += item }
    val first = cache.measureItem("a")
    cache.measureItem("a")
    cache.measureItem("b")
    assertEquals(listOf("a", "b"), rendered)
    assertEquals(IntSize(3, 0), first)
  }
}
