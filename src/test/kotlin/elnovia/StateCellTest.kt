package elnovia

import elnovia.impl.SnapshotStateCell
import kotlin.test.Test
import kotlin.test.assertEquals

class StateCellTest {
  @Test
  fun setValueIsReadBackAndRecomposesReaders() {
    val cell = SnapshotStateCell.initialized("a")
    val seen = mutableListOf<String>()
    composeAndRun(
      { seen += ElnoviaContext.Root.read(cell) },
      { cell.set("b") },
    )
    assertEquals("b", cell.readNonReactive())
    assertEquals(listOf("a", "b"), seen)
  }

  @Test
  fun cellWithoutStateKeepsItsValue() {
    val cell = StateCell.Constant(1)
    cell.set(2)
    assertEquals(1, cell.readNonReactive())
  }
}
