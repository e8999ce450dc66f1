package fleet.frontend.run.impl.terminal.view

import andel.lines.Interline
import andel.lines.LineBasedHeight

import fleet.util.UID

/**
 * The block above the line a process was launched on, showing the state of that run node; [uid]
 * names the run node.
 */
internal data class ProcessInterline(
  val uid: UID,
  override val height: LineBasedHeight,
) : Interline {
  override val binding: Interline.Binding get() = Interline.Binding.AboveLine
}
