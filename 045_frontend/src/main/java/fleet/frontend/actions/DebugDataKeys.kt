package fleet.frontend.actions

import elnovia.model.UniqueDataKey

/**
 * Keys of the data context read by debugger actions.
 */
object DebugDataKeys {
  /** Line (as shown in the gutter) that a breakpoint action applies to instead of the caret line. */
  val lineNumber: UniqueDataKey<Int> = UniqueDataKey("fleet.frontend/debug-line-number")
}
