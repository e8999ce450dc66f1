/*
 * Builds a visible-offsets value with both offsets at -1, empty text, and a fresh object as scroll
 * author.
 */
package fleet.marine.frontend

import andel.text.Text
import fleet.frontend.run.impl.terminal.VisibleOffsets

internal object MarineViewMarineCellOutputVisibleOffsetsClosure : () -> VisibleOffsets {
  override fun invoke(): VisibleOffsets = VisibleOffsets(
    from = -1,
    to = -1,
    text = Text.fromString(""),
    latestScrollAuthor = Any(),
  )
}
