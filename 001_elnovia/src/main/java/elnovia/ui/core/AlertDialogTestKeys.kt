package elnovia.ui.core

import fleet.compose.theme.TestDataKey
import fleet.compose.theme.TestDataKeys

/** The test data keys of an alert dialog. */
object AlertDialogTestKeys : TestDataKeys("alert.dialog") {
  val title: TestDataKey<String> = key("title")
}
