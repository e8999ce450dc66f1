package fleet.frontend.ui.editor

import fleet.compose.theme.TestDataKey
import fleet.compose.theme.TestDataKeys
import elnovia.StateCell
import elnovia.model.components.TextInputData

/**
 * Test data keys of the editor search panel, all under the "editor.search.widget" prefix.
 */
object SearchWidgetKeys : TestDataKeys("editor.search.widget") {
  /** The test subtree holding the whole search panel. */
  val panelPath: String = path("panel")
  /** Set once the search panel row is shown. */
  val appeared: TestDataKey<Unit> = key("appeared")
  /** Gives tests the search text state so they can read or set the query. */
  val textInputModel: TestDataKey<StateCell<TextInputData>> = key("textInput")
}
