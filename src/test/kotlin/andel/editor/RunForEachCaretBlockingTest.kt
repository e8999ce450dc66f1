package andel.editor

import kotlinx.coroutines.yield
import kotlin.test.Test
import kotlin.test.assertEquals

class RunForEachCaretBlockingTest {
  @Test
  fun `a suspending body runs to its end at every caret`() {
    val state = simpleEditor("ab").mutate {
      setCarets(listOf(CaretPosition(1L, 1L, 1L), CaretPosition(2L, 2L, 2L)))
      runForEachCaretBlocking {
        yield()
        insertBeforeCaret("\n")
      }
    }
    assertEquals("a\nb\n", state.document.text.toString())
  }
}
