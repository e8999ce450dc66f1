/*
 * Declares test data keys for the workspace description: a FocusNode reference and a Unit-valued
 * appeared marker.
 */
package fleet.frontend.ui.workspaces

import fleet.compose.theme.TestDataKey
import fleet.compose.theme.TestDataKeys
import elnovia.ui.core.FocusNode

object WorkspaceDescriptionTestDataKeys : TestDataKeys("workspace.description") {
  val focusRef = TestDataKey<FocusNode>("focus.ref")

  val appeared = key<Unit>("appeared")
}
