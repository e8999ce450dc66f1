/*
 * Test data keys for the search view, exposing the search input's focus node to tests.
 */
package fleet.frontend.ui.places.searchView

import fleet.compose.theme.TestDataKeys
import elnovia.ui.core.FocusNode

object SearchViewTestKeys : TestDataKeys("navigation.search.view") {
  val searchTextInputFocus = key<FocusNode>("search.input.focus")
}
