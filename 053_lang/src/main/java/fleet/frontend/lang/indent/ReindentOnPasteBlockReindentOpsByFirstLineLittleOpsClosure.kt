/*
 * Maps a text line to its successor via next(), which may return null.
 */
package fleet.frontend.lang.indent

import andel.text.TextLine

internal object ReindentOnPasteBlockReindentOpsByFirstLineLittleOpsClosure : (TextLine) -> TextLine? {
  override fun invoke(line: TextLine): TextLine? {
    return line.next()
  }
}
