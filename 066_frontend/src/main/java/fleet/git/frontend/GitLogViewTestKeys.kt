/*
 * Names the focus nodes of the git log tab, log and filtering popup input for tests.
 */
package fleet.git.frontend

import fleet.compose.theme.TestDataKeys

import elnovia.ui.core.FocusNode

object GitLogViewTestKeys : TestDataKeys("git.log") {
  val logTabFocus = key<FocusNode>("log.tab.focus")
  val logFocus = key<FocusNode>("focus")
  val filteringInputFocus = key<FocusNode>("filtering.popup.input")
}
