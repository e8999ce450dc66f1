/*
 * Supplies the "Java" group title to the shared exception breakpoint renderer.
 */
package fleet.language.java.debug

import fleet.frontend.debug.ExceptionBreakpointRenderer

internal class JavaExceptionBreakpointRenderer : ExceptionBreakpointRenderer() {
  override val groupTitle: String = "Java"
}
