/*
 * Shows Go exception breakpoints in the debugger under the group title "Go".
 */
package fleet.language.go

import fleet.frontend.debug.ExceptionBreakpointRenderer

internal class GoExceptionBreakpointRenderer : ExceptionBreakpointRenderer() {
  override val groupTitle: String = "Go"
}
