package fleet.frontend.run.impl.test.view

import fleet.common.run.api.test.TestingState
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class TestFiltersStateTest {
  @Test
  fun aHiddenStateIsNeitherVisibleNorPressedWhileOthersStay() {
    val states = TestingState.entries
    val hidden = states.first()
    val filters = TestFiltersState(setOf(hidden))
    assertFalse(filters.isVisible(hidden))
    assertFalse(filters.isPressed(hidden))
    for (state in states.drop(1)) {
      assertTrue(filters.isVisible(state))
      assertTrue(filters.isPressed(state))
    }
  }

  @Test
  fun byDefaultEveryStateIsShown() {
    assertTrue(TestingState.entries.all { TestFiltersState().isVisible(it) })
  }
}
