/*
 * Holds the test-data key that tags stacktrace markup popup variants.
 */
package fleet.frontend.run.api.terminal

import fleet.compose.theme.TestDataKeys

object StacktraceMarkupPopupTestKeys {
  val variants = object : TestDataKeys("terminal.markup.stacktrace.variants") {}
}
