/*
 * Wraps a terminal text overlay entity and its terminal context as an editor interline whose
 * layout settings are all fixed values.
 */
package fleet.frontend.run.impl.terminal.view

import andel.lines.Interline
import andel.lines.LineBasedHeight

import fleet.frontend.run.impl.terminal.TerminalContext

internal data class TextOverlayInterline(
  val entity: TerminalTextOverlayEntity,
  val context: TerminalContext,
) : Interline {
  override val binding: Interline.Binding get() = Interline.Binding.AboveLine
  /**
   * Height is counted in lines, so the overlay always spans exactly one line.
   */
  override val height: LineBasedHeight get() = LineBasedHeight(1)
  override val focusable: Boolean get() = true
  override val propagateEvents: Boolean get() = true
  override val placement: Interline.Placement get() = Interline.Placement.Overlay
}
