package fleet.supervisor.api.components

import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class WorkspaceSearchViewModelTest {
  @Test
  fun typingSwitchesSearchOn() {
    val viewModel = WorkspaceSearchViewModel()
    assertFalse(viewModel.isSearching)
    viewModel.speedType("ws")
    assertTrue(viewModel.isSearching)
  }

  @Test
  fun clearingSwitchesSearchOff() {
    val viewModel = WorkspaceSearchViewModel(isSearching = true)
    viewModel.clearSearch()
    assertFalse(viewModel.isSearching)
  }
}
