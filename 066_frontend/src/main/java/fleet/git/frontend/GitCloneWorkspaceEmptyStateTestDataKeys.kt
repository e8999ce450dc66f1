/*
 * Groups test-data keys under the "git.clone.workspace" prefix, so tests can detect that the clone
 * empty state has appeared and can reach the focus nodes of its source and location inputs.
 */
package fleet.git.frontend

import fleet.compose.theme.TestDataKey
import fleet.compose.theme.TestDataKeys
import kotlin.Unit
import elnovia.ui.core.FocusNode

object GitCloneWorkspaceEmptyStateTestDataKeys : TestDataKeys("git.clone.workspace") {

  val appeared: TestDataKey<Unit> = key("appeared")
  val sourceTextInputFocus: TestDataKey<FocusNode> = TestDataKey("source.focus.ref")
  val locationTextInputFocus: TestDataKey<FocusNode> = TestDataKey("location.focus.ref")

}
