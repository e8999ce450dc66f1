/*
 * Maps any window point to no text offset, because it always returns null.
 */
package fleet.frontend.run.impl.terminal.view

import elnovia.windowManagement.api.Point

internal object TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x2x2 : (Point) -> Long? {
  override fun invoke(point: Point): Long? = null
}
