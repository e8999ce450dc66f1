/*
 * An editor interline that carries a list of Code Vision element data, along with the daemon
 * entity and id it belongs to. It is bound above its line and placed inline with a fixed
 * line-based height. It cannot take focus and passes events through.
 */
package fleet.frontend.code.daemon.codeVision

import andel.lines.Interline
import andel.lines.LineBasedHeight

import fleet.frontend.code.daemon.DocumentDaemonEntity
import fleet.protocol.code.daemon.DaemonApi

class CodeVisionInterline(
  val codeVisionElementData: List<DaemonApi.CodeVisionElementData>,
  val daemonEntity: DocumentDaemonEntity,
  val id: Long,
) : Interline {
  override val binding: Interline.Binding
    get() = Interline.Binding.AboveLine
  override val focusable: Boolean
    get() = false
  override val height: LineBasedHeight
    get() = LineBasedHeight(85L)
  override val placement: Interline.Placement
    get() = Interline.Placement.Inline
  override val propagateEvents: Boolean
    get() = true
}
