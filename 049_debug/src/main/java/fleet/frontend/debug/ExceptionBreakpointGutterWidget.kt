/*
 * Gutter widget for exception breakpoints, sixteen units wide, drawn on layer zero.
 */
package fleet.frontend.debug

import andel.lines.GutterWidget

object ExceptionBreakpointGutterWidget : GutterWidget {
  override val layer: Int = 0
  override val width: Float = 16f
}
