/*
 * Steps backward one line from the given text line; the result is null when prev() finds none.
 */
package fleet.aiCompletion.frontend

import andel.text.TextLine

internal object AiCompletionGrazieTaskProviderMatchScopeLineEndsCollectIndentScopeEndsScopeEndOffsetClosure1x1x1 : (TextLine) -> TextLine? {
  override fun invoke(line: TextLine): TextLine? {
    return line.prev()
  }
}
