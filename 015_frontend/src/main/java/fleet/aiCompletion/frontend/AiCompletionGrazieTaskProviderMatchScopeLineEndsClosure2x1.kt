/*
 * Maps a text line to the line before it, or null from prev().
 */
package fleet.aiCompletion.frontend

import andel.text.TextLine

internal object AiCompletionGrazieTaskProviderMatchScopeLineEndsClosure2x1 : (TextLine) -> TextLine? {
  override fun invoke(it: TextLine): TextLine? {
    return it.prev()
  }
}
