package fleet.frontend.run.impl.test.view

import fleet.common.run.api.test.TestingState

/**
 * Which testing states the test tree hides. A filter button is pressed while its state is shown,
 * and a state without a filter button is always shown.
 */
data class TestFiltersState(val hiddenStates: Set<TestingState> = emptySet()) {
  fun isVisible(status: TestingState): Boolean = status !in hiddenStates

  fun isPressed(state: TestingState): Boolean = state !in hiddenStates

  fun tooltip(state: TestingState): String =
    (if (isPressed(state)) "Hide " else "Show ") + state.name.lowercase() + " tests"
}
