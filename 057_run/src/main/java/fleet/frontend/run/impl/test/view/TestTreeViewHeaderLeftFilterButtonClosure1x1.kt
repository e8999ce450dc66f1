package fleet.frontend.run.impl.test.view

import androidx.compose.ui.input.pointer.PointerInputChange
import fleet.common.run.api.test.TestingState
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

/**
 * A click on a filter button hides its testing state when it is shown and shows it when it is hidden.
 */
internal class TestTreeViewHeaderLeftFilterButtonClosure1x1(
  private val filtersStateCell: StateCell<TestFiltersState>,
  private val filtersState: TestFiltersState,
  private val testingState: TestingState,
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(scope: HandlerScope, change: PointerInputChange) {
    // The pressed state read at render time decides the direction of the toggle.
    val hide = filtersState.isPressed(testingState)
    filtersStateCell.update { state ->
      state.copy(hiddenStates = if (hide) state.hiddenStates + testingState else state.hiddenStates - testingState)
    }
  }
}
