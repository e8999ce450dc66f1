package fleet.frontend.run.impl.config

import andel.intervals.toReversedList
import kotlin.test.Test
import kotlin.test.assertEquals

class SequenceToReversedListTest {
  // Ancestors come nearest first; reversed, the root is at index 0 (run config lookup relies on it).
  @Test
  fun reversesNearestFirstIntoRootFirst() {
    val ancestors = generateSequence(4) { if (it > 0) it - 1 else null }
    assertEquals(listOf(0, 1, 2, 3, 4), ancestors.toReversedList())
    assertEquals(2, ancestors.toReversedList().drop(2).first())
  }

  @Test
  fun emptySequenceGivesEmptyList() {
    assertEquals(emptyList(), emptySequence<String>().toReversedList())
  }
}
