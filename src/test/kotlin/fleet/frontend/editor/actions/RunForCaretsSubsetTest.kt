package fleet.frontend.editor.actions

import andel.editor.CaretPosition
import andel.editor.carets
import andel.editor.insertBeforeCarets
import andel.editor.mutate
import andel.editor.setCarets
import andel.editor.simpleEditor
import kotlin.test.Test
import kotlin.test.assertEquals

class RunForCaretsSubsetTest {
  @Test
  fun bodySeesOnlyTheSubsetAndEditsMoveTheOtherCarets() {
    var seen = -1
    val state = simpleEditor("ab\ncd").mutate {
      setCarets(listOf(CaretPosition(0L), CaretPosition(3L)))
      val first = carets.first { it.offset == 0L }
      runForCaretsSubset(listOf(first)) {
        seen = carets.size
        insertBeforeCarets("X")
      }
    }
    assertEquals(1, seen)
    assertEquals("Xab\ncd", state.text.view().string(0, state.text.charCount.toInt()))
    assertEquals(listOf(1L, 4L), state.multiCaret.carets.map { it.offset })
  }

  @Test
  fun emptySubsetRunsNothing() {
    var ran = false
    simpleEditor("ab").mutate { runForCaretsSubset(emptyList()) { ran = true } }
    assertEquals(false, ran)
  }
}
