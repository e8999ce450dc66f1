/*
 * Maps a text line to the next one; the result type is non-null.
 */
package fleet.aiCompletion.frontend

import andel.text.TextLine

internal object AiCompletionGrazieTaskProviderMatchWhitespacesBlankCodeLineClosure : (TextLine) -> TextLine {
  override fun invoke(it: TextLine): TextLine {
    return it.next()
  }
}
