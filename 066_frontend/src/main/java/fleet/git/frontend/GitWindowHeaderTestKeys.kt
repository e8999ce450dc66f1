/*
 * Test data keys in the "git.window.header" namespace.
 */
package fleet.git.frontend

import fleet.compose.theme.TestDataKey
import fleet.compose.theme.TestDataKeys

import elnovia.ui.core.FocusNode

object GitWindowHeaderTestKeys : TestDataKeys("git.window.header") {
  /**
   * Used to tag the branch header's focus node.
   */
  val headerFocus: TestDataKey<FocusNode> = key("focus")
}
