package fleet.tracing

import fleet.tracing.runtime.Span
import fleet.tracing.runtime.SpanListeners
import fleet.tracing.runtime.SpanStatus
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class SpanTest {
  @Test
  fun `spans nest under the span of their scope and end with their status`() {
    val ended = ArrayList<Span>()
    val remove = SpanListeners.add { ended.add(it) }
    try {
      runBlocking {
        spannedScope("outer", { this["file"] = "a.kt" }) {
          span("inner") { }
          assertFailsWith<IllegalStateException> { span("failing") { error("x") } }
        }
      }
    }
    finally {
      remove()
    }
    val byName = ended.associateBy { it.info.name }
    val outer = byName.getValue("outer")
    assertEquals(outer.info.id, byName.getValue("inner").info.parentId)
    assertEquals("a.kt", outer.info.attributes.get<String>("file"))
    assertEquals(SpanStatus.Success, outer.status)
    assertTrue(byName.getValue("failing").status is SpanStatus.Failed)
  }
}
