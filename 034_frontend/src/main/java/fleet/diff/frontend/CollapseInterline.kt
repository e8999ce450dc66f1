/*
 * Interline one line high, drawn as an overlay on its parent. It is tied to a binding and a range
 * id, and carries a render flag.
 */
package fleet.diff.frontend

import andel.lines.Interline
import andel.lines.LineBasedHeight

data class CollapseInterline(
  override val binding: Interline.Binding,
  val render: Boolean,
  val rangeId: Long,
) : Interline {
  override val height: LineBasedHeight = LineBasedHeight.ONE_LINE
  override var focusable: Boolean = false
  override val propagateEvents: Boolean = true
  override val placement: Interline.Placement
    get() = Interline.Placement.ParentOverlay
}
