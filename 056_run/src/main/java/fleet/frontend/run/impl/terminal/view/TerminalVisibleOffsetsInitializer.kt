/*
 * Builds a fresh VisibleOffsets on each call: both offsets -1, empty text, and a new Any()
 * instance.
 */
package fleet.frontend.run.impl.terminal.view

import andel.text.Text

import fleet.frontend.run.impl.terminal.VisibleOffsets

private object TerminalVisibleOffsetsInitializer : () -> VisibleOffsets {

  override fun invoke(): VisibleOffsets {
    return VisibleOffsets(
      -1L,
      -1L,
      Text.fromString(""),
      Any()
    )
  }

}
